/*
 * Holds one item's fields in their raw string or int form and converts on read. getPrice parses
 * the stored price string into a Double, and the date getters parse yyyy-MM-dd strings into Date
 * objects. Only the name and price have setters.
 */
package com.jalleno.promoincloud.domain.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Item {
    private int id;
    private String name;
    private String price;
    private String image;
    private String description;
    private String conditions;
    private String section_name;
    private int section_id;
    private String begin_date;
    private String end_date;
    private String type;
    private String link;

    public Item() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses on every call. "12.50" gives 12.5, a null price throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public Double getPrice() {
        return Double.valueOf(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getConditions() {
        return conditions;
    }

    public String getSectionName() {
        return section_name;
    }

    public int getSectionId() {
        return section_id;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public Date getBeginDate() {
        return parseDate(begin_date);
    }

    public Date getEndDate() {
        return parseDate(end_date);
    }

    /**
     * Returns null for a null or unparseable string instead of throwing. A new formatter is made
     * per call because SimpleDateFormat is not thread-safe. Parsing uses the default time zone.
     */
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
