// Stand-in for the in-app billing helper IabHelper (talks to Google Play billing to set up, query owned items and buy items), which can't be had here: setup and queries succeed with nothing owned, and every purchase ends unpaid.
package logic.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    private static final String TAG = "IabHelper";

    // Google Play billing response code for "billing is not available".
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.i(TAG, "setup done");
        if (listener != null) {
            // Like the real helper, the setup result arrives later on the main thread, not inside
            // this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(IabResult.RESPONSE_OK, "Setup successful."));
                }
            });
        }
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Log.i(TAG, "inventory queried: no purchases");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(IabResult.RESPONSE_OK, "Inventory refresh successful."), new Inventory());
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = new IabResult(RESPONSE_BILLING_UNAVAILABLE,
                "billing is not available here: purchase not completed");
        Log.i(TAG, "purchase of " + sku + " (request " + requestCode + "): " + result.getMessage());
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
