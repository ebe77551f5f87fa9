/*
 * Drives the Imageselection editor under Robolectric on a 480x800 dp screen, with a 300x200
 * picture of one flat colour put in GalleryHelper.stickerBitmap before each test. The tests click
 * views and feed touch events directly, then drain the main looper with idle. Where a filter
 * finishes on another thread, they poll with applyFilter instead. Colours are read two ways: shown
 * takes the bitmap the picture view holds, while drawnCentre renders the view so that a colour
 * filter on it counts. Because the picture is one colour, the expected pixels are worked out by
 * hand from rgb(120, 80, 40).
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syneno.manhairstyle.text.My_TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EditorTest {
    /**
     * The test picture's only colour; the expected colours below are computed from its channels
     * 120, 80 and 40.
     */
    private static final int PICTURE = Color.rgb(120, 80, 40);

    @Before
    public void picture() {
        // A static field the editor reads when it starts, so it must be set before each activity
        // is built; filterWithoutAPictureAsksToTryAgain replaces it with null after this has run.
        GalleryHelper.stickerBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        GalleryHelper.stickerBitmap.eraseColor(PICTURE);
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock; delayed tasks need
     * idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a filter of the strip and waits for the FilterTask (800 ms delay, then a background thread). */
    static void applyFilter(Imageselection editor, int position) throws InterruptedException {
        RecyclerView strip = editor.findViewById(R.id.recycler_view_filter);
        // Kept by identity: the loop below stops once the view holds a different drawable object.
        Object before = ((ImageView) editor.findViewById(R.id.bottom)).getDrawable();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Advances the looper clock by the filter delay so that the delayed task gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Polls up to 100 rounds of 20 ms, about two seconds, draining the looper each round so
        // that the result posted back from the worker thread reaches the view; on timeout it
        // returns quietly and the caller's assertions fail.
        for (int i = 0; i < 100 && before == ((ImageView) editor.findViewById(R.id.bottom)).getDrawable(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The bitmap inside the picture view, without any colour filter the view applies while
     * drawing; a drawable that is not a BitmapDrawable throws ClassCastException here.
     */
    static Bitmap shown(Imageselection editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bottom)).getDrawable()).getBitmap();
    }

    /** The centre pixel of the picture as the screen draws it (colour filter included). */
    static int drawnCentre(Imageselection editor) {
        View image = editor.findViewById(R.id.bottom);
        // The view must already be laid out, since the bitmap takes its width and height and the
        // sampled pixel is their half.
        Bitmap b = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) with a tolerance of 2 each, so
     * rounding in colour maths passes while alpha is not compared; for example expected 116 passes
     * against 117 and fails against 119.
     */
    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xff, a = (actual >> shift) & 0xff;
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(e - a) <= 2);
        }
    }

    @Test
    public void editorFiltersThePictureAndSavesItToTheAppFolder() throws Exception {
        Imageselection editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        RecyclerView strip = editor.findViewById(R.id.recycler_view_filter);
        // Six entries; position 0 is no filter, 1 a warm preset and 5 the negative, as the later
        // steps use them.
        assertEquals(6, strip.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) strip.findViewHolderForAdapterPosition(i).itemView)
                    .getDrawable()).getBitmap();
            assertEquals(0, Color.alpha(thumb.getPixel(0, 0)));
            assertEquals(255, Color.alpha(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
        }
        Screens.save(editor, "editor");

        // The negative turns each channel c into 255 - c: 255 - 120 = 135, 255 - 80 = 175 and 255
        // - 40 = 215, the colour expected at the centre of the 640 px result.
        applyFilter(editor, 5); // negative
        assertEquals(640, shown(editor).getWidth());
        assertColour(Color.rgb(135, 175, 215), shown(editor).getPixel(320, 320));

        editor.findViewById(R.id.save_button).performClick();
        idle();
        // The save folder is named by GalleryHelper.appTitle under external storage and must hold
        // exactly one file afterwards.
        File dir = new File(Environment.getExternalStorageDirectory(), GalleryHelper.appTitle);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        View drawing = editor.findViewById(R.id.drawing_layout);
        // The file takes the size of the whole drawing layout, not of the 640 px filtered bitmap,
        // and its centre still carries the negative colour.
        assertEquals(drawing.getWidth(), file.getWidth());
        assertEquals(drawing.getHeight(), file.getHeight());
        assertColour(Color.rgb(135, 175, 215), file.getPixel(file.getWidth() / 2, file.getHeight() / 2));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked; it must ask the media scanner to index the saved
        // file's Uri.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        // After a successful save the editor opens Share_Activity and finishes itself.
        assertEquals(Share_Activity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void noFilterKeepsThePixelsAndEachBarFiltersAsItsHelperSays() throws Exception {
        Imageselection editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        // The warm preset is applied first so that choosing no filter has to restore the original
        // pixels rather than merely leave them alone.
        applyFilter(editor, 1); // warm preset
        assertNotEquals(PICTURE, shown(editor).getPixel(320, 320));
        applyFilter(editor, 0); // no filter: the picture itself, scaled to 640x640
        Bitmap plain = shown(editor);
        assertEquals(640, plain.getHeight());
        // Opposite corners of the bitmap plus the drawn centre show that the scaled picture keeps
        // PICTURE exactly and that no colour filter is left on the view.
        assertEquals(PICTURE, plain.getPixel(0, 0));
        assertEquals(PICTURE, plain.getPixel(639, 639));
        assertEquals(PICTURE, drawnCentre(editor));

        SeekBar brightness = editor.findViewById(R.id.brightnessseekbar);
        SeekBar contrast = editor.findViewById(R.id.contrastSeekBar);
        SeekBar saturation = editor.findViewById(R.id.saturationSeekBar);
        SeekBar hue = editor.findViewById(R.id.hueSeekBar);
        // Opening the adjustment panel shows the bars and hides the filter strip.
        editor.findViewById(R.id.brightness).performClick();
        assertEquals(View.VISIBLE, brightness.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.recycler_view_filter).getVisibility());
        // Each expected colour below is worked from PICTURE alone, not from the previous bar's
        // result, so each bar's filter replaces the last: 120 + 50 = 170, 80 + 50 = 130, 40 + 50 =
        // 90.
        brightness.setProgress(50); // +50 on each channel
        assertColour(Color.rgb(170, 130, 90), drawnCentre(editor));
        // Worked: 1.5 x 120 - 63.75 = 116.25, 1.5 x 80 - 63.75 = 56.25, and 1.5 x 40 - 63.75 =
        // -3.75, which clamps to 0.
        contrast.setProgress(50); // contrast 0.5: 1.5c - 63.75, replacing the brightness filter
        assertColour(Color.rgb(116, 56, 0), drawnCentre(editor));
        // 89.06 is 0.3086 x 120 + 0.6094 x 80 + 0.0820 x 40; each channel becomes 89.06 + 4 x (c -
        // 89.06), which gives 212.8, 52.8 and -107.2, and the last clamps to 0.
        saturation.setProgress(100); // x = 4 about luminance 89.06
        assertColour(Color.rgb(213, 53, 0), drawnCentre(editor));
        // Here each channel and its result add up to about 171: 120 goes to 51, 80 to 91 and 40 to
        // 131.
        hue.setProgress(180); // half turn: each channel mirrored about the luminance axis
        assertColour(Color.rgb(51, 91, 131), drawnCentre(editor));
        // Progress 300 gives the same colour as 180, so the turn is capped.
        hue.setProgress(300); // limited to 180 degrees
        assertColour(Color.rgb(51, 91, 131), drawnCentre(editor));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        // A plain file takes the folder's name, so the editor cannot create its save folder there;
        // the parents are made first so that createNewFile succeeds.
        File blocker = new File(Environment.getExternalStorageDirectory(), GalleryHelper.appTitle);
        blocker.getParentFile().mkdirs();
        blocker.createNewFile(); // a file where the folder should be
        Imageselection editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        editor.findViewById(R.id.save_button).performClick();
        idle();
        // A failed save shows this toast, starts no activity and leaves the editor open.
        assertEquals("Not saved, please try one more time", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void filterWithoutAPictureAsksToTryAgain() throws Exception {
        GalleryHelper.stickerBitmap = null;
        Imageselection editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        RecyclerView strip = editor.findViewById(R.id.recycler_view_filter);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Polls for about two seconds until the toast arrives from the delayed filter work.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("please try one more time", ShadowToast.getTextOfLatestToast());
        // The picture view holds a BitmapDrawable whose bitmap is null.
        assertEquals(null, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bottom)).getDrawable()).getBitmap());
    }

    @Test
    public void textStickerMovesAndIsRemovedOnlyAfterDeleteIsConfirmed() {
        Imageselection editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        editor.findViewById(R.id.text_button).performClick();
        // The text screen is built from the intent the editor started, as the system would launch
        // it.
        My_TextActivity text = Robolectric.buildActivity(My_TextActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((EditText) text.findViewById(R.id.textView22)).setText("Hi");
        idle();
        // Saving the text adds exactly one sticker view to the editor's sticker layout.
        text.findViewById(R.id.saveimage).performClick();
        RelativeLayout stickers = editor.findViewById(R.id.stickers_layout);
        assertEquals(1, stickers.getChildCount());
        View sticker = stickers.getChildAt(0);
        idle();

        // A drag from (10, 10) to (60, 40) moves the sticker by the finger's travel, 50 and 30 px,
        // and must not open the delete dialog.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        touch(sticker, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(50f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A tap asks before deleting: the negative button keeps the sticker, and the positive one
        // removes it once the looper has run.
        tap(sticker);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, stickers.getChildCount());
        tap(sticker);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stickers.getChildCount());
    }

    /**
     * Down and up at (5, 5) with no move in between, so the sticker sees a tap rather than a drag.
     */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and x and y are relative to the view because the
        // event goes straight to it; recycle hands the event back to the pool after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
