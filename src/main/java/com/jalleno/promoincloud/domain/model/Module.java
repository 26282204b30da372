/*
 * Module record carrying a catalog, offer list, gallery, image links and content, with ids stored
 * as strings and parsed on read.
 */
package com.jalleno.promoincloud.domain.model;

import java.util.List;

public class Module {

    /**
     * Fixed codes; for example, module_id "8" parses through getModuleId to 8, the value of OFFER.
     */
    public static final int SINGLE_IMAGE = 3;
    public static final int GALLERY = 4;
    public static final int SINGLE_TEXT = 5;
    public static final int CATALOG = 7;
    public static final int OFFER = 8;
    public static final int SINGLE_VIDEO = 10;

    private String id;
    private String module_id;
    private Catalog catalog;
    private List<Offer> offers;
    private List<String> gallery;
    private String image_links;
    private String content;

    public Module() {

    }

    public int getId() {
        return Integer.parseInt(id);
    }

    /**
     * Parses module_id on every call; a null or non-numeric value throws NumberFormatException.
     */
    public int getModuleId() {
        return Integer.parseInt(module_id);
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public String getContent() {
        return content;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public String getImageLinks() {
        return image_links;
    }
}
