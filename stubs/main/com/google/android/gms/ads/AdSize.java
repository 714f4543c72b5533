// Stand-in for the Google Mobile Ads AdSize (the size of a banner ad), which can't be had here: only the named smart banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    private final String mName;

    private AdSize(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
