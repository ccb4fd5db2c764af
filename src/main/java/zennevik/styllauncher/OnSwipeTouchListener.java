package zennevik.styllauncher;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that reports flings as swipes. Subclasses override the onSwipe methods they need;
 * every touch must reach gestureDetector, as onTouch does here.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    protected final GestureDetector gestureDetector;
    // A fling shorter than the touch slop is not a swipe.
    private final int minDistance;

    public OnSwipeTouchListener(Context context) {
        minDistance = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the gesture, so the rest of it reaches the detector.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger movement decides the direction; screen y grows downwards.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < minDistance) {
                        return false;
                    }
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < minDistance) {
                        return false;
                    }
                    if (dy > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
