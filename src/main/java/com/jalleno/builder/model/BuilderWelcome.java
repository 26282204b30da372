package com.jalleno.builder.model;

/**
 * The content of the welcome screen.
 */
public class BuilderWelcome {
    public String image;
    public String text;
    public String text_color;
    public String bg_color;
}
