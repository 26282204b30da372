package com.jalleno.tokk.model;

import java.util.List;

/**
 * POJO for obtaining Wearable Budget
 */
public class CreditResponse {
    public List<Budget> budget;

    public class Budget{
        /**
         * The budget arrives as text and must be parsed before use as an int.
         */
        public String budget;
    }
}
