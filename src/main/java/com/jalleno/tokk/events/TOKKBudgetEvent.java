package com.jalleno.tokk.events;

/**
 * Event class related to a new Budget of user
 */
public class TOKKBudgetEvent {
    private int mBudget;

    /**
     * Any int is stored as given; no range check, so negative budgets pass through.
     */
    public TOKKBudgetEvent(int budget) {
        mBudget = budget;
    }

    /**
     * Returns Budget
     * @return
     */
    public int getBudget() {
        return mBudget;
    }
}
