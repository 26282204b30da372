package com.jalleno.tokk.events;

/**
 * Event class that fire when network errors occurs
 */
public class TOKKNetworkErrorEvent {
}
