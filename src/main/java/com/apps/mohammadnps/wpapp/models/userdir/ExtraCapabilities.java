/*
 * Gson model holding one nullable Boolean read from the JSON key "subscriber"; a missing key
 * leaves it null, not false.
 */
package com.apps.mohammadnps.wpapp.models.userdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraCapabilities {

    @SerializedName("subscriber")
    @Expose
    private Boolean subscriber;

    public Boolean getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Boolean subscriber) {
        this.subscriber = subscriber;
    }

}
