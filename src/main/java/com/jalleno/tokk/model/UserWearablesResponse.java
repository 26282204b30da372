package com.jalleno.tokk.model;

/**
 * POJO for obtaining Wearable to Shop associated to an User
 */
public class UserWearablesResponse {
    public String id_wear;
    /**
     * The budget is held as a String here, while TOKKBudgetEvent carries an int.
     */
    public String budget;
}
