// Stand-in for Fabric (starts the Fabric SDK and its kits, such as crash reporting), which can't be had here: remembers and logs which kits were initialised.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<Kit>();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        for (Kit kit : kits) {
            sInstance.mKits.add(kit);
            Log.i(TAG, "initialised kit " + kit.getClass().getName());
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
