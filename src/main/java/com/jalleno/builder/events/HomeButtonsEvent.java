/*
 * Carries a list of BuilderButton objects to subscribers; the constructor keeps the given list
 * reference and the getter returns that same reference.
 */
package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderButton;

import java.util.List;

/**
 * Posted by AppBuilder with the home buttons.
 */
public class HomeButtonsEvent {
    private List<BuilderButton> builderButtons;

    public HomeButtonsEvent(List<BuilderButton> builderButtons) {
        this.builderButtons = builderButtons;
    }

    public List<BuilderButton> getBuilderButtons() {
        return builderButtons;
    }
}
