// Stand-in for Crashlytics (the Fabric kit that reports crashes), which can't be had here: an empty kit that only marks crash reporting as requested.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
