/*
 * Slide record with an image and a link.
 */
package com.jalleno.promoincloud.domain.model;

import com.google.gson.annotations.SerializedName;

public class Slide {

    private static final String FIELD_IMAGE = "image";
    private static final String FIELD_LINK = "link";

    @SerializedName(FIELD_IMAGE)
    private String mImage;

    @SerializedName(FIELD_LINK)
    private String mLink;

    public String getImage() {
        return mImage;
    }

    public String getLink() {
        return mLink;
    }
}
