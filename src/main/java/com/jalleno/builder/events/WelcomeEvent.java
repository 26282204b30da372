package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderWelcome;

/**
 * Posted by AppBuilder with the welcome screen content.
 */
public class WelcomeEvent {
    private BuilderWelcome builderWelcome;

    public WelcomeEvent(BuilderWelcome builderWelcome) {
        this.builderWelcome = builderWelcome;
    }

    public BuilderWelcome getBuilderWelcome() {
        return builderWelcome;
    }
}
