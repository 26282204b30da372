/*
 * A single public wear_id string, with no methods or other fields.
 */
package com.jalleno.promoincloud.domain.model;

public class NFCObject {
    public String wear_id;
}
