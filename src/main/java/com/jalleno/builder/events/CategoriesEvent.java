/*
 * Carries a list of BuilderCategory objects to subscribers; the constructor keeps the given list
 * reference and the getter returns that same reference.
 */
package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderCategory;

import java.util.List;

/**
 * Posted by AppBuilder with the store categories.
 */
public class CategoriesEvent {
    private List<BuilderCategory> builderCategories;

    public CategoriesEvent(List<BuilderCategory> builderCategories) {
        this.builderCategories = builderCategories;
    }

    public List<BuilderCategory> getBuilderCategories() {
        return builderCategories;
    }
}
