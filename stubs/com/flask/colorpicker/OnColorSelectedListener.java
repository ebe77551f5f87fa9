// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package com.flask.colorpicker;

/** Called each time the user picks a colour on a ColorPickerView. */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
