/*
 * Exercises the gallery screen and its links with the main screen, using recordings written
 * straight into the recordings directory. Before each test, putRecordings sets the clock to fixed
 * times, lets FilesHandler name four files under two group tokens, stamps their modification times
 * and registers their durations with the shadow metadata retriever, then launches the main screen.
 * Helpers find rows, texts and icons, click and settle, search the view tree for shown text, drain
 * started intents and drive the selection's action mode through a private field. The tests check
 * grouping and order, filtering, favourites, sharing and deletion, including deletion that is
 * still running when the user leaves.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import data.App;
import data.VideoGroupObj;
import data.VideoObj;
import host.AppTestBase;
import host.HostDevice;
import logic.file.FilesHandler;
import logic.helper.DataFormatConverter;
import logic.comparators.TimeComparator;
import view.custom.TimePiker;
import view.fragment.VidsFrg;

public class GalleryActivityTest extends AppTestBase {

    /**
     * Start times of the two groups, the newer one two hours after the older; titles and filter
     * hours are checked against them.
     */
    private long olderStart, newerStart;
    /**
     * The files of each group, in the order they were written.
     */
    private final List<File> older = new ArrayList<>(), newer = new ArrayList<>();
    private MainActivity main;

    /** Four recordings of two groups, tomorrow: the older group at 10:00 (30 s + 45 s), the newer at 12:00 (2 x 60 s). */
    @Before
    public void putRecordings() throws IOException {
        Calendar day = Calendar.getInstance();
        // 24 * 3600_000L = 86400000 ms, one day ahead; the long literal keeps the product from
        // overflowing int. The fields below then set the time to 10:00:00.000.
        day.setTimeInMillis(System.currentTimeMillis() + 24 * 3600_000L);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        olderStart = day.getTimeInMillis();
        // 2 * 3600_000L = 7200000 ms later, so the newer group starts at 12:00.
        newerStart = olderStart + 2 * 3600_000L;
        // Each group's second file starts 300000 ms (5 minutes) after its first; durations 30000 +
        // 45000 = 75 s and 60000 + 60000 = 120 s give the 01:15 and 02:00 lengths asserted later.
        older.add(record("1000", olderStart, 30_000));
        older.add(record("1000", olderStart + 300_000, 45_000));
        newer.add(record("2000", newerStart, 60_000));
        newer.add(record("2000", newerStart + 300_000, 60_000));
        // The main screen is launched only after the files exist, so its recents list already
        // holds both groups.
        main = launchToMain();
    }

    /** A recording made at that time of the phone's clock, named by the app, with its duration. */
    private static File record(String groupTk, long at, long durationMs) throws IOException {
        // The clock and the group token are set before the path is asked for, so the name comes
        // from this time and this token.
        SystemClock.setCurrentTimeMillis(at);
        App.setLastRecGroupTk(groupTk);
        File file = new File(FilesHandler.getFilePath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 20 KiB of zeros per file; two files per group gives the 40 * 1024 size shown for the
            // newer group.
            out.write(new byte[20 * 1024]);
        }
        // The modification time is set to the start time as well; setup fails if the file system
        // refuses.
        assertTrue(file.setLastModified(at));
        // The bytes are not a real video, so the shadow retriever is told to report this duration
        // for the file's Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /**
     * Clicks the open-recordings button, then builds the gallery from the intent it started
     * through the base's openStarted.
     */
    private GalleryActivity openGallery() {
        main.findViewById(R.id.btn_open_record).performClick();
        return openStarted(GalleryActivity.class);
    }

    private static RecyclerView list(GalleryActivity gallery) {
        return gallery.findViewById(R.id.rv_items);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so only rows
     * already bound can be used.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the row image's drawable was created from, as recorded by the Robolectric
     * shadow.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        HostDevice.settle();
    }

    /**
     * Depth-first search for a TextView with exactly that text; a match that is not shown counts
     * as none and the search goes on with its siblings.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root.isShown();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The last activity intent with that action the app started since the last look, or null. */
    private static Intent started(String action) {
        Intent found = null, next;
        // The whole queue is emptied even after a match, so the last matching intent wins.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (action.equals(next.getAction()))
                found = next;
        return found;
    }

    /** Long-presses a row and picks an item of the selection's action mode. */
    private static void selectAndPick(GalleryActivity gallery, int position, int... itemIds) throws Exception {
        row(list(gallery), position).findViewById(R.id.entire_item).performLongClick();
        // The support delegate keeps the action mode in a private field read by reflection;
        // getDeclaredField looks only at the delegate's own class and throws NoSuchFieldException
        // if the field is not there.
        Field field = gallery.getDelegate().getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(gallery.getDelegate());
        // Items run in the given order, so select-all then share differs from share alone.
        for (int id : itemIds)
            mode.getMenu().performIdentifierAction(id, 0);
        HostDevice.settle();
    }

    @Test
    public void galleryShowsGroupsNewestFirstOpensAGroupAndPlaysAVideo() {
        GalleryActivity gallery = openGallery();
        RecyclerView rv = list(gallery);

        // One row per group token: row 0 is the newer 12:00 group with length 02:00 and 40 KiB,
        // row 1 the older one at 01:15.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals(DataFormatConverter.getStartVideoPretyTime(newerStart), text(first, R.id.tv_item_title));
        assertEquals("02:00", text(first, R.id.tv_item_len));
        assertEquals(DataFormatConverter.getWellFormatedFileSize(40 * 1024), text(first, R.id.tv_item_mem));
        assertEquals("01:15", text(row(rv, 1), R.id.tv_item_len));

        // Opening the older group titles the bar with its start and lists its videos newest first,
        // so row 0 is the 10:05 file older.get(1).
        click(row(rv, 1), R.id.entire_item);
        rv = list(gallery);
        assertEquals(DataFormatConverter.getStartVideoPretyTime(olderStart), gallery.getSupportActionBar().getTitle());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(older.get(1).getName(), text(row(rv, 0), R.id.tv_item_title));

        click(row(rv, 1), R.id.entire_item);
        Intent play = started(Intent.ACTION_VIEW);
        assertEquals("video/*", play.getType());
        assertEquals(older.get(0).getPath(), play.getData().getPath());
    }

    @Test
    public void tapOnARecentGroupOpensTheGalleryOnThatGroup() {
        RecyclerView recents = main.findViewById(R.id.recycle_recents);
        // Row 0 of the recents is the newer group, which the gallery must then show.
        click(row(recents, 0), R.id.entire_rec_group_item);

        GalleryActivity gallery = openStarted(GalleryActivity.class);
        assertEquals(DataFormatConverter.getStartVideoPretyTime(newerStart), gallery.getSupportActionBar().getTitle());
        assertEquals(newer.get(1).getName(), text(row(list(gallery), 0), R.id.tv_item_title));

        // restored in a new process, which has lost the group's fields: the groups are listed
        VidsFrg.tempSelectedGroupVideos = null;
        VidsFrg.tempSelectedGroupStartingDate = null;
        // Rebuilt with the same intent after the static group fields are cleared, the gallery
        // lists both groups instead of one group's videos.
        gallery = Robolectric.buildActivity(GalleryActivity.class, gallery.getIntent()).setup().get();
        HostDevice.settle();
        assertEquals(2, list(gallery).getAdapter().getItemCount());
    }

    @Test
    public void anyGroupIsFoundByItsTkAndVideosOfTheSameTimeCompareEqual() {
        // Token 1000 is the older group; its start time is that of its first file.
        VideoGroupObj group = FilesHandler.getGroupVidMetadata("1000");
        assertEquals(2, group.getListVids().size());
        assertEquals(olderStart, group.getStartTime());

        VideoObj one = new VideoObj(), other = new VideoObj();
        one.setDateCreated(new Date(olderStart));
        other.setDateCreated(new Date(olderStart));
        // Videos with the same creation time must compare as 0.
        assertEquals(0, new TimeComparator().compare(one, other));
    }

    /**
     * Opens the filter dialog, changes only the end hour, then confirms.
     */
    private void filter(GalleryActivity gallery, int endHour) {
        shadowOf(gallery).clickMenuItem(R.id.action_filter);
        HostDevice.settle();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.zone_hour_end).performClick();
        HostDevice.settle();
        ((TimePiker) gallery.getFragmentManager().findFragmentByTag("TimePiker")).onTimeSet(null, endHour, 0);
        range.findViewById(R.id.btn_ok).performClick();
        HostDevice.settle();
    }

    @Test
    public void filterKeepsTheGroupsStartedInTheRangeAndWarnsOnABadRangeOrTooFewGroups() {
        GalleryActivity gallery = openGallery();
        View decor = gallery.getWindow().getDecorView();

        // End hour 9 is expected to make a bad range: the date warning shows and both groups stay.
        filter(gallery, 9);
        assertTrue(shows(decor, gallery.getString(R.string.txt_warn_filter_date)));
        assertEquals(2, list(gallery).getAdapter().getItemCount());

        // Time is moved past the snackbar, so the later check for the other warning cannot match
        // this one.
        HostDevice.passTime(5000); // the warning's snackbar leaves
        // End hour 11 keeps only the 10:00 group, whose length is 01:15.
        filter(gallery, 11);
        assertEquals(1, list(gallery).getAdapter().getItemCount());
        assertEquals("01:15", text(row(list(gallery), 0), R.id.tv_item_len));

        // With one group left, opening the filter again shows the other warning rather than the
        // range dialog.
        shadowOf(gallery).clickMenuItem(R.id.action_filter);
        HostDevice.settle();
        assertTrue(shows(decor, gallery.getString(R.string.txt_warn_filter)));
    }

    @Test
    public void favouritesAreKeptAndTheGroupIconShowsAllSomeOrNone() {
        GalleryActivity gallery = openGallery();
        // Opens the newer group and marks its first row, newer.get(1).
        click(row(list(gallery), 0), R.id.entire_item);
        click(row(list(gallery), 0), R.id.iv_favorite_video);
        assertEquals(R.mipmap.ic_fav_selected_big, icon(row(list(gallery), 0), R.id.iv_favorite_video));

        gallery.onSupportNavigateUp();
        HostDevice.settle();
        View group = row(list(gallery), 0);
        // One of two videos marked gives the partial icon; the first group click clears the marks,
        // the second marks every video.
        assertEquals(R.mipmap.ic_fav_some_selected, icon(group, R.id.iv_favorite_group));
        click(group, R.id.iv_favorite_group);
        assertEquals(R.mipmap.ic_fav, icon(row(list(gallery), 0), R.id.iv_favorite_group));
        click(row(list(gallery), 0), R.id.iv_favorite_group);
        assertEquals(R.mipmap.ic_fav_selected, icon(row(list(gallery), 0), R.id.iv_favorite_group));

        // A new gallery must show the same icons, so favourites outlive the activity; row 1 inside
        // the newer group is marked by the group click.
        gallery.finish();
        gallery = openGallery();
        assertEquals(R.mipmap.ic_fav_selected, icon(row(list(gallery), 0), R.id.iv_favorite_group));
        assertEquals(R.mipmap.ic_fav, icon(row(list(gallery), 1), R.id.iv_favorite_group));
        click(row(list(gallery), 0), R.id.entire_item);
        assertEquals(R.mipmap.ic_fav_selected_big, icon(row(list(gallery), 1), R.id.iv_favorite_video));
    }

    @Test
    public void sharingSelectedGroupsSendsAllTheirFilesInOneIntent() throws Exception {
        GalleryActivity gallery = openGallery();
        // Long-presses row 0, selects all, then shares; every file of both groups must go into one
        // SEND_MULTIPLE intent.
        selectAndPick(gallery, 0, R.id.action_sel_all, R.id.action_share);

        Intent chooser = started(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        HashSet<Uri> expected = new HashSet<>();
        for (File f : older) expected.add(Uri.fromFile(f));
        for (File f : newer) expected.add(Uri.fromFile(f));
        ArrayList<Uri> sent = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The size is checked besides the set, because the set would hide a duplicate Uri.
        assertEquals(4, sent.size());
        assertEquals(expected, new HashSet<>(sent));
    }

    @Test
    public void deletingAGroupRemovesItsFilesAndReloadsTheMainScreen() throws Exception {
        GalleryActivity gallery = openGallery();
        // Only row 0, the newer group, is selected; the confirm message is checked before
        // confirming.
        selectAndPick(gallery, 0, R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.txt_del_resc), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostDevice.settle();

        for (File f : newer) assertFalse(f.exists());
        for (File f : older) assertTrue(f.exists());
        assertEquals(1, list(gallery).getAdapter().getItemCount());
        // The main screen's recents must drop to the one remaining group too.
        RecyclerView recents = main.findViewById(R.id.recycle_recents);
        assertEquals(1, recents.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeADeletionEndsStillDeletesAndReloadsTheMainScreen() throws Exception {
        main.findViewById(R.id.btn_open_record).performClick();
        // A controller is kept so the gallery's lifecycle can be ended by hand while a deletion
        // runs; nextStarted comes from the base.
        ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, nextStarted(GalleryActivity.class)).setup();
        HostDevice.settle();
        GalleryActivity gallery = controller.get();

        // a video of the newer group, then back to the groups before the deletion ends
        click(row(list(gallery), 0), R.id.entire_item);
        // Inside the newer group, row 0 is the file newer.get(1).
        selectAndPick(gallery, 0, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper is idled before navigating back, so the deletion can still be
        // running when the screen changes.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.onSupportNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        HostDevice.settle();
        assertFalse(newer.get(1).exists());

        // the rest of that group, then out of the gallery before the deletion ends
        selectAndPick(gallery, 0, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery is paused, stopped and destroyed before settle; the file must still go and
        // the recents must reload to one group.
        controller.pause().stop().destroy();
        HostDevice.settle();
        assertFalse(newer.get(0).exists());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_recents)).getAdapter().getItemCount());
    }

    @Test
    public void deselectingAllLeavesNothingToShare() throws Exception {
        GalleryActivity gallery = openGallery();
        // Deselecting after select-all leaves an empty selection, so sharing must start no
        // chooser.
        selectAndPick(gallery, 0, R.id.action_sel_all, R.id.action_desel_all, R.id.action_share);
        assertNull(started(Intent.ACTION_CHOOSER));
    }

    @Test
    public void deletingEveryVideoOfAGroupShowsTheNoDataText() throws Exception {
        GalleryActivity gallery = openGallery();
        // Row 1 is the older group; every video in it is selected and deleted.
        click(row(list(gallery), 1), R.id.entire_item);
        selectAndPick(gallery, 0, R.id.action_sel_all, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostDevice.settle();

        for (File f : older) assertFalse(f.exists());
        // The empty group shows its no-items text, and the recents keep only the newer group.
        assertTrue(gallery.findViewById(R.id.tv_no_items).isShown());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_recents)).getAdapter().getItemCount());
    }
}
