/*
 * Watches touches passing through a RecyclerView without taking them. Each event goes to a
 * GestureDetector, and when the detector reports a single tap, the row view under the finger and
 * its adapter position are passed to the ThumbnailClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of a RecyclerView, with the row's adapter position.
 */
public class ThumbnailTouchListener implements RecyclerView.OnItemTouchListener {
    private final ThumbnailClickListener clickListener;
    private final GestureDetector gestureDetector;

    public interface ThumbnailClickListener {
        void onItemClick(View view, int position);
    }

    public ThumbnailTouchListener(Context context, ThumbnailClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the ACTION_UP
                // of a tap, which is the signal checked below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(event)) {
            clickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Always false, so scrolling and the rows' own touch handling still get the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
