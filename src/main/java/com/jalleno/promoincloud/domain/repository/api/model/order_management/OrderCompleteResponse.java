/*
 * Holds one integer order id.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

public class OrderCompleteResponse {

    public int order_id;
}
