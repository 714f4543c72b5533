/*
 * Checks the main screen's navigation drawer, the pro purchase path, interstitial pacing and back
 * handling. Drawer items are chosen by calling onNavigationItemSelected directly with the menu
 * item, after which pick moves time 300 ms on. Analytics events are read back from log lines under
 * the analytics tag, interstitial attempts are driven by building fresh main activities, and
 * started intents are read from the activity's shadow.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.calrator.backgroundrecorder.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import data.App;
import host.AppTestBase;
import host.HostDevice;

public class ProAdsDrawerTest extends AppTestBase {

    private MainActivity main;

    private Menu drawerMenu() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private void pick(int navItemId) {
        main.onNavigationItemSelected(drawerMenu().findItem(navItemId));
        // Time moves 300 ms after each choice; startedBy and the error-dialog test read their
        // results only after this.
        HostDevice.passTime(300);
    }

    /**
     * Messages under that tag that start with the event name and a space, in log order; the space
     * keeps an event from matching a longer name that starts the same way.
     */
    private static List<String> analytics(String event) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith(event + " "))
                found.add(item.msg);
        return found;
    }

    /** Opens the main screen again until the app has counted that many interstitial attempts. */
    private static void openScreensUntilAttempt(int attempt) {
        // Each new main screen is expected to count one attempt; the loop runs until the count
        // reaches attempt, with no other bound.
        while (App.getInterstitialAttempts() < attempt) {
            Robolectric.buildActivity(MainActivity.class).setup();
            HostDevice.settle();
        }
    }

    @Test
    public void unpaidUserKeepsGetProAfterAPurchaseThatEndsUnpaid() {
        main = launchToMain();
        assertTrue(drawerMenu().findItem(R.id.nav_get_pro).isVisible());
        // The first check_pro event must report is_pro=false.
        assertTrue(analytics("check_pro").get(0).contains("is_pro=false"));

        // The purchase here ends unpaid: the user stays unpaid, the get-pro item stays, no
        // pro-done toast appears and buy_pro logs success=false.
        pick(R.id.nav_get_pro);

        assertFalse(App.isUserPro());
        assertTrue(drawerMenu().findItem(R.id.nav_get_pro).isVisible());
        assertNotEquals(main.getString(R.string.txt_worning_pro_done), ShadowToast.getTextOfLatestToast());
        assertTrue(analytics("buy_pro").get(0).contains("success=false"));
    }

    @Test
    public void afterTheFreePeriodEverySeventhScreenShowsAnInterstitialToAnUnpaidUser() {
        main = launchToMain();
        // 31 minutes moves past the free period the test name refers to; the next test's 29
        // minutes stays inside it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));

        // Attempts 1 to 6 show none, the 7th shows one, 8 to 13 none, and the 14th the second: one
        // every seventh attempt.
        openScreensUntilAttempt(6);
        assertEquals(0, InterstitialAd.getShownCount());
        openScreensUntilAttempt(7);
        assertEquals(1, InterstitialAd.getShownCount());
        openScreensUntilAttempt(13);
        assertEquals(1, InterstitialAd.getShownCount());
        openScreensUntilAttempt(14);
        assertEquals(2, InterstitialAd.getShownCount());
    }

    @Test
    public void noInterstitialDuringTheFreePeriod() {
        main = launchToMain();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
        openScreensUntilAttempt(7);
        assertEquals(0, InterstitialAd.getShownCount());
    }

    /** The intent the drawer item started, the chooser's target for a chooser. */
    private Intent startedBy(int navItemId) {
        pick(navItemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A chooser is unwrapped to its target through EXTRA_INTENT; any other intent is returned
        // as started.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        main = launchToMain();
        Intent moreApps = startedBy(R.id.nav_more_aps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/dev"));
        // The terms item opens its fixed policy address, and rate opens the store page for this
        // package name.
        assertEquals("https://policy.example/privacy-policy", startedBy(R.id.nav_terms).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), startedBy(R.id.nav_rate).getDataString());
        Intent share = startedBy(R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
        Intent feedback = startedBy(R.id.nav_send);
        // Feedback goes out as SENDTO on a mailto address.
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
    }

    @Test
    public void storeLinksWithoutAStoreAppShowTheError() {
        main = launchToMain();
        // checkActivities(true) makes starting an intent that no activity resolves fail, as with
        // no store app installed; each store link must then show the error dialog, which is
        // dismissed before the next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int item : new int[]{R.id.nav_more_aps, R.id.nav_rate}) {
            pick(item);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.error_open_google_play), shadowOf(error).getMessage().toString());
            error.dismiss();
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        main = launchToMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Back with the drawer open must close it, not warn or leave; time passes and
        // computeScroll advances the slide.
        main.onBackPressed();
        HostDevice.passTime(1000);
        drawer.computeScroll(); // the drawer slides on drawn frames, which Robolectric does not draw
        HostDevice.settle();

        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void oneBackWarnsAndASecondWithinTwoSecondsLeaves() {
        main = launchToMain();
        // The first back shows the double-exit toast. After 2100 ms, past the two-second window,
        // the next back only warns again; 1500 ms later, within the window, the third one finishes
        // the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.txt_press_dounle_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        HostDevice.passTime(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        HostDevice.passTime(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
