package zennevik.styllauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

/**
 * The device's part in the tests and in StartLauncher: launcher apps installed with bitmap icons,
 * AsyncTasks run in place, and the main looper run on.
 */
public class Device {

    public static final String[] LABELS = {"Notes", "camera", "Clock", "Browser", "Maps"};

    /** The launcher that startLauncher started, to recreate it as the system does. */
    public static ActivityController<HomeScreen> launcher;

    /** Installs a launcher app labelled label: package app.label (lower case), activity .Main. */
    public static ComponentName install(String label) {
        String pkg = "app." + label.toLowerCase();
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        activity.exported = true;
        spm.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(pkg, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(component, filter);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF000000 | label.hashCode());
        spm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        return component;
    }

    /** Installs the LABELS apps and starts HomeScreen as Android starts a launcher. */
    public static HomeScreen startLauncher() {
        for (String label : LABELS) {
            install(label);
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        launcher = Robolectric.buildActivity(HomeScreen.class).setup();
        idle();
        return launcher.get();
    }

    /** Runs the main looper on by a while: posted work, layout and the clock's first ticks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
