package zennevik.styllauncher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The view that shows one app widget on the widgets page. A long press anywhere on the widget,
 * its clickable content too, reaches this view's own long-click handling (Widgets' Remove menu).
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

	int touchSlop;
	float downX, downY;
	// Set once the long press has fired: the rest of the gesture is taken from the widget's content.
	boolean longPressed;
	Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = performLongClick();
		}
	};

	public LauncherAppWidgetHostView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressed = false;
			downX = ev.getX();
			downY = ev.getY();
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(longPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			break;
		}
		return longPressed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch on a bare part of the widget comes here, and the view's own long press handles it.
		removeCallbacks(longPress);
		return super.onTouchEvent(ev);
	}
}
