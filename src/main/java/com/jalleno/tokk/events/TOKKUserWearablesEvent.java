package com.jalleno.tokk.events;

import com.jalleno.tokk.model.UserWearablesResponse;

import java.util.List;

/**
 * Event class related to Wearable associated to an User
 */
public class TOKKUserWearablesEvent {
    List<UserWearablesResponse> mList;

    /**
     * The list reference is stored without copying, so later changes by the sender show up through
     * getList.
     */
    public TOKKUserWearablesEvent(List<UserWearablesResponse> list) {
        mList = list;
    }

    /**
     * Returns the list of Devices associated to Wearable
     * @return
     */
    public List<UserWearablesResponse> getList() {
        return mList;
    }
}
