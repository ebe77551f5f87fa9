package com.syneno.manhairstyle.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip of items; a tap scrolls to an item and selects it.
 */
public class HorizontalView extends Gallery {
    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
