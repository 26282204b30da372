/*
 * Order record: id, product bodies, date, store name, total price as text, note and an integer
 * status.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;

import java.util.List;

public class Order {

    public static final int ORDER_NOT_PROCESSED = 0;
    public static final int ORDER_PROCESSED = 1;

    public int order_id;
    public List<ProductBody> products;
    public String date;
    public String store_name;
    /**
     * The total is kept as a string, not a number.
     */
    public String total_price;
    public String note;
    public int status;

}
