package zennevik.styllauncher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status and navigation bars. The content is laid out under the status bar, which is
 * why the screens push their content down by HomeScreen.status_bar_height.
 */
public class StatusBarSetter {

    /**
     * Colours are "#AARRGGBB" or "#RRGGBB" strings. Lollipop and later take both colours; KitKat
     * can only make the bars translucent; older releases keep their bars.
     */
    public static void setStatusNavigationBarColors(Activity activity, String status, String navigation) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.parseColor(status));
            window.setNavigationBarColor(Color.parseColor(navigation));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
