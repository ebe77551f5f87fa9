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

import com.syneno.manhairstyle.backremove.AddSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import unnamed.GalleryHelper;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private AddSticker activity;
    private ViewGroup stickers;

    /** A 200x200 photo: transparent with a blue band along its bottom. */
    @Before
    public void open() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 170; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        GalleryHelper.bitmapSlotC = photo;
        activity = Robolectric.buildActivity(AddSticker.class).setup().get();
        stickers = activity.findViewById(R.id.sticker_container);
        idle();
    }

    @Test
    public void stripsAddStickersBackgroundPickAndSaveOpensTheEditor() throws Exception {
        int[][] strips = {
                {R.id.stickers_button, R.id.thumbnails_list_sticker, GalleryHelper.hatIds.length},
                {R.id.emoji_button, R.id.thumbnails_list_emoji, GalleryHelper.eyeIds.length},
                {R.id.people_button, R.id.thumbnails_list_people, GalleryHelper.frameIdsSetA.length},
                {R.id.shapes_button, R.id.thumbnails_list_shape, GalleryHelper.beardIds.length},
                {R.id.background_button, R.id.thumbnails_list_background, GalleryHelper.mustacheIds.length},
                {R.id.texture_button, R.id.thumbnails_list_texture, GalleryHelper.hairIdsSetA.length}};
        for (int[] strip : strips) {
            activity.findViewById(strip[0]).performClick();
            RecyclerView list = activity.findViewById(strip[1]);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(strip[2], list.getAdapter().getItemCount());
        }

        activity.findViewById(R.id.stickers_button).performClick();
        idle();
        tapThumbnail(R.id.thumbnails_list_sticker, 0);
        assertEquals(1, stickers.getChildCount());
        StickerView first = (StickerView) stickers.getChildAt(0);
        assertTrue(inEdit(first, 96));
        tapThumbnail(R.id.thumbnails_list_sticker, 1);
        assertEquals(2, stickers.getChildCount());
        assertTrue(inEdit((StickerView) stickers.getChildAt(1), 96));
        assertFalse(inEdit(first, 96));

        activity.findViewById(R.id.close_list_button).performClick();
        idle();
        ViewGroup picker = activity.findViewById(R.id.background_picker);
        View third = picker.getChildAt(2);
        tap(picker, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        settle();
        View canvas = activity.findViewById(R.id.canvas);
        assertTrue(((BitmapDrawable) canvas.getBackground()).getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.f3)));
        assertEquals(canvas.getWidth(), canvas.getHeight());
        Screens.save(activity, "stickers");

        activity.findViewById(R.id.save_button).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), next.getComponent().getClassName());
        Bitmap saved = GalleryHelper.bitmapSlotD;
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(160, 300));
        Bitmap top = render(stickers.getChildAt(1));
        int x = 160, y = 160;
        assertEquals(255, Color.alpha(top.getPixel(x, y)));
        assertEquals(top.getPixel(x, y), saved.getPixel(x, y));
        assertFalse(shows(saved, 96));
    }

    // --- helpers ---

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the picker's scroll run frame by frame: it reposts itself until the clock moves on. */
    private static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !main.isIdle(); i++) {
            main.runOneTask();
            SystemClock.sleep(16);
        }
        idle();
    }

    private static void tap(View target, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(down);
        target.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private void tapThumbnail(int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        View row = list.getChildAt(index);
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        idle();
    }

    private static Bitmap render(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** In edit, a sticker of this size, centred, shows the red delete control at its top-left. */
    private static boolean inEdit(View sticker, int size) {
        return shows(render(sticker), size);
    }

    private static boolean shows(Bitmap b, int size) {
        return b.getPixel((b.getWidth() - size) / 2, (b.getHeight() - size) / 2 - 8) == Color.RED;
    }
}
