package com.jalleno.tokk.events;

/**
 * Event class related to new device by NFC
 */
public class TOKKNewIDEvent {

    private String mID;

    /**
     * The ID is kept as given, so a null or empty tag passes through.
     */
    public TOKKNewIDEvent(String ID) {
        mID = ID;
    }

    /**
     * Returns Devide ID (NFC TAG)
     * @return
     */
    public String getID() {
        return mID;
    }
}
