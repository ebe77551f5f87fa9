package com.syneno.manhairstyle.backremove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import java.util.ArrayDeque;

/**
 * Shows the picture to cut out and lets the user erase parts of it, either by rubbing with a
 * brush (manual clear) or by tapping an area of similar colour (auto clear).
 */
public class DrawView extends View {

    public enum Mode { AUTO_CLEAR, MANUAL_CLEAR, ZOOM }

    /** Per-channel colour difference still counted as "the same colour" by the auto clear. */
    private static final int TOLERANCE = 30;
    /** Oldest snapshots are dropped beyond this, to bound memory. */
    private static final int MAX_UNDO = 10;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private final float touchSlop;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Mode mode = Mode.MANUAL_CLEAR;
    private float strokeWidth = 50;
    private View overlay;
    private Button undoButton;
    private Button redoButton;

    // Touch state: down point in view coordinates, last point in bitmap coordinates.
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private boolean stroking;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Keeps a mutable ARGB_8888 copy of the picture; null shows nothing. */
    public void setBitmap(Bitmap source) {
        undoStack.clear();
        redoStack.clear();
        bitmap = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != null) {
            // Decoded JPEGs report no alpha, which would turn cleared pixels black.
            bitmap.setHasAlpha(true);
            bitmapCanvas = new Canvas(bitmap);
        } else {
            bitmapCanvas = null;
        }
        updateMatrix();
        updateButtons();
        invalidate();
    }

    /** Brush width in view pixels. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The overlay is shown while an auto clear is running. */
    public void setOverlayFrame(View overlay) {
        this.overlay = overlay;
    }

    public void setUndoRedoButtons(Button undo, Button redo) {
        undoButton = undo;
        redoButton = redo;
        updateButtons();
    }

    public void undo() {
        if (bitmap == null || undoStack.isEmpty()) {
            return;
        }
        redoStack.push(bitmap);
        setWorkingBitmap(undoStack.pop());
    }

    public void redo() {
        if (bitmap == null || redoStack.isEmpty()) {
            return;
        }
        undoStack.push(bitmap);
        setWorkingBitmap(redoStack.pop());
    }

    private void setWorkingBitmap(Bitmap b) {
        bitmap = b;
        bitmapCanvas = new Canvas(b);
        updateButtons();
        invalidate();
    }

    /** Saves the current picture as an undo step; a new step makes redo impossible. */
    private void pushUndo(Bitmap snapshot) {
        undoStack.push(snapshot);
        while (undoStack.size() > MAX_UNDO) {
            undoStack.removeLast();
        }
        redoStack.clear();
        updateButtons();
    }

    private Bitmap snapshot() {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        copy.setHasAlpha(true);
        return copy;
    }

    private void updateButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(!undoStack.isEmpty());
        }
        if (redoButton != null) {
            redoButton.setEnabled(!redoStack.isEmpty());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the bitmap into the view, keeping its aspect ratio and centring it. */
    private void updateMatrix() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted behind the bitmap, so cleared areas stay transparent.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.ZOOM || bitmap == null) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = pt[0];
                lastY = pt[1];
                moved = false;
                stroking = mode == Mode.MANUAL_CLEAR;
                if (stroking) {
                    // Snapshot before the stroke: the whole stroke is one undo step.
                    pushUndo(snapshot());
                    float[] scale = {strokeWidth, 0};
                    inverse.mapVectors(scale);
                    erasePaint.setStrokeWidth(Math.max(1f, (float) Math.hypot(scale[0], scale[1])));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (stroking) {
                    bitmapCanvas.drawLine(lastX, lastY, pt[0], pt[1], erasePaint);
                    lastX = pt[0];
                    lastY = pt[1];
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroking) {
                    stroking = false;
                    bitmapCanvas.drawLine(lastX, lastY, pt[0], pt[1], erasePaint);
                    if (!moved) {
                        // A plain tap clears a dot.
                        bitmapCanvas.drawPoint(pt[0], pt[1], erasePaint);
                    }
                    invalidate();
                } else if (mode == Mode.AUTO_CLEAR && !moved
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startAutoClear((int) Math.floor(pt[0]), (int) Math.floor(pt[1]));
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the overlay, then runs the fill on the next loop pass and hides it again. */
    private void startAutoClear(final int x, final int y) {
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return;
        }
        if (overlay != null) {
            overlay.setVisibility(VISIBLE);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    floodClear(x, y);
                }
                invalidate();
                if (overlay != null) {
                    overlay.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /** Makes the 4-connected area of colours like the one at (x, y) transparent. */
    private void floodClear(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        if (Color.alpha(target) == 0) {
            return; // already transparent, nothing would change
        }
        // Every pixel is cleared when pushed, so it is pushed at most once and never revisited.
        int[] stack = new int[w * h];
        int size = 0;
        stack[size++] = y * w + x;
        pixels[y * w + x] = Color.TRANSPARENT;
        while (size > 0) {
            int p = stack[--size];
            int px = p % w;
            int py = p / w;
            if (px > 0 && matches(pixels[p - 1], target)) {
                pixels[p - 1] = Color.TRANSPARENT;
                stack[size++] = p - 1;
            }
            if (px < w - 1 && matches(pixels[p + 1], target)) {
                pixels[p + 1] = Color.TRANSPARENT;
                stack[size++] = p + 1;
            }
            if (py > 0 && matches(pixels[p - w], target)) {
                pixels[p - w] = Color.TRANSPARENT;
                stack[size++] = p - w;
            }
            if (py < h - 1 && matches(pixels[p + w], target)) {
                pixels[p + w] = Color.TRANSPARENT;
                stack[size++] = p + w;
            }
        }
        pushUndo(snapshot());
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean matches(int c, int target) {
        return Color.alpha(c) != 0
                && Math.abs(Color.alpha(c) - Color.alpha(target)) <= TOLERANCE
                && Math.abs(Color.red(c) - Color.red(target)) <= TOLERANCE
                && Math.abs(Color.green(c) - Color.green(target)) <= TOLERANCE
                && Math.abs(Color.blue(c) - Color.blue(target)) <= TOLERANCE;
    }
}
