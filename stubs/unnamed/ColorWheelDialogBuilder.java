// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Builds an AlertDialog holding a 240dp ColorWheelView. */
public class ColorWheelDialogBuilder {
    private final Context context;
    private final ColorWheelView wheel;
    private String title, positiveText, negativeText;
    private ColorWheelClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorWheelDialogBuilder(Context context) {
        this.context = context;
        this.wheel = new ColorWheelView(context);
    }

    public static ColorWheelDialogBuilder with(Context context) { return new ColorWheelDialogBuilder(context); }

    public ColorWheelDialogBuilder setTitle(String title) { this.title = title; return this; }

    public ColorWheelDialogBuilder initialColor(int color) { wheel.setSelectedColor(color); return this; }

    public ColorWheelDialogBuilder wheelType(ColorWheelView.WheelType type) { return this; }

    public ColorWheelDialogBuilder density(int density) { return this; }

    public ColorWheelDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        wheel.setOnColorSelectedListener(l);
        return this;
    }

    public ColorWheelDialogBuilder setPositiveButton(String text, ColorWheelClickListener l) {
        positiveText = text;
        positiveListener = l;
        return this;
    }

    public ColorWheelDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        negativeText = text;
        negativeListener = l;
        return this;
    }

    public AlertDialog build() {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(ColorWheelView.wrap(wheel, 240));
        if (positiveText != null) b.setPositiveButton(positiveText, (d, which) -> {
            int c = wheel.getSelectedColor();
            if (positiveListener != null) positiveListener.onClick(d, c, new Integer[]{c});
        });
        if (negativeText != null) b.setNegativeButton(negativeText, negativeListener);
        return b.create();
    }
}
