package com.jalleno.builder.events;

/**
 * Posted by AppBuilder when a request fails.
 */
public class NetworkErrorEvent {
    private String message;

    public NetworkErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
