package com.jalleno.gamification.event;

/**
 * Otto event of the gamification feature: a player registered with the given username.
 */
public class RegisterPlayerEvent {
    private String username;

    public RegisterPlayerEvent(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
