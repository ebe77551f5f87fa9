/*
 * Robolectric tests for the AddSticker screen. The setup places a 200x200 photo in
 * GalleryHelper.cutOutBitmap before building the activity; the tests then switch between the six
 * thumbnail strips, add stickers by tapping thumbnails, choose a background, save, and drive one-
 * and two-finger gestures on stickers and on the photo. Helpers build multi-pointer MotionEvents
 * (touch, tap), advance the main looper (idle, settle), draw a view to a bitmap (render) and look
 * for the red delete control 8 px above a given corner (shows). Expected positions are worked from
 * a 320 px square canvas with the photo's transform read from its image matrix.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.manhairstyle.backremove.AddSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Rebuilt before each test by open.
     */
    private AddSticker activity;
    /**
     * The container the stickers are added to; child order is insertion order, the newest last.
     */
    private ViewGroup stickers;

    /** A 200x200 photo: transparent with a blue band along its bottom. */
    @Before
    public void open() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Rows 170 to 199, 30 rows of blue across the full width.
        for (int y = 170; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        // Set before buildActivity so the screen has the photo while it is being set up.
        GalleryHelper.cutOutBitmap = photo;
        activity = Robolectric.buildActivity(AddSticker.class).setup().get();
        stickers = activity.findViewById(R.id.sticker_container);
        idle();
    }

    @Test
    public void stripsAddStickersBackgroundPickAndSaveOpensTheEditor() throws Exception {
        // Each row holds a strip button id, its list id and the expected item count taken from a
        // GalleryHelper array.
        int[][] strips = {
                {R.id.stickers_button, R.id.thumbnails_list_sticker, GalleryHelper.hatIds.length},
                {R.id.emoji_button, R.id.thumbnails_list_emoji, GalleryHelper.eyeIds.length},
                {R.id.people_button, R.id.thumbnails_list_people, GalleryHelper.frameThumbIds.length},
                {R.id.shapes_button, R.id.thumbnails_list_shape, GalleryHelper.beardIds.length},
                {R.id.background_button, R.id.thumbnails_list_background, GalleryHelper.mustacheIds.length},
                {R.id.texture_button, R.id.thumbnails_list_texture, GalleryHelper.hairThumbIds.length}};
        for (int[] strip : strips) {
            activity.findViewById(strip[0]).performClick();
            RecyclerView list = activity.findViewById(strip[1]);
            assertEquals(strip[2], list.getAdapter().getItemCount());
            // Only the list of the strip just clicked is visible; rows are compared by reference.
            for (int[] other : strips) {
                assertEquals(other == strip, activity.findViewById(other[1]).getVisibility() == View.VISIBLE);
            }
            // The background picker stays hidden while any strip is open.
            assertEquals(View.GONE, activity.findViewById(R.id.background_picker).getVisibility());
        }

        activity.findViewById(R.id.stickers_button).performClick();
        idle();
        tapThumbnail(R.id.thumbnails_list_sticker, 0);
        assertEquals(1, stickers.getChildCount());
        // A 96 px hat, centred in the 320 px square, in edit: its delete control at (112, 112).
        View first = stickers.getChildAt(0);
        // A new sticker opens in edit, so its delete control shows at its top-left corner.
        assertTrue(shows(render(first), 112, 112));
        tapThumbnail(R.id.thumbnails_list_sticker, 1);
        assertEquals(2, stickers.getChildCount());
        assertTrue(shows(render(stickers.getChildAt(1)), 112, 112));
        // Adding a second sticker moves the edit to it, so the first loses its control.
        assertFalse(shows(render(first), 112, 112));

        // Closing the list is expected to bring up the background picker.
        activity.findViewById(R.id.close_list_button).performClick();
        idle();
        ViewGroup picker = activity.findViewById(R.id.background_picker);
        View third = picker.getChildAt(2);
        // Taps the centre of the picker's third cell, which should give drawable f3.
        tap(picker, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        // The picker scrolls after the tap, so it is run frame by frame before the background is
        // read.
        settle();
        View canvas = activity.findViewById(R.id.canvas);
        assertTrue(((BitmapDrawable) canvas.getBackground()).getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.f3)));
        // The canvas is expected to be square.
        assertEquals(canvas.getWidth(), canvas.getHeight());
        Screens.save(activity, "stickers");

        activity.findViewById(R.id.save_button).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), next.getComponent().getClassName());
        // The saved picture is left in GalleryHelper.stickerBitmap for the editor.
        Bitmap saved = GalleryHelper.stickerBitmap;
        assertEquals(canvas.getWidth(), saved.getWidth());
        // y = 300 is low in the saved picture, where the photo's blue bottom band is expected to
        // show.
        assertEquals(Color.BLUE, saved.getPixel(160, 300));
        Bitmap top = render(stickers.getChildAt(1));
        int x = 160, y = 160;
        // The top sticker is opaque at the canvas centre, and the saved pixel equals it, so
        // stickers are drawn over the photo.
        assertEquals(255, Color.alpha(top.getPixel(x, y)));
        assertEquals(top.getPixel(x, y), saved.getPixel(x, y));
        // The delete control of the sticker in edit must not appear in the saved picture.
        assertFalse(shows(saved, 112, 112));
        // The editor keeps its picture when this screen's drawing cache goes, as it does at destroy.
        activity.findViewById(R.id.canvas).destroyDrawingCache();
        // Destroying the drawing cache must leave the saved picture usable.
        assertFalse(saved.isRecycled());
    }

    @Test
    public void stickersMoveScaleRotateTakeTheEditOnATapAndDelete() {
        activity.findViewById(R.id.stickers_button).performClick();
        idle();
        tapThumbnail(R.id.thumbnails_list_sticker, 0);
        View hat = stickers.getChildAt(0);
        // The frames strip shows thumbnails (48 px) and adds the full-size frame (128 px).
        activity.findViewById(R.id.people_button).performClick();
        idle();
        tapThumbnail(R.id.thumbnails_list_people, 0);
        View frame = stickers.getChildAt(1);
        // The 128 px frame centred in 320 px has its top-left corner at (160 − 64, 160 − 64) =
        // (96, 96), and it holds the edit.
        assertTrue(shows(render(frame), 96, 96));

        // Drag the frame 100 px down, off the hat; a tap on the hat gives it the edit.
        touch(stickers, MotionEvent.ACTION_DOWN, 160, 160);
        touch(stickers, MotionEvent.ACTION_MOVE, 160, 260);
        touch(stickers, MotionEvent.ACTION_UP, 160, 260);
        assertTrue(shows(render(frame), 96, 196));
        // After the move only the hat covers (160, 160), so the tap gives the edit to the hat.
        tap(stickers, 160, 160);
        assertTrue(shows(render(hat), 112, 112));
        assertFalse(shows(render(frame), 96, 196));

        // Two fingers 60 px apart spread to 120 px: the hat doubles (192 px) about its centre;
        // turned upright, its top-left corner swings round to the top-right.
        touch(stickers, MotionEvent.ACTION_DOWN, 130, 160);
        // POINTER_DOWN for pointer index 1, shifted into the action's index bits; both pointers
        // are sent, the first unmoved.
        touch(stickers, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 160, 190, 160);
        touch(stickers, MotionEvent.ACTION_MOVE, 100, 160, 220, 160);
        // Scale 2 about the centre: the corner moves from 160 − 48 = 112 to 160 − 96 = 64.
        assertTrue(shows(render(hat), 64, 64));
        touch(stickers, MotionEvent.ACTION_MOVE, 160, 100, 160, 220);
        touch(stickers, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 100, 160, 220);
        touch(stickers, MotionEvent.ACTION_UP, 160, 100);
        // A 90° clockwise turn about (160, 160) takes offset (−96, −96) to (96, −96), giving (256,
        // 64).
        assertTrue(shows(render(hat), 256, 64));

        // The delete control removes the sticker in edit; a tap on nothing takes no sticker.
        tap(stickers, 256, 64);
        assertEquals(1, stickers.getChildCount());
        assertEquals(frame, stickers.getChildAt(0));
        // (20, 20) is on no sticker, so the frame does not take the edit back.
        tap(stickers, 20, 20);
        assertFalse(shows(render(frame), 96, 196));
    }

    @Test
    public void thePhotoDragsPinchesAndRotates() {
        View canvas = activity.findViewById(R.id.canvas);
        ImageView photo = activity.findViewById(R.id.main_image);
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 130, 120);
        touch(canvas, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        // A one-finger drag of (30, 20) switches the photo to a matrix transform and moves its
        // origin by that amount.
        assertMaps(photo, 0, 0, 30, 20);

        // Spread from 100 to 200 px about (150, 100): scale 2; a finger lifted stops the pinch.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // Distance 100 becomes 200, so scale 2 about the midpoint (150, 100): origin (30, 20) maps
        // to (2·30 − 150, 2·20 − 100) = (−90, −60).
        assertMaps(photo, 0, 0, 2 * 30 - 150, 2 * 20 - 100);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 250, 100);
        // After POINTER_UP the pinch stops and this move does not shift the photo, which stays at
        // (−90, −60).
        touch(canvas, MotionEvent.ACTION_MOVE, 0, 0);
        touch(canvas, MotionEvent.ACTION_UP, 0, 0);
        assertMaps(photo, 0, 0, -90, -60);

        // Fingers turned a quarter round at the same distance: rotation 90 about the view centre.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        // Distance stays 100, so only the angle changes, by 90°, and the scale stays 1.
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        // (-90, -60) turned about (160, 160): (160 + 220, 160 - 250).
        assertMaps(photo, 0, 0, 380, -90);
    }

    // --- helpers ---

    private static void assertMaps(ImageView view, float x, float y, float toX, float toY) {
        float[] p = {x, y};
        // mapPoints overwrites p with the mapped point; the checks allow 0.5 px of rounding.
        view.getImageMatrix().mapPoints(p);
        assertEquals(toX, p[0], 0.5f);
        assertEquals(toY, p[1], 0.5f);
    }

    /** Sends one event with a pointer per (x, y) pair. */
    private static void touch(View target, int action, float... xy) {
        // Two values per pointer; an odd trailing value is dropped by integer division, so 4
        // values give 2 pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids match indices 0..n−1, so pointer 1 keeps its id across events.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0 and precision is 1.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        target.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatched, since it is not kept.
        e.recycle();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 2 seconds, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the picker's scroll run frame by frame: it reposts itself until the clock moves on. */
    private static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 200 steps, so a scroll that never settles cannot loop forever.
        for (int i = 0; i < 200 && !main.isIdle(); i++) {
            main.runOneTask();
            // Moves the clock 16 ms so the next frame the scroll reposted becomes due.
            SystemClock.sleep(16);
        }
        // Flushes anything still queued after the frames.
        idle();
    }

    private static void tap(View target, float x, float y) {
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_UP, x, y);
    }

    private void tapThumbnail(int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        // index is a child index, so only rows already laid out can be tapped.
        View row = list.getChildAt(index);
        // Taps the row's centre in list coordinates and then idles so the added sticker appears.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        idle();
    }

    private static Bitmap render(View view) {
        // view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** The red delete control of a sticker in edit, centred on its frame's top-left corner. */
    private static boolean shows(Bitmap b, int cornerX, int cornerY) {
        // Checks the single pixel 8 px above the corner for exact red.
        return b.getPixel(cornerX, cornerY - 8) == Color.RED;
    }
}
