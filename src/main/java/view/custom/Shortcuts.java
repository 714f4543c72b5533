/*
 * Adds or removes home-screen shortcuts by sending launcher broadcasts. handleCamShorcuts reads
 * two saved flags and, for each camera, calls handleShortCut to install that shortcut when its
 * flag is true or remove it when false. handleShortCut builds an intent for the given activity and
 * sets its name, icon and camera extra by shortcut type. It then wraps that intent in a launcher
 * intent and broadcasts it from the application context.
 */
package view.custom;

import android.content.Context;
import android.content.Intent;

import com.calrator.backgroundrecorder.R;

import data.App;

import logic.helper.SettingsHelper;

import view.activity.StartStopServiceActivity;

public class Shortcuts {
    /**
     * Read once, when the class is first loaded; every later call reuses this value.
     */
    private static Context ctx = App.getAppCtx();
    public static final String SHORTCUT_BACK_CAMERA = "SHORTCUT_BACK_CAMERA";
    public static final String SHORTCUT_FRONT_CAMERA = "SHORTCUT_FRONT_CAMERA";
    public static final String SHORTCUT_LAUNCHER = "SHORTCUT_LAUNCHER";

    public static void handleCamShorcuts() {
        // Both flags default to true when never saved, so with no saved settings both camera
        // shortcuts get installed.
        boolean backPositionState = SettingsHelper.getSavedBoolItem("BACK_SRTC", true);
        if (backPositionState) {
            handleShortCut(StartStopServiceActivity.class, SHORTCUT_BACK_CAMERA, false);
        } else {
            handleShortCut(StartStopServiceActivity.class, SHORTCUT_BACK_CAMERA, true);
        }

        boolean frontPositionState = SettingsHelper.getSavedBoolItem("FRONT_SRTC", true);
        if (frontPositionState) {
            handleShortCut(StartStopServiceActivity.class, SHORTCUT_FRONT_CAMERA, false);
        } else {
            handleShortCut(StartStopServiceActivity.class, SHORTCUT_FRONT_CAMERA, true);
        }

    }

    /**
     * shortCutType must not be null, because a switch on a null String throws
     * NullPointerException. A type that matches no case leaves the name and icon null. isUninstall
     * picks the remove action instead of the add action.
     */
    public static void handleShortCut(Class<?> actClass, String shortCutType, boolean isUninstall) {
        String shortCutName = null;
        Intent.ShortcutIconResource shortcutIcon = null;
        Intent launchIntent = new Intent(ctx, actClass);

        // The activity starts in a new task, and any activities above an existing instance of it
        // are closed.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        switch (shortCutType) {
            case SHORTCUT_LAUNCHER: {
                shortCutName = ctx.getResources().getString(R.string.app_name);
                shortcutIcon = Intent.ShortcutIconResource.fromContext(ctx,
                        R.mipmap.ic_launcher);
            }
            break;
            case SHORTCUT_BACK_CAMERA:
                // Both camera shortcuts open the same activity and differ only by this extra: 0
                // here for the back camera, 1 below for the front.
                launchIntent.putExtra("USER_EXTRA_SELECTED_CAMERA", 0);
                shortCutName = ctx.getResources()
                        .getString(R.string.action_start_stop_back);
                shortcutIcon = Intent.ShortcutIconResource.fromContext(ctx,
                        R.mipmap.ic_back_srct);
                break;
            case SHORTCUT_FRONT_CAMERA:
                launchIntent.putExtra("USER_EXTRA_SELECTED_CAMERA", 1);
                shortCutName = ctx.getResources()
                        .getString(R.string.action_start_stop_front);
                shortcutIcon = Intent.ShortcutIconResource.fromContext(ctx,
                        R.mipmap.ic_front_srct);
                break;
        }

        Intent launcher = new Intent();
        launcher.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        launcher.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        launcher.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon);
        // Asks the launcher not to add a second copy of a shortcut it already has.
        launcher.putExtra("duplicate", false);

        if (isUninstall) {
            launcher.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        } else {
            launcher.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        }

        App.getAppCtx().sendBroadcast(launcher);
    }
}
