package com.jalleno.tokk.events;

/**
 * Event class activated to indicate that a Wearable has been activated by and user perfectly
 */
public class TOKKWearActivatedEvent {
}
