package logic.payment;

import android.app.Activity;
import android.content.Context;

import com.calrator.backgroundrecorder.R;

import data.App;

import logic.payment.util.IabHelper;

import view.custom.GenericViews;

public class PaymentHelper {

    public static boolean IS_STARTED_PAYMENTS_FROM_SPLASHSCREEN = false;

    private Context mAppContext = App.getAppCtx();

    /**
     * check if am item on sale by developer
     *
     * @param iabHelper      instance of IabHelper to check items on sale
     * @param compareFinishe listener to get status returned back
     */
    public void getPaymentStatus(IabHelper iabHelper, IabHelper.QueryInventoryFinishedListener compareFinishe) {
        try {

            // Resets the helper's in-progress flag so the new inventory query can start.
            iabHelper.flagEndAsync();
            iabHelper.queryInventoryAsync(compareFinishe);

        } catch (Exception ex) {
        }
    }

    public void setUpPayments(Context context, IabHelper iabHelper, IabHelper.OnIabSetupFinishedListener listener) {
        try {
            // Whitespace is stripped so a key split across lines in the resource still parses.
            String base64EncodedPublicKey =
                    mAppContext.getResources().getString(R.string.app_key).replaceAll("\\s+", "");
            // The parameter is only a local slot; other code reaches the new helper through
            // App.setPaymentHelper.
            iabHelper = new IabHelper(context, base64EncodedPublicKey);
            iabHelper.startSetup(listener);
            App.setPaymentHelper(iabHelper);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    /**
     * start buy proccess on full app version
     *
     * @param activity           instance of activity
     * @param helper             instance of IabHelper used for the purchase
     * @param transactionFinishe listener to get purchase status back
     */
    public void doPayment(Activity activity, IabHelper helper, IabHelper.OnIabPurchaseFinishedListener transactionFinishe) {
        try {
            // Clears a leftover in-progress flag so a new purchase flow can be launched.
            helper.flagEndAsync();
            // 123 is the request code the purchase result returns with; no extra data is sent.
            helper.launchPurchaseFlow(activity, "pro_app_1", 123, transactionFinishe, null);

        } catch (Exception e) {

            e.printStackTrace();
            // Skip the dialog when the activity is gone or closing, since it cannot host one.
            if (activity != null && !activity.isFinishing())
                GenericViews.showDialog(activity, mAppContext.getResources().getString(R.string.txt_error), mAppContext.getResources().getString(R.string.txt_err_upgrade));


        }
    }
}
