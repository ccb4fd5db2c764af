package zennevik.styllauncher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/**
 * The view that shows one app widget on the widgets page.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}
}
