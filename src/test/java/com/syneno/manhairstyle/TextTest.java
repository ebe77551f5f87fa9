/*
 * Robolectric tests for My_TextActivity at a 480x800 dp screen, opened from Imageselection the way
 * the editor's Text button does. The setup gives the editor a blank 300x200 picture in
 * GalleryHelper.stickerBitmap, builds it, clicks the Text button and builds the text screen from
 * the intent that click started. The tests type text, choose fonts, colours, textures and shadows
 * through grids, seek bars and colour dialogs, and read the result from the preview view. Saving
 * finishes the text screen and is expected to add one sticker, equal to the preview, to the
 * editor's stickers_layout, or none when the text is blank.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.syneno.manhairstyle.text.My_TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TextTest {
    /**
     * Kept so the tests can read the stickers the text screen returns to it.
     */
    private Imageselection editor;
    private My_TextActivity text;
    /**
     * The styled preview view; its look is what saving turns into a sticker.
     */
    private TextView preview;

    /** Opens the text screen the way the editor's Text button does. */
    @Before
    public void openFromTheEditor() {
        // The editor needs a picture in place before it is built.
        GalleryHelper.stickerBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        idle();
        editor.findViewById(R.id.text_button).performClick();
        text = Robolectric.buildActivity(My_TextActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        preview = text.findViewById(R.id.highlight_view);
    }

    static void idle() {
        // Runs only tasks already due; delayed tasks are left waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String s) {
        ((EditText) text.findViewById(R.id.textView22)).setText(s);
        idle();
    }

    private static void pick(GridView grid, int position) {
        // A fresh cell view comes from the adapter and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Touches the shown wheel on its rim at 3 o'clock (red) and presses the dialog's positive button. */
    private static void pickRedOnTheWheel() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // x is the centre plus half the smaller side, the wheel's rim at 3 o'clock; a 300x300
        // wheel gives 150 + 150 = 300, at half height.
        float x = wheel.getWidth() / 2f + Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f, 0);
        wheel.dispatchTouchEvent(e);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void styledTextComesBackToTheEditorAsASticker() throws Exception {
        type("Hello");
        text.findViewById(R.id.iv_redo).performClick(); // Font
        pick((GridView) text.findViewById(R.id.line1), 2);
        text.findViewById(R.id.iv_undo).performClick(); // Colour
        pick((GridView) text.findViewById(R.id.add), 1);
        // Swatch position 1 is expected to give exactly this colour.
        assertEquals(Color.parseColor("#2086F5"), preview.getCurrentTextColor());
        text.findViewById(R.id.kumar_exit).performClick(); // Texture
        text.findViewById(R.id.socialnetwork_image).performClick(); // Patterns
        pick((GridView) text.findViewById(R.id.add_image), 0);
        // Choosing a pattern sets a shader on the preview's paint.
        assertTrue(preview.getPaint().getShader() != null);
        text.findViewById(R.id.iv_shadow).performClick();
        ((SeekBar) text.findViewById(R.id.llad_seekBar4)).setProgress(8);
        ((SeekBar) text.findViewById(R.id.llad_seekBar1)).setProgress(6); // keeps the offset
        // seekBar1 sets the shadow radius to 6, and the earlier 8 on seekBar4 still holds as the y
        // offset.
        assertEquals(6f, preview.getShadowRadius(), 0f);
        assertEquals(8f, preview.getShadowDy(), 0f);
        idle();
        Screens.save(text, "text");

        // The preview is drawn before saving, as the expected sticker image.
        Bitmap expected = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(expected));
        text.findViewById(R.id.saveimage).performClick();
        // Save is expected to close the text screen.
        assertTrue(text.isFinishing());

        RelativeLayout stickers = editor.findViewById(R.id.stickers_layout);
        // One sticker reaches the editor, of the preview's size and with the same pixels.
        assertEquals(1, stickers.getChildCount());
        Bitmap sticker = ((BitmapDrawable) ((ImageView) stickers.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(preview.getWidth(), sticker.getWidth());
        assertEquals(preview.getHeight(), sticker.getHeight());
        assertTrue(sticker.sameAs(expected));
        // Counts pixels more than half opaque; over 100 shows the sticker is not blank.
        int inked = 0;
        for (int y = 0; y < sticker.getHeight(); y++)
            for (int x = 0; x < sticker.getWidth(); x++)
                if (Color.alpha(sticker.getPixel(x, y)) > 128) inked++;
        assertTrue(inked > 100);
        idle();
        Screens.save(editor, "editor-text");
    }

    @Test
    public void colourDialogsSetTextAndShadowColourAndBlankTextAddsNothing() {
        type("Hi");
        text.findViewById(R.id.kumar_exit).performClick();
        // A texture is set first so the test can check that a picked colour clears it.
        pick((GridView) text.findViewById(R.id.add_image), 0); // a texture, then a picked colour replaces it
        text.findViewById(R.id.iv_undo).performClick();
        pick((GridView) text.findViewById(R.id.add), 8); // last swatch: the picker opens on green
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the picker as it opens gives green text and removes the texture's shader.
        assertEquals(Color.GREEN, preview.getCurrentTextColor());
        assertNull(preview.getPaint().getShader());

        text.findViewById(R.id.iv_shadow).performClick();
        ((SeekBar) text.findViewById(R.id.llad_seekBar3)).setProgress(4);
        text.findViewById(R.id.llad_Button1).performClick();
        pickRedOnTheWheel();
        assertEquals(Color.RED, preview.getShadowColor());
        assertEquals(4f, preview.getShadowDx(), 0f);
        // Picking the shadow colour leaves the x offset and the text colour as they were.
        assertEquals(Color.GREEN, preview.getCurrentTextColor());

        // Whitespace-only text: Save still finishes the screen but adds no sticker.
        type("   ");
        text.findViewById(R.id.saveimage).performClick();
        assertTrue(text.isFinishing());
        assertEquals(0, ((RelativeLayout) editor.findViewById(R.id.stickers_layout)).getChildCount());
    }

    @Test
    public void previewSpacesLowerCaseLettersAndBarsSetSpacingSizeAndFont() {
        type("AbC");
        CharSequence shown = ((Spanned) preview.getLayout().getText());
        // The preview's laid-out text is lower-cased with a no-break space between letters, while
        // getText keeps the typed "AbC".
        assertEquals("a\u00A0b\u00A0c", shown.toString());
        assertEquals("AbC", preview.getText().toString());
        ScaleXSpan[] gaps = ((Spanned) shown).getSpans(0, shown.length(), ScaleXSpan.class);
        // One gap per pair of letters, so 3 letters give 2 ScaleXSpans, at 0.12 by default.
        assertEquals(2, gaps.length);
        assertEquals(0.12f, gaps[0].getScaleX(), 1e-6f);

        ((SeekBar) text.findViewById(R.id.prune)).setProgress(9);
        idle();
        shown = preview.getLayout().getText();
        // Range 1 to 2 holds the first gap; prune at 9 widens it to scale 1.
        assertEquals(1f, ((Spanned) shown).getSpans(1, 2, ScaleXSpan.class)[0].getScaleX(), 1e-6f);
        ((SeekBar) text.findViewById(R.id.line4)).setProgress(50);
        // line4 at 50 is expected to give a 60 sp text size, compared in pixels for this screen's
        // density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60,
                text.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01f);

        GridView fonts = text.findViewById(R.id.line1);
        assertEquals(14, fonts.getAdapter().getCount());
        // Each of the 14 font cells is expected to give the preview that cell's own typeface.
        for (int i = 0; i < 14; i++) {
            Typeface cell = ((TextView) fonts.getAdapter().getView(i, null, fonts)).getTypeface();
            pick(fonts, i);
            assertEquals("font " + i, cell, preview.getTypeface());
        }
    }
}
