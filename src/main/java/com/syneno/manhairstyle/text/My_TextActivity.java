/*
 * Runs a text-sticker editor: text typed into the input field is mirrored into a styled preview
 * view, and tab views choose which of four option panels is visible (font grid, swatch grid,
 * texture shader grid, shadow sliders). Font, swatch, shader and slider listeners each restyle the
 * preview directly. Shadow offset, radius and color are kept in fields, so every shadow update
 * re-applies all four together. The shader grid reads sourceType to pick which texture array its
 * clicked position indexes, so whichever tab sets that grid's adapter also sets this field. On
 * confirm the preview is drawn into a bitmap, handed back through the static callback as a
 * touchable ImageView, and the activity finishes.
 */
package com.syneno.manhairstyle.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.manhairstyle.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import yuku.ambilwarna.AmbilWarnaDialog;

import unnamed.ImageArrayAdapter;
import unnamed.RandomHelper;
import unnamed.StickerTouchListener;
import unnamed.TextResources;

/**
 * Holds all editor state; views are looked up in onCreate, so every listener below relies on
 * onCreate having run first.
 */
public class My_TextActivity extends Activity {

    /**
     * Asset font names in grid order; FontItemClickListener maps each click position to the same
     * name by its own branches, so reordering this array means reordering those branches too.
     */
    private final String[] fontFiles = {"a.ttf", "b.ttf", "c.ttf", "d.TTF", "e.TTF",
            "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF", "m.TTF",
            "n.OTF", "o.TTF"};

    /**
     * Shadow values shared by the three shadow sliders and the color dialog; only shadowRadius is
     * initialised (5), while dx and dy start at Java's default of 0.
     */
    int shadowDx, shadowDy, shadowRadius = 5;

    private RelativeLayout canvasLayout;

    /**
     * Static, so it is set through setCallback rather than passed to the activity;
     * ConfirmClickListener calls it, so it must be set before a confirm with non-blank text.
     */
    static ImageCallback callback;

    private Context activityContext;

    private GridView textureGrid;
    private ImageView confirmButton;

    private EditText textInput;
    private LetterSpacingTextView previewText;

    private GridView fontGrid;
    private LinearLayout colorPanel;
    private TextView fontTab, colorTab, textureTab, pictureTab, patternTab,
            backgroundTab, shadowTab;

    private GridView shaderGrid;
    private Bitmap shaderBitmap;
    private ImageArrayAdapter shaderAdapter;
    /**
     * Used as the shadow color, not the text color: the color dialog stores its choice here and
     * every setShadowLayer call passes it.
     */
    private int selectedColor = Color.WHITE;
    private InputMethodManager inputMethodManager;
    private LinearLayout shadowPanel;
    /**
     * Swatch colors for grid positions 0 to 7; position 8 opens the custom picker instead, so no
     * ninth entry is read.
     */
    private int[] textColors = {Color.parseColor("#7EFF00"), Color.parseColor("#2086F5"),
            Color.parseColor("#FFC300"), Color.parseColor("#49FA3C"),
            Color.parseColor("#957801"), Color.parseColor("#CF4213"),
            Color.parseColor("#B229FF"), Color.parseColor("#E6CD85")};

    /**
     * Nine swatch images shown in textureGrid; positions 0 to 7 pick from textColors and position
     * 8 is the custom picker entry.
     */
    private final int[] replacementTextures = {R.drawable.txt1,
            R.drawable.txt3, R.drawable.txt4, R.drawable.txt5,
            R.drawable.txt6, R.drawable.txt7, R.drawable.txt8,
            R.drawable.txt9, R.drawable.fx99};

    private SeekBar letterSpacingSeekBar, textSizeSeekBar, shadowDxSeekBar,
            shadowDySeekBar, shadowRadiusSeekBar;

    private LinearLayout colorButton;

    // 0 = pictures, 1 = patterns, 2 = backgrounds
    private int sourceType = 0;

    /**
     * Replaces any earlier callback, so a confirm delivers to whichever one was registered last.
     */
    public static void setCallback(ImageCallback callback) {
        My_TextActivity.callback = callback;
    }

