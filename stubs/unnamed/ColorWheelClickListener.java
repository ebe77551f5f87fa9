// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package unnamed;

import android.content.DialogInterface;

/** Positive-button callback of ColorWheelDialogBuilder; allColors is {selectedColor}. */
public interface ColorWheelClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
