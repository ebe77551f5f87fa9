/*
 * Robolectric tests of the cut-out screen. Each test puts a synthetic bitmap in
 * GalleryHelper.cropBitmap, builds CutOutActivity, and drives the draw view with MotionEvents
 * dispatched through the decor view at points mapped from bitmap to window coordinates. Results
 * are checked by drawing the view into a fresh transparent bitmap and sampling it at mapped
 * points. Auto clear runs from a posted runnable, so the tests idle the main looper before
 * checking its result.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

import com.syneno.manhairstyle.backremove.AddSticker;
import com.syneno.manhairstyle.backremove.CutOutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {

    private CutOutActivity activity;
    private View drawView;

    /** 100x100 white picture with a red 40x40 square in the middle. */
    @Before
    public void openWithShape() {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        // fill's right and bottom are exclusive, so the red square covers pixels 30 to 69 on both
        // axes.
        fill(source, 30, 30, 70, 70, Color.RED);
        open(source);
    }

    private void open(Bitmap source) {
        // Set before the activity is built, as this field is the only picture the test gives it.
        GalleryHelper.cropBitmap = source;
        activity = Robolectric.buildActivity(CutOutActivity.class).setup().get();
        drawView = activity.findViewById(R.id.draw_view);
    }

    @Test
    public void autoAndManualClearUndoRedoThenDoneOpensStickers() throws Exception {
        // toView maps into the view's current size, so every touch and pixel check relies on a
        // laid-out view.
        assertTrue(drawView.getWidth() > 0 && drawView.getHeight() > 0);
        click(R.id.btn_auto_clear);
        tap(5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(pixel(shown, 5, 5)));
        // (95, 50) is white but can be reached only around the red square, showing the fill
        // spreads through the whole connected white border.
        assertEquals(0, Color.alpha(pixel(shown, 95, 50)));
        assertEquals(Color.RED, pixel(shown, 50, 50));

        click(R.id.btn_manual_clear);
        stroke(35, 50, 65, 50);
        shown = shown();
        assertEquals(0, Color.alpha(pixel(shown, 50, 50)));
        // The brush at its starting width covers at least 5 bitmap pixels on each side of the line
        // but not 15, so (50, 45) is cleared and (50, 35) stays red.
        assertEquals(0, Color.alpha(pixel(shown, 50, 45)));
        assertEquals(Color.RED, pixel(shown, 50, 35));

        // The whole stroke was one undo step, so one undo restores the red centre and one redo
        // clears it again.
        click(R.id.btn_undo);
        assertEquals(Color.RED, pixel(shown(), 50, 50));
        click(R.id.btn_redo);
        assertEquals(0, Color.alpha(pixel(shown(), 50, 50)));
        Screens.save(activity, "cut_out");

        click(R.id.btn_done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSticker.class.getName(), next.getComponent().getClassName());
        AddSticker sticker = Robolectric.buildActivity(AddSticker.class, next).setup().get();
        Bitmap main = ((BitmapDrawable) ((ImageView) sticker.findViewById(R.id.main_image)).getDrawable()).getBitmap();
        // The next screen's main image must equal both the shared cut-out field and what the draw
        // view showed, so the erased picture is passed on unchanged.
        assertTrue(main.sameAs(GalleryHelper.cutOutBitmap));
        assertTrue(main.sameAs(shown()));
    }

    @Test
    public void modeButtonsAreOneChoiceAndZoomLeavesTouchesToTheZoomLayout() {
        View manual = activity.findViewById(R.id.btn_manual_clear);
        View auto = activity.findViewById(R.id.btn_auto_clear);
        View zoom = activity.findViewById(R.id.btn_zoom);
        assertTrue(manual.isActivated() && !auto.isActivated() && !zoom.isActivated());
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());

        click(R.id.btn_auto_clear);
        click(R.id.btn_auto_clear);
        assertTrue(auto.isActivated() && !manual.isActivated() && !zoom.isActivated());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tool_panel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seek_bar).getVisibility());

        click(R.id.btn_zoom);
        assertTrue(zoom.isActivated() && !manual.isActivated() && !auto.isActivated());
        GestureFrameLayout zoomView = activity.findViewById(R.id.zoom_view);
        // A double tap zooms the layout in and leaves the picture untouched.
        long t = SystemClock.uptimeMillis();
        // Each down/up pair shares its down time, and the second pair starts 150 ms after the
        // first, inside the double-tap window.
        send(t, t, MotionEvent.ACTION_DOWN, 50, 50);
        send(t, t + 50, MotionEvent.ACTION_UP, 50, 50);
        send(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50);
        send(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50);
        // Two seconds of looper time let the zoom animation finish before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(zoomView.getController().getState().getZoom() > 1.5f);
        assertEquals(Color.RED, pixel(shown(), 50, 50));
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());

        click(R.id.btn_manual_clear);
        assertTrue(manual.isActivated() && !zoom.isActivated());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_panel).getVisibility());
        assertFalse(zoomView.getController().getSettings().isZoomEnabled());
    }

    @Test
    public void autoClearShowsTheOverlayAndClearsOnlyTheConnectedSimilarArea() {
        // White top, grey 225 (30 off white) below it, grey 224 at the bottom with a white island.
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        // Tolerance check against the tapped white: 225 is 30 off on each channel and is cleared,
        // while 224 is 31 off and stays.
        fill(source, 0, 50, 100, 75, Color.rgb(225, 225, 225));
        fill(source, 0, 75, 100, 100, Color.rgb(224, 224, 224));
        fill(source, 40, 88, 60, 96, Color.WHITE);
        open(source);
        View frame = activity.findViewById(R.id.hiddenFrame);
        click(R.id.btn_auto_clear);
        tap(50, 10);
        // The overlay is visible right after the tap because the fill itself is posted and has not
        // run yet.
        assertEquals(View.VISIBLE, frame.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(pixel(shown, 50, 60)));
        assertEquals(Color.rgb(224, 224, 224), pixel(shown, 20, 85));
        // This white island matches the tapped colour but is enclosed by 224 grey, so the
        // 4-connected fill never reaches it.
        assertEquals(Color.WHITE, pixel(shown, 50, 92));

        // A tap beside the picture or on a cleared area adds no step: one undo empties the list.
        tap(-5, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        // The tapped pixel is already transparent, so floodClear returns before pushing an undo
        // step.
        tap(50, 10);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_undo);
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
        assertEquals(Color.WHITE, pixel(shown(), 50, 10));
    }

    @Test
    public void undoKeepsTenStepsANewStrokeDropsRedoAndTheBarSetsTheBrush() {
        // Twelve taps in the default manual mode on a 4x3 grid with 28-pixel steps, each a
        // separate undo step; only the latest 10 are kept.
        for (int i = 0; i < 12; i++) {
            tap(8 + i % 4 * 28, 8 + i / 4 * 28);
        }
        View undo = activity.findViewById(R.id.btn_undo);
        for (int i = 0; i < 10; i++) {
            assertTrue(undo.isEnabled());
            undo.performClick();
        }
        assertFalse(undo.isEnabled());
        // Ten undos leave the first two taps, at (8, 8) and (36, 8), applied because their steps
        // were dropped: (36, 8) stays clear while the third tap at (64, 8) is undone.
        assertEquals(0, Color.alpha(pixel(shown(), 36, 8)));
        assertEquals(Color.WHITE, pixel(shown(), 64, 8));
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
        tap(50, 95);
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());

        // Drag the brush bar from 50 down to about 20: the stroke gets thinner.
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 80},
                {MotionEvent.ACTION_MOVE, 54}, {MotionEvent.ACTION_UP, 54}}) {
            // Events run along the bar's vertical middle; x moves from 100 to 54, which the
            // assertion below expects to put the progress between 10 and 30.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        assertTrue(bar.getProgress() > 10 && bar.getProgress() < 30);
        stroke(35, 50, 65, 50);
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(pixel(shown, 50, 50)));
        // With the thinner brush, 5 pixels off the line is no longer erased, unlike the same
        // stroke in the first test.
        assertEquals(Color.RED, pixel(shown, 50, 45));
    }

    // --- helpers ---

    private static void fill(Bitmap b, int left, int top, int right, int bottom, int color) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                b.setPixel(x, y, color);
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The fit-centre matrix DrawView uses, bitmap to view coordinates. */
    private float[] toView(float bx, float by) {
        Matrix m = new Matrix();
        // Assumes the 100x100 bitmap that every test uses.
        m.setRectToRect(new RectF(0, 0, 100, 100),
                new RectF(0, 0, drawView.getWidth(), drawView.getHeight()), Matrix.ScaleToFit.CENTER);
        float[] p = {bx, by};
        m.mapPoints(p);
        int[] loc = new int[2];
        drawView.getLocationInWindow(loc);
        // The window offset is added because the events go to the decor view in window
        // coordinates.
        return new float[] {p[0] + loc[0], p[1] + loc[1]};
    }

    private void send(int action, float bx, float by) {
        long now = SystemClock.uptimeMillis();
        send(now, now, action, bx, by);
    }

    private void send(long downTime, long time, int action, float bx, float by) {
        float[] p = toView(bx, by);
        MotionEvent e = MotionEvent.obtain(downTime, time, action, p[0], p[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float bx, float by) {
        send(MotionEvent.ACTION_DOWN, bx, by);
        send(MotionEvent.ACTION_UP, bx, by);
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        send(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        send(MotionEvent.ACTION_UP, x1, y1);
    }

    /** What the draw view paints, on a transparent canvas. */
    private Bitmap shown() {
        Bitmap b = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(b));
        return b;
    }

    private int pixel(Bitmap shown, float bx, float by) {
        float[] p = toView(bx, by);
        int[] loc = new int[2];
        drawView.getLocationInWindow(loc);
        // Subtracts the offset toView added, giving a point inside the drawn view bitmap;
        // truncation picks the pixel that contains it.
        return shown.getPixel((int) (p[0] - loc[0]), (int) (p[1] - loc[1]));
    }
}
