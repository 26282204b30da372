/*
 * Named group of items identified by an int id. The constructor leaves items null, and toString
 * returns the name for display in list widgets.
 */
package com.jalleno.promoincloud.domain.model;

import java.util.List;

public class Section {
    private int id;
    private String name;
    private List<Item> items;

    public Section(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return name;
    }
}
