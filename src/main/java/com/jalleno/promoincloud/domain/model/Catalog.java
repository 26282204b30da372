/*
 * Catalog record whose string fields are converted on read: the id and mode are parsed to ints,
 * and flag strings are compared with "1".
 */
package com.jalleno.promoincloud.domain.model;

import java.util.List;

public class Catalog {

    public static final int LIST = 0;
    public static final int GRID = 2;

    String id;
    String title;
    String mode;
    String inAppGrid;
    String is_menu;
    String catalog_voice_color;
    String catalog_voice_title_color;
    String image;
    List<Section> sections;

    public Catalog() {
    }

    public int getId() {
        return Integer.parseInt(id);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Parses mode on each call, e.g. "2" gives 2, the value of GRID; a null or non-numeric mode
     * throws NumberFormatException.
     */
    public int getMode() {
        return Integer.parseInt(mode);
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getBackgroundColor() {
        return catalog_voice_color;
    }

    public String getTextColor() {
        return catalog_voice_title_color;
    }

    /**
     * True only for exactly "1"; a null inAppGrid throws NullPointerException.
     */
    public boolean getInAppGrid() {
        return inAppGrid.equals("1");
    }

    public boolean isMenu() {return is_menu.equals("1"); }

    public String getImage() {
        return image;
    }
    
}
