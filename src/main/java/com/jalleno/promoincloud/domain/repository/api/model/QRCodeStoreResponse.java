/*
 * Bundles store data as a StoreV2 with an integer page id and an activator flag.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

import com.jalleno.promoincloud.domain.model.v2.StoreV2;

public class QRCodeStoreResponse {

    public StoreV2 store_data;
    public int page_id;
    public boolean is_activator;

}
