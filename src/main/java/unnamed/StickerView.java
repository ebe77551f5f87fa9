/*
 * Draws one bitmap through a Matrix and edits that matrix by touch: ACTION_DOWN on the bitmap
 * starts a drag, a second finger switches to a combined scale, rotate and move gesture, and
 * lifting back to one finger resumes dragging. placeBitmap sets the starting matrix once per
 * bitmap as soon as the view has a size. The edit frame, the delete circle and the delete hit test
 * all use the same transformed corners. The listener hears about delete taps and about touches on
 * the sticker while it is not in edit mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single movable sticker drawn over the whole view. One finger drags it, two fingers scale and
 * rotate it. In edit mode a frame and a delete control (top-left corner) are drawn.
 */
public class StickerView extends View {

    /**
     * Gesture state: NONE ignores moves, DRAG translates by the finger's movement, ZOOM rebuilds
     * the matrix from savedMatrix on each move.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    // Two-finger gestures closer than this (in pixels) are ignored.
    private static final float MIN_DISTANCE = 10f;

    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Stays true after the first placement so later size changes keep the user's transform;
     * setBitmap resets it.
     */
    private boolean placed;
    private StickerOperationListener listener;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels of the delete circle, 12dp (36 px at density 3); also the hit radius for a
     * delete tap.
     */
    private final float deleteRadius;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    private float startDistance, startAngle, startMidX, startMidY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed lets placeBitmap fit the new bitmap; if the view has no size yet,
        // onSizeChanged does it later.
        placed = false;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    // Centres the bitmap once the view has a size, at most half the view's width and height.
    private void placeBitmap() {
        if (placed || bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The scale is capped at 1, so small bitmaps are never enlarged. Example: a 400x200 bitmap
        // in a 600x800 view gives min(1, 300/400, 400/200) = 0.75, a 300x150 image offset by (150,
        // 325).
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bw, getHeight() / 2f / bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        placed = true;
    }

    // Corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        // Returns view coordinates; after a rotation the corners are no longer axis-aligned, which
        // is why the frame is drawn as a Path.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        // Delete control: red circle with a white X at the top-left corner.
        canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
        float d = deleteRadius * 0.45f;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
    }

    private boolean isOnSticker(float x, float y) {
        // Mapping the touch back into bitmap space makes the hit test follow scale and rotation; a
        // matrix that cannot be inverted, such as one with zero scale, counts as a miss.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private boolean isOnDelete(float x, float y) {
        float[] c = corners();
        // Checked before isOnSticker in onTouchEvent, so a tap on the part of the circle that
        // overlaps the bitmap deletes instead of dragging.
        return inEdit && Math.hypot(x - c[0], y - c[1]) <= deleteRadius;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (isOnDelete(x, y)) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (!isOnSticker(x, y)) {
                    // Returning false on ACTION_DOWN lets the touch reach views below, and the
                    // rest of that gesture is not delivered here.
                    return false;
                }
                if (!inEdit && listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                mode = MODE_DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts the pinch only during a gesture this view accepted;
                // fingers closer than MIN_DISTANCE leave it a drag.
                if (mode != MODE_NONE && event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    if (startDistance > MIN_DISTANCE) {
                        startAngle = angle(event);
                        startMidX = (event.getX(0) + event.getX(1)) / 2f;
                        startMidY = (event.getY(0) + event.getY(1)) / 2f;
                        // savedMatrix and the start values are the base every move rebuilds from,
                        // so scale and rotation do not pile up from event to event.
                        savedMatrix.set(matrix);
                        mode = MODE_ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    if (dist > MIN_DISTANCE) {
                        float midX = (event.getX(0) + event.getX(1)) / 2f;
                        float midY = (event.getY(0) + event.getY(1)) / 2f;
                        // Example: fingers 100 px apart at the start and 150 px now give scale 1.5
                        // around the starting midpoint, then the midpoint's travel is added as a
                        // translation.
                        float scale = dist / startDistance;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, startMidX, startMidY);
                        matrix.postRotate(angle(event) - startAngle, startMidX, startMidY);
                        matrix.postTranslate(midX - startMidX, midY - startMidY);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    // Continue dragging with a finger that stays down.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    mode = MODE_DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                invalidate();
                break;
            default:
                break;
        }
        // Only reached for a gesture whose ACTION_DOWN was accepted.
        return true;
    }
}
