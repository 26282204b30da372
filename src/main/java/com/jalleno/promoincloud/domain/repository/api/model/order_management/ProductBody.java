/*
 * Describes one product line: id, name, price and type, with the price kept as a string, plus
 * quantity and a status id with its note and date.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

public class ProductBody {

    /**
     * Status codes 1 to 4 for status_id. Nothing here enforces them, and status_id defaults to 0,
     * which matches none of them.
     */
    public static final int PRODUCT_ORDERED = 1;
    public static final int PRODUCT_PROCESSING = 2;
    public static final int PRODUCT_PROCESSED = 3;
    public static final int PRODUCT_CANCELLED = 4;

    public int product_id;
    public String product_name;
    public String product_price;
    public String product_type;
    public int quantity;
    public int status_id;
    public String status_note;
    public String status_date;

}
