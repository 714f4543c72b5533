/*
 * Checks what a paid purchase changes: a purchase found in the inventory or just bought marks the
 * user pro and hides the Get Pro menu item. After that no interstitial shows, the longer recording
 * limit survives a process restart, and a thank-you toast and an analytics event follow. The
 * billing callbacks are called directly on the main screen with a ready OK result.
 */
package logic.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.calrator.backgroundrecorder.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.App;
import host.AppTestBase;
import host.HostDevice;
import logic.helper.SettingsHelper;
import view.activity.GalleryActivity;
import view.activity.MainActivity;

/** The billing stand-in answers unpaid; only this package can hand the app a paid answer. */
public class PaidUserTest extends AppTestBase {

    /**
     * One OK result is shared by every test, since only the purchase or inventory varies.
     */
    private static final IabResult OK = new IabResult(IabResult.RESPONSE_OK, "ok");

    private static MenuItem getPro(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_get_pro);
    }

    @Test
    public void paidInventoryHidesGetProAndNoInterstitialEverShows() {
        MainActivity main = launchToMain();
        Inventory paid = new Inventory();
        paid.addPurchase(new Purchase("pro_app_1"));
        main.onQueryInventoryFinished(OK, paid);
        assertTrue(App.isUserPro());
        assertFalse(getPro(main).isVisible());

        // The clock is moved on first, and the gallery keeps opening until the app counts 14 ad
        // attempts. A shown count of zero must therefore come from the paid state.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        while (App.getInterstitialAttempts() < 14) {
            Robolectric.buildActivity(GalleryActivity.class).setup();
            HostDevice.settle();
        }
        assertEquals(0, InterstitialAd.getShownCount());
    }

    @Test
    public void aPaidUserKeepsTheProLimitsInANewProcess() {
        MainActivity main = launchToMain();
        main.onIabPurchaseFinished(OK, new Purchase("pro_app_1"));
        SettingsHelper.asyncSaveSetting("REC_TIME_LIMIT", "10");
        HostDevice.settle();

        // The expected 600000 ms, the chosen 10 minutes, holds only if pro status survives the
        // reset; a free user would get FREE_VID_MAX_LEN minutes instead.
        HostDevice.setUpPhone(); // a new process, as a scheduled recording has it
        assertEquals(10 * 60 * 1000, SettingsHelper.getSavedRecTime());
    }

    @Test
    public void successfulPurchaseThanksTheUserAndHidesGetPro() {
        MainActivity main = launchToMain();
        main.onIabPurchaseFinished(OK, new Purchase("pro_app_1"));
        HostDevice.settle();

        assertTrue(App.isUserPro());
        assertFalse(getPro(main).isVisible());
        assertEquals(main.getString(R.string.txt_worning_pro_done), ShadowToast.getTextOfLatestToast());
        boolean logged = false;
        // The test looks for a buy_pro event naming the purchased product among the analytics log
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            logged |= item.msg.startsWith("buy_pro ") && item.msg.contains("sku=pro_app_1");
        assertTrue(logged);
    }
}