    class ColorItemClickListener implements
            AdapterView.OnItemClickListener {
        /**
         * Clears the paint shader before applying the picked color, because a shader on the paint
         * would otherwise keep drawing over the solid text color.
         */
        class ColorPickerCallback implements AmbilWarnaDialog.OnAmbilWarnaListener {

            public void onOk(AmbilWarnaDialog dialog, int color) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
            }

            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }

        /**
         * Example: position 2 clears the shader and sets the text to #FFC300; position 8 opens the
         * picker seeded with opaque green (0xff00ff00) and returns without changing anything until
         * OK.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // the last swatch opens a custom color picker
            if (position == 8) {
                (new AmbilWarnaDialog(My_TextActivity.this, 0xff00ff00,
                        true, new ColorPickerCallback())).show();
                return;
            } else {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(textColors[position]);
                return;
            }
        }
    }

    class ConfirmClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Blank or whitespace-only text creates no sticker, but the activity still finishes
            // below in either case.
            if (previewText.getText() != null
                    && previewText.getText().toString().trim().length() > 0) {
                // The bitmap takes the preview view's current laid-out size, so the sticker
                // carries exactly what is shown, including shadow and shader.
                Bitmap bitmap = Bitmap.createBitmap(
                        previewText.getWidth(),
                        previewText.getHeight(), Bitmap.Config.ARGB_8888);
                previewText.draw(new Canvas(bitmap));

                // Also stored in the shared TextResources field, so other code can read the latest
                // rendered text without going through the callback.
                TextResources.textDrawable = new BitmapDrawable(getResources(), bitmap);

                ImageView imageView = new ImageView(My_TextActivity.this);
                imageView.setImageBitmap(bitmap);
                // Gives the sticker an id from RandomHelper.randInt(100, 1000) and makes it
                // draggable through StickerTouchListener before it is handed to the callback.
                imageView.setId(RandomHelper.randInt(100, 1000));
                imageView.setOnTouchListener(new StickerTouchListener());
                callback.onImageCreated(imageView);
            }
            finish();
        }
    }

    class PatternTabClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            // Sets sourceType to 1 together with the adapter so the shader grid click handler
            // indexes patternTextures for the positions now on screen.
            sourceType = 1;
            shaderAdapter = new ImageArrayAdapter(getApplicationContext(),
                    TextResources.patternTextures);
            shaderGrid.setAdapter(shaderAdapter);
        }
    }

    class PictureTabClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            // Value 0 makes the shader grid click handler index pictureTextures, matching the
            // adapter set here.
            sourceType = 0;
            shaderAdapter = new ImageArrayAdapter(getApplicationContext(),
                    TextResources.pictureTextures);
            shaderGrid.setAdapter(shaderAdapter);
        }
    }

    class TextureTabClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            // Each tab listener shows exactly one of the four panels and hides the other three; a
            // new panel has to be hidden in all of them.
            fontGrid.setVisibility(GridView.GONE);
            colorPanel.setVisibility(LinearLayout.GONE);
            textureGrid.setVisibility(GridView.VISIBLE);
            shadowPanel.setVisibility(LinearLayout.GONE);
        }
    }

    class ColorTabClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            fontGrid.setVisibility(GridView.GONE);
            colorPanel.setVisibility(LinearLayout.VISIBLE);
            textureGrid.setVisibility(GridView.GONE);
            shadowPanel.setVisibility(LinearLayout.GONE);
        }
    }

    class FontTabClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            fontGrid.setVisibility(GridView.VISIBLE);
            colorPanel.setVisibility(LinearLayout.GONE);
            textureGrid.setVisibility(GridView.GONE);
            shadowPanel.setVisibility(LinearLayout.GONE);
        }
    }

    class FocusLostListener implements View.OnFocusChangeListener {

        public void onFocusChange(View view, boolean hasFocus) {
            // Hides the keyboard only when focus leaves the input; HIDE_NOT_ALWAYS leaves it up if
            // it was forced open.
            if (!hasFocus)
                inputMethodManager
                        .hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    class PreviewTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Copies the whole current text on each change rather than applying the changed range,
            // so the preview always equals the input.
            syncPreviewText();
        }
    }

    class FontItemClickListener implements
            AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Each position loads the same asset named at fontFiles[position], creating a new
            // Typeface from assets on every click; positions outside 0 to 13 leave the typeface
            // unchanged.
            if (position == 0)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "a.ttf"));
            else if (position == 1)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "b.ttf"));
            else if (position == 2)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "c.ttf"));
            else if (position == 3)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "d.TTF"));
            else if (position == 4)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "e.TTF"));
            else if (position == 5)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "g.TTF"));
            else if (position == 6)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "h.TTF"));
            else if (position == 7)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "i.TTF"));
            else if (position == 8)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "j.TTF"));
            else if (position == 9)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "k.TTF"));
            else if (position == 10)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "l.TTF"));
            else if (position == 11)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "m.TTF"));
            else if (position == 12)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "n.OTF"));
            else if (position == 13)
                previewText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "o.TTF"));
        }
    }

    /**
     * Receives the finished sticker view from ConfirmClickListener.
     */
    public interface ImageCallback {

