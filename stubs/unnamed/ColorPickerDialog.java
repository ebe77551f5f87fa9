// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** Shows a ColorWheelView in an AlertDialog; OK reports the picked colour, Cancel reports onCancel. */
public class ColorPickerDialog {

    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    private final AlertDialog dialog;
    private final ColorWheelView wheel;

    public ColorPickerDialog(Context context, int initialColor, boolean showAlpha,
                             OnColorPickedListener listener) {
        wheel = new ColorWheelView(context);
        wheel.setSelectedColor(initialColor);
        dialog = new AlertDialog.Builder(context)
                .setView(ColorWheelView.wrap(wheel, 240))
                .setPositiveButton("OK", (d, w) -> {
                    if (listener != null) listener.onColorPicked(this, wheel.getSelectedColor());
                })
                .setNegativeButton("Cancel", (d, w) -> {
                    if (listener != null) listener.onCancel(this);
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel(this);
                })
                .create();
    }

    public void show() { dialog.show(); }
}
