package com.jalleno.tokk.events;

/**
 * Event class that fire when device read via NFC is no yet registered to the store
 */
public class TOKKDeviceNotFoundEvent {
}
