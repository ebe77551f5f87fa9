// Stand-in for the colour picker library (not served): a small working replacement written for this project.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour wheel: hue runs clockwise from red at 3 o'clock, saturation grows from white at
 * the centre to full at radius min(width, height) / 2; value is always 1. Touching picks the
 * colour under the finger (points outside the circle count as the rim).
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER }

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getSelectedColor() { return selectedColor; }

    public void setSelectedColor(int color) { selectedColor = color; invalidate(); }

    public void setOnColorSelectedListener(OnColorSelectedListener l) { listener = l; }

    private float radius() { return Math.min(getWidth(), getHeight()) / 2f; }

    /** Colour of the wheel at view coordinates (x, y). */
    public int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, r = radius();
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360f;
        float sat = r <= 0 ? 0f : Math.min(1f, (float) Math.hypot(dx, dy) / r);
        return Color.HSVToColor(new float[]{hue, sat, 1f});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f, r = Math.max(1f, Math.min(w, h) / 2f);
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1f, 1f});
        huePaint.setShader(new SweepGradient(cx, cy, hues, null));
        satPaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, huePaint);
        canvas.drawCircle(cx, cy, r, satPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double a = Math.toRadians(hsv[0]);
        float mx = cx + (float) Math.cos(a) * hsv[1] * r, my = cy + (float) Math.sin(a) * hsv[1] * r;
        markerPaint.setColor(hsv[2] > 0.5f && hsv[1] < 0.3f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, 6 * getResources().getDisplayMetrics().density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        setSelectedColor(colorAt(event.getX(), event.getY()));
        if (listener != null) listener.onColorSelected(selectedColor);
        return true;
    }
}
