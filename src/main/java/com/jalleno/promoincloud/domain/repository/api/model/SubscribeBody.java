/*
 * Carries five public string fields: email, nome, telefono, a1 and a2.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class SubscribeBody {

    public String email;
    public String nome;
    public String telefono;
    public String a1;
    public String a2;

}
