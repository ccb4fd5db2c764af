package zennevik.styllauncher;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text moves upwards without end: once the text has left the top, it comes in
 * again from the bottom. It moves from its first layout on, until paused or stopped.
 */
public class VerticalMarqueeTextView extends TextView {

    // Milliseconds between two steps of one density-independent pixel.
    static final int STEP_DELAY = 30;
    boolean paused = false;
    boolean running = false;

    Runnable scroller = new Runnable() {
        @Override
        public void run() {
            Layout layout = getLayout();
            if (layout != null) {
                int step = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
                int y = getScrollY() + step;
                // Past the end of the text, start again just below the bottom edge.
                if (y > layout.getHeight()) {
                    y = -getHeight();
                }
                scrollTo(0, y);
            }
            postDelayed(this, STEP_DELAY);
        }
    };

    public VerticalMarqueeTextView(Context context) {
        super(context);
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void startScrolling() {
        if (!running && !paused) {
            running = true;
            postDelayed(scroller, STEP_DELAY);
        }
    }

    /**
     * TextView also calls stopMarquee, for its own sideways marquee, each time it lays out its
     * text anew; the scrolling therefore starts again with every layout that follows.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        startScrolling();
    }

    public void pauseMarquee() {
        paused = true;
        stopMarquee();
    }

    public void resumeMarquee() {
        paused = false;
        startScrolling();
    }

    public boolean isPaused() {
        return paused;
    }

    public void stopMarquee() {
        super.stopMarquee();
        running = false;
        removeCallbacks(scroller);
    }
}
