/*
 * Robolectric tests that walk the app through its screens: the splash of MainActivity, the home
 * grid, the lesson preview dialog, the page viewer and its touch handling, the bar menu and the
 * back dialog. A fresh splash is built before each test, so any HtdActivity or ImageActivity a
 * test builds afterwards starts with the preferences the splash has already stored. Anything
 * driven by time is advanced by idling the main looper instead of waiting in real time.
 */
package com.talmelin.htd.htdv3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.talmelin.htd.drawretrocar.MainActivity;
import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.ImgDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Built anew before each test; viewer() also uses it as the context for its Intent.
     */
    private MainActivity splash;

    @Before
    public void startSplash() {
        splash = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void splashStoresIdsAndListThenOpensHome() {
        // The preference file name and keys appear here as plain strings, so they have to match
        // the values behind the SpConst names that SplashActivity writes.
        SharedPreferences sp = splash.getSharedPreferences("Htd private", 0);
        assertEquals(R.string.app_name, sp.getInt("App name", 0));
        assertEquals(R.string.app_key, sp.getInt("App key", 0));
        assertEquals(R.string.ad_key, sp.getInt("adm app key", 0));
        assertEquals(R.string.ad_banner, sp.getInt("adm banner", 0));
        assertEquals(R.string.ad_inter, sp.getInt("adm full", 0));
        assertTrue(sp.getString("App list", "").contains("\"folder\": \"wagon\""));
        Bitmap picture = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash_image)).getDrawable()).getBitmap();
        // Checks one pixel of the rendered splash image, so the test fails if the image loads but
        // comes out wrong, not only if the view is empty.
        assertEquals(Color.parseColor("#1565C0"), picture.getPixel(80, 80));

        // Nothing starts before the delay; idling three seconds passes the 2000 ms delay and runs
        // the posted Runnable, which starts HtdActivity and finishes the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HtdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsLessonsByNameWithDecodedThumbnails() {
        HtdActivity home = Robolectric.buildActivity(HtdActivity.class).setup().get();
        assertEquals("Draw Retro Car", ((TextView) home.findViewById(R.id.bar_title)).getText().toString());
        GridView grid = home.findViewById(R.id.grid);
        // getChildAt returns tiles here because setup() ran a layout pass that created the grid's
        // child views.
        assertEquals(2, grid.getAdapter().getCount());
        assertTile(grid.getChildAt(0), "Coupe", "#C62828");
        assertTile(grid.getChildAt(1), "Wagon", "#6A1B9A");
    }

    private static void assertTile(View tile, String title, String colour) {
        assertEquals(title, ((TextView) tile.findViewById(R.id.item_title)).getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.item_image)).getDrawable()).getBitmap();
        // Every thumbnail must be 256 wide, and the colour of its centre pixel shows that each
        // tile got the image of its own lesson.
        assertEquals(256, thumb.getWidth());
        assertEquals(Color.parseColor(colour), thumb.getPixel(128, 128));
    }

    @Test
    public void previewGoOpensViewerAndShowsInterstitialUnlockOnlyCloses() {
        HtdActivity home = Robolectric.buildActivity(HtdActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        // Position 1 is the second tile, the Wagon lesson.
        ImgDialog dialog = tap(grid, 1);
        assertEquals("Wagon", dialog.lessObj.title);
        dialog.findViewById(R.id.id_go).performClick();
        // Go must close the dialog and also start ImageActivity with the lesson as an Odb under
        // the extra "Ex obj".
        assertFalse(dialog.isShowing());
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        Odb odb = (Odb) viewer.getSerializableExtra("Ex obj");
        assertEquals("Wagon", odb.name);
        assertEquals("wagon", odb.folder);
        assertEquals(2, odb.len);
        // The full-screen ad's close path is confirmed by its log line "Close AD" under the tag
        // lol during the same click.
        assertTrue(ShadowLog.getLogsForTag("lol").stream().anyMatch(l -> l.msg.equals("Close AD")));

        dialog = tap(grid, 0);
        dialog.findViewById(R.id.id_unlock).performClick();
        assertFalse(dialog.isShowing());
        // Unlock closes the dialog but starts no activity, so no Intent is pending.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static ImgDialog tap(GridView grid, int position) {
        // A grid item click is what opens ImgDialog; getLatestDialog finds it without needing a
        // reference from HtdActivity.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ImgDialog dialog = (ImgDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private ImageActivity viewer() {
        Odb odb = new Odb();
        odb.name = "Coupe";
        odb.folder = "coupe";
        odb.len = 3;
        // Builds the viewer Intent by hand with a three-page lesson, so these tests don't depend
        // on the grid or on list.json.
        Intent intent = new Intent(splash, ImageActivity.class).putExtra("Ex obj", odb);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    @Test
    public void viewerStepsThroughPagesAndLeavesPastEitherEnd() {
        ImageActivity viewer = viewer();
        assertEquals("Coupe", ((TextView) viewer.findViewById(R.id.bar_title)).getText().toString());
        assertTrue(((FrameLayout) viewer.findViewById(R.id.app_banner)).getChildAt(0) instanceof AdView);
        // The viewer opens on page 1 of 3, and the progress bar's progress equals the page number.
        assertPage(viewer, 1, "#EF6C00");
        viewer.findViewById(R.id.img_right).performClick();
        assertPage(viewer, 2, "#2E7D32");
        viewer.findViewById(R.id.img_right).performClick();
        // After two right clicks the viewer is on page 3, the last, and stays open; one more right
        // click goes past the end and finishes it.
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.img_right).performClick();
        assertTrue(viewer.isFinishing());

        viewer = viewer();
        // On page 1, a left click goes past the other end and finishes at once.
        viewer.findViewById(R.id.img_left).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static void assertPage(Activity viewer, int page, String colour) {
        ProgressBar pb = viewer.findViewById(R.id.img_pb);
        assertEquals(3, pb.getMax());
        assertEquals(page, pb.getProgress());
        Bitmap b = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_image)).getDrawable()).getBitmap();
        assertEquals(1024, b.getWidth());
        // Every page bitmap must be 1024 wide, and the colour of its centre pixel identifies which
        // page is shown.
        assertEquals(Color.parseColor(colour), b.getPixel(512, 512));
    }

    @Test
    public void oneFingerDragsTwoFingersPinchScale() {
        ImageView img = viewer().findViewById(R.id.img_image);
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        touch(img, MotionEvent.ACTION_MOVE, 130, 150);
        touch(img, MotionEvent.ACTION_UP, 130, 150);
        float[] v = new float[9];
        img.getImageMatrix().getValues(v);
        // The matrix had no translation before, so the drag of (30,50) is the whole translation.
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, v[Matrix.MTRANS_Y], 0.01f);

        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is packed into the action bits; the fingers at (100,100) and
        // (200,100) are 100 apart, with their midpoint at (150,100).
        touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Spreading the fingers to x 50 and 250 makes them 200 apart, a scale of 2 about x=150, so
        // the earlier translation of 30 becomes 2*30 - 150 = -90.
        touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        img.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(2 * 30f - 150f, v[Matrix.MTRANS_X], 0.01f);
    }

    private static void touch(View view, int action, float... xy) {
        // Takes one x,y pair per pointer and gives the pointers ids 0, 1 and so on in that order;
        // downTime and eventTime are both 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // dispatchTouchEvent passes the event to the view's touch listener, as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void barMenuOpensFacebookAndHelp() {
        HtdActivity home = Robolectric.buildActivity(HtdActivity.class).setup().get();
        home.findViewById(R.id.bar_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        // Calls the listener HtdActivity set on the popup directly, so the menu never has to be
        // shown; true means the item was handled.
        assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_fb)));
        Intent browse = shadowOf(home).getNextStartedActivity();
        // The first menu item opens its page by URL with ACTION_VIEW rather than inside the app.
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/examplepage"), browse.getData());

        assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_faq)));
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help layout's root is the first child of the content frame, and the test expects it
        // to be a TextView holding txt_help.
        TextView text = (TextView) ((FrameLayout) helpActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(helpActivity.getString(R.string.txt_help), text.getText().toString());
    }

    @Test
    public void backAsksAndItsButtonClosesTheApp() {
        HtdActivity home = Robolectric.buildActivity(HtdActivity.class).setup().get();
        // The back button asks first: the dialog is showing and the activity is still running.
        home.findViewById(R.id.bar_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog button's click is delivered through a message on the main looper, so the
        // looper is idled before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
