// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/** Builds an AlertDialog holding a 240dp ColorPickerView. */
public class ColorPickerDialogBuilder {
    private final Context context;
    private final ColorPickerView wheel;
    private String title, positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.wheel = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }

    public ColorPickerDialogBuilder setTitle(String title) { this.title = title; return this; }

    public ColorPickerDialogBuilder initialColor(int color) { wheel.setSelectedColor(color); return this; }

    /**
     * This and density below ignore their arguments in this stub, while the library uses the wheel
     * type and density to shape the wheel it draws.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }

    public ColorPickerDialogBuilder density(int density) { return this; }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        wheel.setOnColorSelectedListener(l);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener l) {
        positiveText = text;
        positiveListener = l;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        negativeText = text;
        negativeListener = l;
        return this;
    }

    public AlertDialog build() {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wrap(wheel, 240));
        if (positiveText != null) b.setPositiveButton(positiveText, (d, which) -> {
            int c = wheel.getSelectedColor();
            if (positiveListener != null) positiveListener.onClick(d, c, new Integer[]{c});
        });
        if (negativeText != null) b.setNegativeButton(negativeText, negativeListener);
        return b.create();
    }

    /** Puts the wheel, sizeDp square, centred in a FrameLayout for use as a dialog view. */
    private static FrameLayout wrap(ColorPickerView wheel, int sizeDp) {
        int px = Math.round(sizeDp * wheel.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(wheel.getContext());
        frame.addView(wheel, new FrameLayout.LayoutParams(px, px, Gravity.CENTER));
        return frame;
    }
}
