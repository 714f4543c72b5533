package logic.helper;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import data.App;

import logic.payment.util.Purchase;

/**
 * Records the pro purchase and the pro check as analytics events.
 */
public class AnswerLogger {

    /**
     * A null purchase is a purchase that failed or was cancelled.
     */
    public static void logBuyPro(Purchase purchase) {
        Bundle params = new Bundle();
        params.putBoolean("success", purchase != null);
        if (purchase != null)
            params.putString("sku", purchase.getSku());
        FirebaseAnalytics.getInstance(App.getAppCtx()).logEvent("buy_pro", params);
    }

    public static void logCheckPro(boolean isPro) {
        Bundle params = new Bundle();
        params.putBoolean("is_pro", isPro);
        FirebaseAnalytics.getInstance(App.getAppCtx()).logEvent("check_pro", params);
    }
}
