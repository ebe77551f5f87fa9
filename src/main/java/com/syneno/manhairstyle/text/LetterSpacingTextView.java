package com.syneno.manhairstyle.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {
    /**
     * Default 0.2 gives a space scale of (0.2 + 1) / 10 = 0.12.
     */
    private float letterSpacing = 0.2f;
    /**
     * Left without an initializer: TextView's constructor has already set it through setText.
     */
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public  LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super, so spacing applied during super used letterSpacing 0
        // (scale 0.1); this reapplies it at 0.2. The other constructors skip this step.
        text = getText();
        applySpacing();
        invalidate();
    }

    public  LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;

    }
    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The given BufferType is ignored; the displayed text is always set as SPANNABLE.
        this.text = text;
        applySpacing();
    }
    @Override
    public CharSequence getText() {
        return this.text;
    }

    private void applySpacing() {
        if (this.text == null)
            return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.text.length(); i++) {
            // Each character is lowercased on its own before being appended.
            String strChar = ("" + this.text.charAt(i)).toLowerCase();
            builder.append(strChar);
            if (i + 1 < this.text.length())
                builder.append("\u00A0");
        }
        SpannableString finalText = new SpannableString(builder.toString());

        // The inserted spaces sit at the odd indices, so stepping by 2 from 1 scales only the
        // spaces and not the letters.
        if (builder.toString().length() > 1)
            for (int i = 1; i < builder.toString().length(); i += 2)
                finalText.setSpan(new ScaleXSpan((this.letterSpacing + 1) / 10), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
