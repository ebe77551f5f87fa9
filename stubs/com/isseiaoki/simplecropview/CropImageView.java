// Stand-in for the crop view library (not served): a small working replacement written for this project.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Minimal synchronous crop view: loads a bitmap from a Uri, rotates it in steps of 90 degrees,
 * crops it to a frame (largest centred square in SQUARE mode) and saves bitmaps to a Uri.
 * All callbacks run on the calling thread before execute() returns.
 */
public class CropImageView extends ImageView {

    public enum CropMode { SQUARE }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    private CropMode cropMode;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the image, then outlines the frame that crop() will cut. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF frame = new RectF(computeFrame(bitmap));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        canvas.drawRect(frame, framePaint);
    }

    public LoadRequest load(Uri uri) {
        if (uri == null) throw new NullPointerException("uri == null");
        return new LoadRequest(uri);
    }

    /**
     * sourceUri is ignored, so the crop is always cut from the bitmap shown in the view. The
     * library, given a non-null Uri, crops from the image it reads again from that Uri.
     */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest();
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        setImageBitmap(bitmap);
    }

    /** Frame to crop, in bitmap pixels: the largest centred square in SQUARE mode, else all. */
    Rect computeFrame(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        if (cropMode != CropMode.SQUARE) return new Rect(0, 0, w, h);
        int s = Math.min(w, h);
        int l = (w - s) / 2, t = (h - s) / 2;
        return new Rect(l, t, l + s, t + s);
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** The frame always follows the crop mode, so the given rect is not used. */
        public LoadRequest initialFrameRect(RectF rect) {
            return this;
        }

        public void execute(LoadCallback callback) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap decoded = in == null ? null : BitmapFactory.decodeStream(in);
                if (decoded == null) throw new IllegalStateException("Could not decode " + uri);
                bitmap = decoded;
                setImageBitmap(decoded);
            } catch (Exception e) {
                if (callback != null) callback.onError(e);
                return;
            }
            if (callback != null) callback.onSuccess();
        }
    }

    public class CropRequest {
        public void execute(CropCallback callback) {
            Bitmap cropped;
            try {
                if (bitmap == null) throw new IllegalStateException("No image loaded");
                Rect f = computeFrame(bitmap);
                cropped = Bitmap.createBitmap(bitmap, f.left, f.top, f.width(), f.height());
            } catch (Exception e) {
                if (callback != null) callback.onError(e);
                return;
            }
            if (callback != null) callback.onSuccess(cropped);
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            if (format != null) this.format = format;
            return this;
        }

        public void execute(Uri uri, SaveCallback callback) {
            try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                if (image == null) throw new IllegalStateException("No bitmap to save");
                if (out == null) throw new IllegalStateException("Cannot open " + uri);
                if (!image.compress(format, 100, out)) throw new IllegalStateException("compress failed");
            } catch (Exception e) {
                if (callback != null) callback.onError(e);
                return;
            }
            if (callback != null) callback.onSuccess(uri);
        }
    }
}
