/*
 * Wraps a list of BuilderSlide objects for subscribers; the constructor stores the list reference
 * as given and the getter returns it.
 */
package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderSlide;

import java.util.List;

/**
 * Posted by AppBuilder with the home slider.
 */
public class SliderEvent {
    private List<BuilderSlide> builderSlider;

    public SliderEvent(List<BuilderSlide> builderSlider) {
        this.builderSlider = builderSlider;
    }

    public List<BuilderSlide> getBuilderSlider() {
        return builderSlider;
    }
}
