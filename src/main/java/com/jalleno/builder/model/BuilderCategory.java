package com.jalleno.builder.model;

/**
 * A store category: filter colour and icon, list symbol and map marker.
 */
public class BuilderCategory {
    public String name;
    public String color;
    public String image;
    public String symbol;
    public String marker;
}
