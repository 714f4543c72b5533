// Stand-in for the Google Mobile Ads AdRequest (the settings sent with an ad request), which can't be had here: keeps the test device ids given to its builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    private final List<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = new ArrayList<String>(builder.mTestDevices);
    }

    List<String> getTestDevices() {
        return mTestDevices;
    }

    public static class Builder {

        private final List<String> mTestDevices = new ArrayList<String>();

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
