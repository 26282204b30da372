package com.jalleno.builder.model;

import java.util.List;

/**
 * A configurable button of the home, the navigation drawer ("menu") or the footer.
 */
public class BuilderButton {
    public String image;
    public String text;
    public String text_color;
    public String bg_color;
    public int action_type;
    public List<String> action_params;
}
