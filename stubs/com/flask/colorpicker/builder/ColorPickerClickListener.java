// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Positive-button callback of ColorPickerDialogBuilder; allColors is {selectedColor}. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
