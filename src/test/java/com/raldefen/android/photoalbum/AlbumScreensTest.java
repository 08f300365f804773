/*
 * Robolectric tests that drive the album screens through clicks, dialogs and activity results.
 * setUp marks external storage as mounted, creates an album through AlbumLogicService and imports
 * four copies of a small red JPEG into it. Each test then opens the browser activity on that album
 * and works it by tapping views, confirming the latest dialog and handing results between screens.
 * The store behind the service is checked through stored(), and the screen state through AlbumView
 * fields. The helpers run queued main-looper work after each click and pass intents through a
 * Parcel, so started screens get a copy as they would from the system.
 */
package com.raldefen.android.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.activity.album.AlbumImageBrowserActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoInfoEditActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.activity.album.PubExportActivity;
import com.raldefen.android.photoalbum.adapter.album.PhotoListAdapter;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;
import com.raldefen.android.photoalbum.views.album.AlbumView;
import com.raldefen.android.photoalbum.views.album.tablecell.AlbumGridView;
import com.raldefen.android.photoalbum.views.album.tablecell.DetailGallery;
import com.raldefen.android.photoalbum.views.album.tablecell.PhotoStyleGridView;
import com.solvalix.cs.CSFactory.CSFactoryHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    /**
     * Built on the application context; the tests use it both to seed data and to read back what
     * the screens saved.
     */
    private AlbumLogicService service;
    /**
     * The album that browser() opens; a test may replace it before calling browser() to open
     * another one.
     */
    private AlbumEventBean album;

    @Before
    public void setUp() throws Exception {
        // Set before any album is created, so code that checks the storage state sees it as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = new AlbumLogicService(RuntimeEnvironment.getApplication());
        // Four photos fill the three-wide grid as two rows: photos 0 to 2 in row 0 and photo 3
        // alone in row 1. Several tests rely on this layout.
        album = newAlbum("NormalCamera", 4);
    }

    /**
     * Stores a new event named by the code, then imports the same source image into it the given
     * number of times. With zero photos, the event exists but is empty.
     */
    private AlbumEventBean newAlbum(String code, int photos) throws Exception {
        AlbumEventBean event = new AlbumEventBean();
        event.seteName(code);
        service.createEvent(event);
        // One cache file serves every import and is rewritten each time newAlbum runs.
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(src)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        for (int i = 0; i < photos; i++) {
            // Each call adds one photo to the event, so the album ends with exactly the requested
            // count.
            service.importPhotoIntoEvent(src, false, event, PhotoOrientation.PhotoOrientationLeft);
        }
        return event;
    }

    private List<AlbumPhotoBean> stored() throws Exception {
        // Reloads the album from the service, so assertions see what was persisted rather than
        // what a screen holds in memory.
        return service.getEventById(album.geteId(), true, true).getPhotos();
    }

    private static void idle() {
        // Runs every task already queued on the main looper; without it, work posted by a click
        // would not have run when the assertions look at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the browser through create, start and resume and lets posted work finish. It returns
     * the controller so tests can later pause, stop or restart the same instance.
     */
    private ActivityController<AlbumImageBrowserActivity> browser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageBrowserActivity.class)
                .putExtra(AlbumImageBrowserActivity.INTENT_KEY_EVENT_ID, album.geteId());
        ActivityController<AlbumImageBrowserActivity> c = Robolectric.buildActivity(AlbumImageBrowserActivity.class, intent).setup();
        idle();
        return c;
    }

    private static AlbumView albumView(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The content frame's first child is the screen's root layout, and that layout's first
        // child must be the AlbumView, or the cast fails.
        return (AlbumView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Taps photo i (0-based) of the grid style. */
    private static void tapGridPhoto(AlbumView view, int i) {
        // Each grid row holds three photos, so photo i sits in row i / 3 and cell i % 3; for
        // example, photo 4 is the second image of row 1.
        PhotoStyleGridView row = (PhotoStyleGridView) view.lGridView.getChildAt(i / 3);
        ImageView[] cells = {row.getmImg1(), row.getmImg2(), row.getmImg3()};
        cells[i % 3].performClick();
        idle();
    }

    private static void gridAction(AlbumView view, int photo, int buttonId) {
        tapGridPhoto(view, photo);
        // The tap first opens the row's panel; the button is then looked up in that same row,
        // which makes it act on the tapped photo.
        view.lGridView.getChildAt(photo / 3).findViewById(buttonId).performClick();
        idle();
    }

    private static void confirmDialog() {
        // Accepts whichever alert dialog was shown last, so it must directly follow the action
        // that opened the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The intent as the started screen gets it: a copy, as the system passes it on. */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        // Writing out and reading back gives a separate Intent whose extras are rebuilt from
        // bytes, so the started screen cannot alter the caller's objects.
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would begin reading after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has already been read out, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void badgeShows99PlusFrom100() {
        // A count of 99 is shown as is; from 100 on, the badge reads 99+.
        AlbumGridView cell = new AlbumGridView(RuntimeEnvironment.getApplication(), "", null, 99);
        assertEquals("99", text(cell, R.id.Button_photoNumber));
        // Updating the same cell shows that the text changes with the count and is not fixed at
        // construction.
        cell.setmNumber(100);
        assertEquals("99+", text(cell, R.id.Button_photoNumber));
    }

    @Test
    public void albumShowsGridAndListStylesAndBackReturnsOk() {
        AlbumImageBrowserActivity a = browser().get();
        AlbumView view = albumView(a);
        // Four photos make two grid rows.
        assertEquals(2, view.lGridView.getChildCount());
        assertNotNull(((PhotoStyleGridView) view.lGridView.getChildAt(0)).getmImg1().getDrawable());
        tapGridPhoto(view, 0);
        // The first tap opens the action panel of the tapped photo's row.
        assertEquals(View.VISIBLE, view.lGridView.getChildAt(0).findViewById(R.id.DirectAndExpand_layout).getVisibility());

        // Switching style hides the grid and shows the list with one row per photo.
        a.findViewById(R.id.Button_styleSwitch).performClick();
        idle();
        ListView list = a.findViewById(R.id.ListView_list_display);
        assertEquals(View.GONE, view.lGridView.getVisibility());
        assertEquals(4, list.getChildCount());
        // Clicking list item 1 expands that row's lower panel.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.downLayout_photoListCell).getVisibility());

        // Back without a running search finishes the browser and reports RESULT_OK to the caller.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void gridTapsToggleTheRowPanel() {
        AlbumView view = albumView(browser().get());
        tapGridPhoto(view, 0);
        tapGridPhoto(view, 1);
        // mGridExpandedList holds one flag per grid row. Photos 0 and 1 share row 0, so tapping
        // photo 1 after photo 0 keeps the list at [true, false].
        assertEquals(Arrays.asList(true, false), view.mGridExpandedList);
        tapGridPhoto(view, 1);
        // A second tap on the same photo closes its row.
        assertEquals(Arrays.asList(false, false), view.mGridExpandedList);
        tapGridPhoto(view, 0);
        tapGridPhoto(view, 3);
        // Photo 0 reopens row 0, then photo 3 opens row 1, and row 0 is closed again, giving
        // [false, true].
        assertEquals(Arrays.asList(false, true), view.mGridExpandedList);
    }

    @Test
    public void deletingTheLastRowsPhotoThenTappingAnotherRowOpensIt() throws Exception {
        AlbumView view = albumView(browser().get());
        // The icon path is read before the delete so the test can then check that its file was
        // removed too.
        String icon = stored().get(3).getIconImagePath();
        gridAction(view, 3, R.id.Button_grid_photo_delete);
        confirmDialog();
        assertEquals(3, stored().size());
        assertFalse(new File(icon).exists());

        tapGridPhoto(view, 0);
        // Photo 3 was the only one in row 1, so the grid now has one row. The single flag shows
        // the row flags were rebuilt after the deletion.
        assertEquals(Arrays.asList(true), view.mGridExpandedList);
    }

    @Test
    public void photoActionsFromGridAndList() throws Exception {
        AlbumImageBrowserActivity a = browser().get();
        AlbumView view = albumView(a);
        gridAction(view, 1, R.id.Button_grid_photo_clone);
        confirmDialog();
        // After the clone confirmation, both the store and the shown list hold five photos.
        assertEquals(5, stored().size());
        assertEquals(5, view.photoInfosForList.size());

        gridAction(view, 1, R.id.Button_grid_photo_info);
        // The info action starts a screen for result whose POSITION extra is the tapped index.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("POSITION", -1));
        gridAction(view, 2, R.id.Button_grid_photo_preview);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Preview receives the whole list of five photos under PHOTO_LIST.
        assertEquals(5, ((List<?>) preview.getSerializableExtra("PHOTO_LIST")).size());
        gridAction(view, 2, R.id.Button_grid_photo_export);
        Intent export = shadowOf(a).getNextStartedActivity();
        assertEquals(PubExportActivity.class.getName(), export.getComponent().getClassName());
        // Export passes the modified image path of the tapped photo.
        assertEquals(view.photoInfosForList.get(2).getModifyImagePath(), export.getStringExtra("imagePath"));

        gridAction(view, 0, R.id.Button_grid_photo_edit);
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CSFactoryHomeActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit action opens CSFactoryHomeActivity for result with request code 12888.
        assertEquals(12888, edit.requestCode);
        AlbumPhotoBean first = stored().get(0);
        first.setpTitle("edited");
        service.updatePhoto(first);
        // The title was changed directly in the store; after an OK result for the edit request,
        // the list shows it, so the album reloads its photos from the service on that result.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals("edited", view.photoInfosForList.get(0).getpTitle());

        a.findViewById(R.id.Button_styleSwitch).performClick();
        idle();
        ListView list = a.findViewById(R.id.ListView_list_display);
        // Item 4 is the last of the five list rows; clicking it opens the row so that its delete
        // button can be reached.
        list.performItemClick(list.getChildAt(4), 4, 4);
        idle();
        list.getChildAt(4).findViewById(R.id.Button_photo_delete).performClick();
        confirmDialog();
        assertEquals(4, stored().size());
        // The list adapter shrinks along with the store.
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Opens the info action for the photo and builds the edit screen from a parcel copy of the
     * requested intent. peek leaves the request queued, so the caller can still take it.
     */
    private PhotoInfoEditActivity infoEdit(AlbumImageBrowserActivity a, int photo) {
        gridAction(albumView(a), photo, R.id.Button_grid_photo_info);
        Intent intent = shadowOf(a).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotoInfoEditActivity.class, delivered(intent)).setup().get();
    }

    @Test
    public void infoEditIsShownAndKeptAfterTheAlbumWasStopped() throws Exception {
        ActivityController<AlbumImageBrowserActivity> c = browser();
        PhotoInfoEditActivity edit = infoEdit(c.get(), 1);
        IntentForResult sent = shadowOf(c.get()).getNextStartedActivityForResult();
        // The album is paused and stopped before the edit is saved, as when the edit screen covers
        // it.
        c.pause().stop();
        ((EditText) edit.findViewById(R.id.EditText_picTitleEdit)).setText("Beach");
        // Clicking the second star sets a rating of 2.
        edit.findViewById(R.id.Checkbox_star2).performClick();
        edit.findViewById(R.id.Button_picInfoSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The edit screen's own result intent goes back to the album under the original request.
        shadowOf(c.get()).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Even after restart and resume, the album shows the saved title and rating, and both are
        // also in the store.
        c.restart().resume();
        idle();
        AlbumPhotoBean shown = albumView(c.get()).photoInfosForList.get(1);
        assertEquals("Beach", shown.getpTitle());
        assertEquals(2, shown.getpStar());
        assertEquals("Beach", stored().get(1).getpTitle());
        assertEquals(2, stored().get(1).getpStar());
    }

    @Test
    public void starRules() {
        PhotoInfoEditActivity edit = infoEdit(browser().get(), 0);
        CheckBox s1 = edit.findViewById(R.id.Checkbox_star1);
        CheckBox s2 = edit.findViewById(R.id.Checkbox_star2);
        CheckBox s3 = edit.findViewById(R.id.Checkbox_star3);
        // Checking star 3 also checks every star below it.
        s3.performClick();
        assertTrue(s1.isChecked() && s2.isChecked() && s3.isChecked());
        s2.performClick();
        // Clicking star 2 while all three are on keeps star 2 and clears star 3, lowering the
        // rating to 2.
        assertTrue(s2.isChecked() && !s3.isChecked());
        s1.performClick();
        // The same rule applies one step down: star 1 stays on and star 2 is cleared.
        assertTrue(s1.isChecked() && !s2.isChecked());
        edit.findViewById(R.id.Button_picInfoSave).performClick();
        // The saved bean comes back in the result intent under PHOTO_INFO.
        AlbumPhotoBean saved = (AlbumPhotoBean) shadowOf(edit).getResultIntent().getSerializableExtra("PHOTO_INFO");
        assertEquals(1, saved.getpStar());
    }

    @Test
    public void searchKeepsPhotosWhoseTitleOrDescriptionHoldTheWords() throws Exception {
        List<AlbumPhotoBean> photos = stored();
        photos.get(0).setpTitle("Red car");
        photos.get(1).setpDescription("a red sky");
        photos.get(2).setpTitle("sky");
        for (AlbumPhotoBean p : photos) {
            // Titles and descriptions are stored before the browser opens, so it loads them.
            service.updatePhoto(p);
        }
        AlbumImageBrowserActivity a = browser().get();
        AlbumView view = albumView(a);
        // The search key opens the search bar.
        a.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue(view.isSearching);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_Search).getVisibility());
        EditText box = a.findViewById(R.id.EditText_searchKeyWords);
        box.setText("red");
        // The match ignores case: "red" matches photo 0's title "Red car" and photo 1's
        // description "a red sky", giving two photos.
        assertEquals(2, view.photoInfosForList.size());
        box.setText("sky red");
        // A photo is kept only if it holds every word. Photo 1 ("a red sky") has both, while photo
        // 2's title "sky" lacks "red".
        assertEquals(1, view.photoInfosForList.size());
        assertEquals(photos.get(1).getpId(), view.photoInfosForList.get(0).getpId());

        // Back while searching ends the search and restores all four photos instead of finishing
        // the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(view.isSearching);
        assertEquals(4, view.photoInfosForList.size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void previewStepsSlidesDeletesAndTheAlbumDropsTheDeleted() throws Exception {
        AlbumImageBrowserActivity a = browser().get();
        gridAction(albumView(a), 2, R.id.Button_grid_photo_preview);
        // Preview starts for result, and that request is the one later answered.
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class, delivered(sent.intent)).setup().get();
        idle();
        Button front = p.findViewById(R.id.Button_picPreviewFront);
        Button after = p.findViewById(R.id.Button_picPreviewAfter);
        // The page text is one-based: index 2 of 4 reads 3/4.
        assertEquals("3/4", p.pageInfo.getText().toString());
        after.performClick();
        idle();
        assertEquals("4/4", p.pageInfo.getText().toString());
        // The next button is disabled on the last page.
        assertFalse(after.isEnabled());

        DetailGallery gallery = p.findViewById(R.id.Gallery_photoPreview);
        // This fling moves back one photo; idleFor lets the gallery's scroll and any posted
        // updates finish.
        gallery.onFling(null, null, 2000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, p.position);
        assertEquals("3/4", p.pageInfo.getText().toString());
        // On a middle page, both step buttons are enabled.
        assertTrue(front.isEnabled() && after.isEnabled());

        p.findViewById(R.id.Button_picPreviewDisplay).performClick();
        // The display button hides the top bar, and tapping the current gallery item shows it
        // again.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.layout_photopreview_topbar).getVisibility());
        gallery.performItemClick(gallery.getSelectedView(), 2, 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_photopreview_topbar).getVisibility());

        p.findViewById(R.id.Button_picPreviewDel).performClick();
        confirmDialog();
        // Deleting the shown photo leaves three photos, and the page text becomes 3/3.
        assertEquals("3/3", p.pageInfo.getText().toString());
        assertEquals(3, stored().size());
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(p).getResultIntent();
        // Back returns the deleted indexes under DELETE_LIST, here only index 2.
        assertEquals(new ArrayList<Integer>(Arrays.asList(2)), result.getSerializableExtra("DELETE_LIST"));

        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, result);
        // Handing that result to the album drops the deleted photo from its list.
        assertEquals(3, albumView(a).photoInfosForList.size());
    }

    @Test
    public void previewButtonsDoNothingOnceItsOnlyPhotoIsDeleted() throws Exception {
        // Replaces the setUp album with a one-photo album, so browser() opens this one instead.
        album = newAlbum("FXCamera", 1);
        AlbumImageBrowserActivity a = browser().get();
        gridAction(albumView(a), 0, R.id.Button_grid_photo_preview);
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class, delivered(sent.intent)).setup().get();
        idle();
        p.findViewById(R.id.Button_picPreviewDel).performClick();
        confirmDialog();
        // With no photos left, the page reads 0/0.
        assertEquals("0/0", p.pageInfo.getText().toString());
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        p.findViewById(R.id.Button_picPreviewDel).performClick();
        p.findViewById(R.id.Button_picPreviewExport).performClick();
        p.findViewById(R.id.Button_picPreviewShare).performClick();
        // The dialog is unchanged and no screen was started, so delete, export and share do
        // nothing on the empty list.
        assertTrue(asked == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(null, shadowOf(p).getNextStartedActivityForResult());
    }

    @Test
    public void cloningAPhotoWhoseFileIsGoneAddsNoPhoto() throws Exception {
        AlbumView view = albumView(browser().get());
        // Removing the photo's modified image file leaves nothing to copy.
        new File(view.photoInfosForList.get(1).getModifyImagePath()).delete();
        gridAction(view, 1, R.id.Button_grid_photo_clone);
        confirmDialog();
        assertEquals(4, stored().size());
        assertEquals(4, view.photoInfosForList.size());
        // No photo is added, and both row flags end up false, so the panel opened for the clone
        // action is closed.
        assertEquals(Arrays.asList(false, false), view.mGridExpandedList);
    }

    @Test
    public void aGridRowReusedForALockedPhotoAsksToUnlockItFirst() {
        AlbumImageBrowserActivity a = browser().get();
        AlbumView view = albumView(a);
        view.photoInfosForList.get(0).setpIsLock(true);
        // Asks the adapter for row 0 while passing row 1's view for reuse, so a view first bound
        // to an unlocked photo is rebound to a locked one.
        View reused = view.lGridView.getAdapter().getView(0, view.lGridView.getChildAt(1), view.lGridView);
        reused.findViewById(R.id.Button_grid_photo_info).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Instead of starting the info screen, the row asks for the photo to be decrypted first.
        assertEquals(a.getString(R.string.confirm_decrypt_first),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lockActionsAskToTurnOnThePasswordLockWhileItIsOff() {
        AlbumImageBrowserActivity a = browser().get();
        // A separate adapter on the same service and album, so that encodePhoto and decodePhoto
        // can be called directly.
        PhotoListAdapter adapter = new PhotoListAdapter(a, service, album, albumView(a));
        adapter.encodePhoto(0);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // With the password lock off, locking a photo asks to turn the lock on.
        assertEquals(a.getString(R.string.confirm_open_password_lock), shadowOf(asked).getMessage().toString());
        asked.dismiss();
        // Sets SecretStatus in the PropertySession preferences to true.
        a.getSharedPreferences("PropertySession", 0).edit().putBoolean("SecretStatus", true).commit();
        adapter.decodePhoto(0);
        // No new dialog appears after the preference change.
        assertTrue(asked == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeShowsPhotoShareCellThenAlbumsWithCountAndBackCloses() throws Exception {
        // Adds an empty FX album next to the four-photo Normal album.
        newAlbum("FXCamera", 0);
        FAHomeActivity home = Robolectric.setupActivity(FAHomeActivity.class);
        idle();
        GridView grid = home.findViewById(R.id.GridView_show);
        // Three cells: the photo share cell first, then one cell per album.
        assertEquals(3, grid.getAdapter().getCount());
        // The photo share cell hides its count badge.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.Button_photoNumber).getVisibility());
        assertEquals("Normal Camera", text(grid.getChildAt(1), R.id.ItemText));
        assertEquals("4", text(grid.getChildAt(1), R.id.Button_photoNumber));
        assertEquals("FX Camera", text(grid.getChildAt(2), R.id.ItemText));
        assertEquals("0", text(grid.getChildAt(2), R.id.Button_photoNumber));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // While the photo share package is not installed, tapping its cell opens that package's
        // store page.
        assertEquals("market://details?id=com.raldefen.android.photoshare",
                shadowOf(home).getNextStartedActivity().getDataString());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.raldefen.android.photoshare";
        shadowOf(home.getPackageManager()).installPackage(info);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Once the package manager lists the package, the same tap starts its login screen.
        assertEquals("com.raldefen.android.photoshare.login.activity.SHLoginActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.fahomeactivity_back_button).performClick();
        // The back button finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void openAlbumInGridAndListStylesAndBackRefreshesHome() throws Exception {
        FAHomeActivity home = Robolectric.setupActivity(FAHomeActivity.class);
        idle();
        GridView grid = home.findViewById(R.id.GridView_show);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // Tapping the Normal album cell starts the browser for result with that album's id.
        assertEquals(album.geteId(), open.intent.getIntExtra(AlbumImageBrowserActivity.INTENT_KEY_EVENT_ID, 0));

        // The browser is built from the very intent the home screen started.
        AlbumImageBrowserActivity a = Robolectric.buildActivity(AlbumImageBrowserActivity.class, open.intent).setup().get();
        idle();
        AlbumView view = albumView(a);
        assertEquals(2, view.lGridView.getChildCount());
        assertNotNull(((PhotoStyleGridView) view.lGridView.getChildAt(0)).getmImg1().getDrawable());
        tapGridPhoto(view, 0);
        assertEquals(View.VISIBLE, view.lGridView.getChildAt(0).findViewById(R.id.DirectAndExpand_layout).getVisibility());

        a.findViewById(R.id.Button_styleSwitch).performClick();
        idle();
        android.widget.ListView list = a.findViewById(R.id.ListView_list_display);
        assertEquals(View.GONE, view.lGridView.getVisibility());
        assertEquals(4, list.getChildCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.downLayout_photoListCell).getVisibility());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        service.deletePhoto(stored().get(0));
        // A photo is deleted through the service, then an OK result with no data is delivered. The
        // home screen reloads, and the badge drops from 4 to 3.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("3", text(grid.getChildAt(1), R.id.Button_photoNumber));
    }
}