        void onImageCreated(ImageView imageView);
    }

    /**
     * Shows each font by drawing the word "Text" in it; getItem returns null, so callers go by
     * position, which indexes items.
     */
    public class FontAdapter extends BaseAdapter {

        Context context;
        String[] items;

        public FontAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new cell on every call without reusing the passed-in view, so the font
            // asset is loaded again each time a cell is shown.
            view = getLayoutInflater().inflate(R.layout.fragmentfont, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.llad_textView);
            textView.setText(items[position]);
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    items[position]));
            // Replaces the file name set above, so every cell shows the same word, each in its own
            // typeface.
            textView.setText("Text");
            return view;
        }
    }

    /**
     * Binds all views, then installs adapters and listeners; the preview has no font, color,
     * shader or shadow applied until a control is used.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acmanager_social);

        activityContext = this;

        textInput = (EditText) findViewById(R.id.textView22);
        previewText = (LetterSpacingTextView) findViewById(R.id.highlight_view);
        fontGrid = (GridView) findViewById(R.id.line1);
        colorPanel = (LinearLayout) findViewById(R.id.lytChooseBSD);
        textureGrid = (GridView) findViewById(R.id.add);

        fontTab = (TextView) findViewById(R.id.iv_redo);
        colorTab = (TextView) findViewById(R.id.kumar_exit);
        textureTab = (TextView) findViewById(R.id.iv_undo);

        colorButton = (LinearLayout) findViewById(R.id.llad_Button1);

        pictureTab = (TextView) findViewById(R.id.tv_point);
        patternTab = (TextView) findViewById(R.id.socialnetwork_image);
        backgroundTab = (TextView) findViewById(R.id.text);

        confirmButton = (ImageView) findViewById(R.id.saveimage);
        canvasLayout = (RelativeLayout) findViewById(R.id.main_at);

        shaderGrid = (GridView) findViewById(R.id.add_image);

        letterSpacingSeekBar = (SeekBar) findViewById(R.id.prune);
        textSizeSeekBar = (SeekBar) findViewById(R.id.line4);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.llad_seekBar1);
        shadowDxSeekBar = (SeekBar) findViewById(R.id.llad_seekBar3);
        shadowDySeekBar = (SeekBar) findViewById(R.id.llad_seekBar4);

        inputMethodManager = (InputMethodManager) activityContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowTab = (TextView) findViewById(R.id.iv_shadow);
        shadowPanel = (LinearLayout) findViewById(R.id.lytChooseActiviy);

        // Runs before the size listener is attached below, so it only places the thumb; the size
        // changes once the slider moves, where progress 20 gives 30.
        textSizeSeekBar.setProgress(20);

        setupTextures();

        // The shader grid starts on pictureTextures, matching sourceType's initial value of 0.
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new FontItemClickListener());

        shaderAdapter = new ImageArrayAdapter(getApplicationContext(),
                TextResources.pictureTextures);

        shaderGrid.setAdapter(shaderAdapter);

        textInput.addTextChangedListener(new PreviewTextWatcher());
        textInput.setOnFocusChangeListener(new FocusLostListener());

        fontGrid.setOnItemClickListener(new FontItemClickListener());

        fontTab.setOnClickListener(new FontTabClickListener());
        colorTab.setOnClickListener(new ColorTabClickListener());
        textureTab.setOnClickListener(new TextureTabClickListener());
        pictureTab.setOnClickListener(new PictureTabClickListener());
        patternTab.setOnClickListener(new PatternTabClickListener());

        shadowTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shadowPanel.setVisibility(LinearLayout.VISIBLE);
                fontGrid.setVisibility(GridView.GONE);
                colorPanel.setVisibility(LinearLayout.GONE);
                textureGrid.setVisibility(GridView.GONE);
            }

        });

        // Opens a flower-style color wheel seeded with the current shadow color; only OK changes
        // anything, while live selection and cancel do nothing.
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(activityContext)
                        .setTitle("Choose color")
                        .initialColor(selectedColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            public void onColorSelected(int color) {
                            }

                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int color, Integer[] allColors) {
                                // Stores the color first so later slider moves keep it, then
                                // re-applies the shadow with the current radius and offsets.
                                selectedColor = color;
                                previewText.setShadowLayer(shadowRadius,
                                        shadowDx, shadowDy, selectedColor);
                            }
                        })
                        .setNegativeButton("cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).build().show();
            }

        });

        letterSpacingSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Passes the raw slider progress straight to the preview's letter spacing
                        // setter.
                        previewText.setLetterSpacing(progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        textSizeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The offset keeps the smallest size at 10 sp even at progress 0; for
                        // example progress 25 gives 35 sp.
                        previewText.setTextSize(progress + 10);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        shadowRadiusSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Each shadow slider updates only its own field, then re-applies all four
                        // shadow values so the other settings are preserved.
                        shadowRadius = progress;
                        previewText.setShadowLayer(shadowRadius, shadowDx,
                                shadowDy, selectedColor);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        shadowDxSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Same pattern as the radius slider: store dx, then re-apply radius, both
                        // offsets and selectedColor.
                        shadowDx = progress;
                        previewText.setShadowLayer(shadowRadius, shadowDx,
                                shadowDy, selectedColor);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        shadowDySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Same pattern: store dy, then re-apply the full shadow layer.
                        shadowDy = progress;
                        previewText.setShadowLayer(shadowRadius, shadowDx,
                                shadowDy, selectedColor);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        backgroundTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Value 2 makes the shader grid click handler index backgroundTextures, matching
                // the adapter set here.
                sourceType = 2;
                shaderAdapter = new ImageArrayAdapter(getApplicationContext(),
                        TextResources.backgroundTextures);

                shaderGrid.setAdapter(shaderAdapter);
            }
        });

        shaderGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        // Position indexes the array chosen by sourceType, which is why each
                        // source tab sets sourceType and the adapter together; with no matching
                        // branch, shaderBitmap keeps its earlier value.
                        if (sourceType == 0)
                            shaderBitmap = BitmapFactory
                                    .decodeResource(
                                            getResources(),
                                            TextResources.pictureTextures[position]);
                        else if (sourceType == 1)
                            shaderBitmap = BitmapFactory
                                    .decodeResource(
                                            getResources(),
                                            TextResources.patternTextures[position]);
                        else if (sourceType == 2) {
                            shaderBitmap = BitmapFactory
                                    .decodeResource(
                                            getResources(),
                                            TextResources.backgroundTextures[position]);
                        }
                        // MIRROR on both axes tiles the texture with alternately flipped copies,
                        // so text wider or taller than the image is still filled.
                        BitmapShader bitmapshader = new BitmapShader(
                                shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        // The shader overrides the solid text color until a swatch clears it;
                        // invalidate asks for a redraw because only the paint changed.
                        previewText.getPaint().setShader(bitmapshader);
                        previewText.invalidate();
                    }
                });

        confirmButton.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Called from PreviewTextWatcher on every edit of the input field.
     */
    private void syncPreviewText() {
        previewText.setText(textInput.getText().toString());
    }

    /**
     * Can be overridden; wires replacementTextures to ColorItemClickListener, whose position
     * branches assume this array's order and length.
     */
    protected void setupTextures() {
        textureGrid.setAdapter(new ImageArrayAdapter(getApplicationContext(), replacementTextures));
        textureGrid.setOnItemClickListener(new ColorItemClickListener());
    }

}
