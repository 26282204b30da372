/*
 * Offer record with its prices and id kept as strings and parsed on each read; setPrice is the
 * only mutator.
 */
package com.jalleno.promoincloud.domain.model;

public class Offer {
    private String name;
    private String id;
    private String foto;
    private String prezzo;
    private String prezzoreale;
    private Double sconto;
    private String fieldone;
    private String fieldtwo;
    private String fieldthree;
    private String fieldfour;
    private String noteoffer;
    private String validity;
    private String datafino;

    public Offer() {

    }

    public int getId() {
        return Integer.parseInt(this.id);
    }


    public String getName() {
        return name;
    }


    public String getUrlImage() {
        return foto;
    }


    /**
     * Parses prezzo on each call, so a value set as "9.9" reads back as 9.9; null or non-numeric
     * text throws.
     */
    public double getPrice() {
        return Double.parseDouble(prezzo);
    }


    public double getRealPrice() {
        return Double.parseDouble(prezzoreale);
    }

    /**
     * Drops the fraction toward zero, so 12.7 gives 12; a null sconto throws NullPointerException
     * on unboxing.
     */
    public int getDiscount() {
        return sconto.intValue();
    }
    public String getFourthField() {
        return fieldfour;
    }
    public String getFirstField() {
        return fieldone;
    }
    public String getThirdField() {
        return fieldthree;
    }
    public String getSecondField() {
        return fieldtwo;
    }

    public String getNoteoffer() {
        return noteoffer;
    }

    public String getConditions() {
        return validity;
    }

    public String getDateTo() {
        return datafino;
    }

    /**
     * Takes a string because prezzo is stored as text; the carts pass a double concatenated with
     * "" here.
     */
    public void setPrice(String s) {
        this.prezzo = s;
    }
}
