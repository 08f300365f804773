/*
 * Robolectric tests of the launcher screen, each starting from a freshly set-up
 * SolvalixCSActivity. They check that the start screen's buttons exist and tint while pressed, and
 * that the editor button offers the store when the editor package is absent or too old and
 * launches it otherwise. They also check that the more, version and share-settings buttons start
 * the expected screens. Results are read from shadows: the next started intent, the latest alert
 * dialog and the packages installed in the shadow package manager.
 */
package com.raldefen.android.fotolrcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldefen.android.cs.R;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Rebuilt before each test, so no screen state carries over.
     */
    private SolvalixCSActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SolvalixCSActivity.class).setup().get();
    }

    /**
     * Reads the colour of the PorterDuff filter on the background's current drawable; the test
     * expects such a filter both pressed and released, colour 0 meaning no tint.
     */
    private static int filterColor(View v) {
        return ((PorterDuffColorFilter) v.getBackground().getCurrent().getColorFilter()).getColor();
    }

    /**
     * One pointer, with down time and event time both now; dispatching goes through the normal
     * touch path, so the button's touch listener sees it.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void startScreenShowsButtonsThatDarkenWhilePressed() {
        int[] ids = {R.id.start_button, R.id.fotolrps_button, R.id.more_button};
        for (int id : ids) {
            Button b = (Button) activity.findViewById(id);
            assertNotNull(b.getBackground());
            assertTrue(b.getText().length() > 0);
        }
        assertNotNull(activity.findViewById(R.id.button_version));
        assertNotNull(activity.findViewById(R.id.button_shareconfig));

        Button start = (Button) activity.findViewById(R.id.start_button);
        // Gives the button bounds for hit-testing: (500, 10) is outside the 200x60 frame and (20,
        // 20) is inside.
        start.layout(0, 0, 200, 60);
        touch(start, MotionEvent.ACTION_DOWN, 10, 10);
        // Pressing tints; moving outside clears the tint, moving back in restores it, and lifting
        // clears it again.
        assertEquals(0x77000000, filterColor(start));
        touch(start, MotionEvent.ACTION_MOVE, 500, 10);
        assertEquals(0, filterColor(start));
        touch(start, MotionEvent.ACTION_MOVE, 20, 20);
        assertEquals(0x77000000, filterColor(start));
        touch(start, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(0, filterColor(start));
    }

    @Test
    public void fotolrpsOffersTheStoreWhenTheEditorIsMissingOrOld() {
        activity.findViewById(R.id.fotolrps_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fotolrps_not_installed_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up runs on the main looper, so it is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.raldefen.android.fotolrps", market.getDataString());

        PackageInfo old = new PackageInfo();
        old.packageName = "com.raldefen.android.fotolrps";
        // With versionCode 0 the package is present but counts as too old, so the second click
        // shows the out-of-date message instead of the not-installed one.
        old.versionCode = 0;
        shadowOf(activity.getPackageManager()).installPackage(old);
        activity.findViewById(R.id.fotolrps_button).performClick();
        assertEquals(activity.getString(R.string.fotolrps_version_not_uptodate),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fotolrpsLaunchesTheInstalledEditor() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.raldefen.android.fotolrps";
        // Version 3 is expected to be new enough for the editor to be launched directly.
        info.versionCode = 3;
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.findViewById(R.id.fotolrps_button).performClick();
        // The launch is checked only by the package it names.
        assertEquals("com.raldefen.android.fotolrps", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void moreOpensTheSkinnedList() {
        activity.findViewById(R.id.more_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SolvalixCSMoreAppActivity.class.getName(), intent.getComponent().getClassName());
        // Building the started screen with its intent checks that it sets up without throwing.
        Robolectric.buildActivity(SolvalixCSMoreAppActivity.class, intent).setup();
    }

    @Test
    public void versionOpensTheInfoScreenWithTheManifestVersion() {
        activity.findViewById(R.id.button_version).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAppInfoActivity.class.getName(), intent.getComponent().getClassName());
        NewAppInfoActivity info = Robolectric.buildActivity(NewAppInfoActivity.class, intent).setup().get();
        TextView content = (TextView) info.findViewById(R.id.textview_content_appinfo);
        // The version line comes from the manifest, so it changes whenever the manifest version
        // does.
        assertTrue(content.getText().toString().startsWith("version: 1.0.0\n"));
        assertEquals(activity.getString(R.string.cs_app_name),
                ((TextView) info.findViewById(R.id.textview_title_appname)).getText().toString());

        // The preference screen is expected to show the same version line in its summary.
        AppInfoActivity prefs = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertTrue(prefs.appInfoPreference.getSummary().toString().startsWith("version: 1.0.0\n"));
    }

    @Test
    public void shareSettingsOpensTheAccountSettings() {
        activity.findViewById(R.id.button_shareconfig).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the target class is checked, not any extras.
        assertEquals(SHShareConfigActivity.class.getName(), intent.getComponent().getClassName());
    }
}
