// Stand-in for Fabric (starts the Fabric SDK and its kits, such as crash reporting), which can't be had here: logs which kits were initialised.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "initialised kit " + kit.getClass().getName());
        }
    }
}
