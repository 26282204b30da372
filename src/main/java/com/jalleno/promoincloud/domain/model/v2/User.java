/*
 * Holds a user's integer id. No constructor or setter assigns it, so it is 0 unless set from
 * outside.
 */
package com.jalleno.promoincloud.domain.model.v2;

public class User {

    private int id;

    public User() {
    }

    public int getId() {
        return id;
    }
}
