/*
 * Drags a view by setting its translation. On ACTION_DOWN it stores the offset between the raw
 * screen point and the view's current translation, and on ACTION_MOVE it sets the translation to
 * the raw point minus that offset, so the same spot of the view stays under the finger. Dragging
 * starts only after the finger passes the system touch slop; an ACTION_UP without a drag counts as
 * a tap.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view with the finger. With a DeleteCallback, a tap on the view asks to delete
 * it by its id.
 */
public class StickerTouchListener implements View.OnTouchListener {
    private final DeleteCallback deleteCallback;
    private float downX, downY;
    private boolean moved;

    public interface DeleteCallback {
        void onDeleteRequested(int viewId);
    }

    public StickerTouchListener() {
        this(null);
    }

    public StickerTouchListener(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // coordinates taken relative to it.
                downX = event.getRawX() - view.getTranslationX();
                downY = event.getRawY() - view.getTranslationY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (moved || Math.abs(x - view.getTranslationX()) > slop
                        || Math.abs(y - view.getTranslationY()) > slop) {
                    moved = true;
                    view.setTranslationX(x);
                    view.setTranslationY(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && deleteCallback != null) {
                    deleteCallback.onDeleteRequested(view.getId());
                }
                break;
        }
        // Every event is consumed, so this listener receives the whole gesture.
        return true;
    }
}
