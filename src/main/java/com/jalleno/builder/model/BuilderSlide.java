package com.jalleno.builder.model;

/**
 * One slider image with its click-through link.
 */
public class BuilderSlide {
    public String image;
    public String link;
}
