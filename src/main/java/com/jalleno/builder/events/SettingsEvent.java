/*
 * Wraps one BuilderSettings object for subscribers; the constructor stores the reference as given
 * and the getter returns it unchanged.
 */
package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderSettings;

/**
 * Posted by AppBuilder with the app settings.
 */
public class SettingsEvent {
    private BuilderSettings builderSettings;

    public SettingsEvent(BuilderSettings builderSettings) {
        this.builderSettings = builderSettings;
    }

    public BuilderSettings getBuilderSettings() {
        return builderSettings;
    }
}
