/*
 * Request body for NetworkEvent.logFollow: a type and a target_idx, both strings that stay null
 * until set.
 */
package com.dorvenor.hairfitapp.network.request;

public class RequestEventFollow {
    String type;
    String target_idx;

    public void setTarget_idx(String target_idx) {
        this.target_idx = target_idx;
    }

    public void setType(String type) {
        this.type = type;
    }
}
