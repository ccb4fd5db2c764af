/*
 * Opens the Credits, Developer Info and Rate App pages from their rows in LauncherSettings and
 * checks what each shows. The credits text's scroll position is sampled while the main looper's
 * clock is moved forward, including across pause and resume. run moves simulated time, so delayed
 * work posted by the page runs without real waiting. page checks that an intent targets the
 * expected class, builds that activity and returns the text of its first content view.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Credits, DeveloperInfo and RateApplication, opened from Styl settings. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void creditsScrollUpwardsPausedInBackgroundAndInfoPagesShow() {
        Device.startLauncher();
        LauncherSettings settings = Robolectric.buildActivity(LauncherSettings.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settings_list);

        // Row positions follow the settings order: 5 is Credits, 4 is Developer Info and 9 is Rate
        // App.
        rows.performItemClick(null, 5, 5);
        ActivityController<Credits> credits = Robolectric.buildActivity(Credits.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        TextView text = (TextView) credits.get().findViewById(R.id.credits);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("CREDITS :-"));
        // The text moves up while the page is in front, stands still behind another, moves again.
        int start = text.getScrollY();
        run(1000);
        int moved = text.getScrollY();
        // A margin of more than 10 pixels keeps a single stray step from counting as scrolling.
        assertTrue(start + " -> " + moved, moved > start + 10);
        credits.pause();
        run(1000);
        // While paused, another second of looper time must leave the position exactly where it
        // was.
        assertEquals(moved, text.getScrollY());
        credits.resume();
        run(1000);
        assertTrue(text.getScrollY() > moved + 10);

        rows.performItemClick(null, 4, 4);
        assertTrue(page(shadowOf(settings).getNextStartedActivity(), DeveloperInfo.class).contains("developer"));
        rows.performItemClick(null, 9, 9);
        assertTrue(page(shadowOf(settings).getNextStartedActivity(), RateApplication.class).contains("rate it"));
    }

    private static void run(long millis) {
        // idleFor moves the paused main looper's clock forward and runs any messages falling due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the page the intent names and gives the text it shows. */
    private static String page(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The content view's first child must be a TextView, or the cast fails.
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
