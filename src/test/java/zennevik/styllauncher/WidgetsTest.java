/*
 * Tests the launcher's widgets page, page 1 of HomeScreen's pager. add() switches to that page,
 * opens the add dialog, clicks one of its rows, and builds WidgetSelector from the intent
 * HomeScreen fired. The tests then hand picker results to the selector by hand and call back(),
 * which pauses and resumes HomeScreen so the page refills widgets_container from its stored rows.
 * The rows are then checked, tapped, long-pressed and removed. The third test swaps the page's
 * database for an in-memory one that records its cursors, and checks that a widget row with no
 * bound provider is skipped without hiding later rows or leaving a cursor open.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The widgets page (page 1) adds, shows, launches and removes shortcuts and widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void shortcutAddedShownLaunchedAndRemoved() {
        HomeScreen home = Device.startLauncher();
        WidgetSelector selector = add(home, R.id.select_shortcut);
        // The user picks a shortcut maker, which makes a shortcut to a map search.
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        // The first request does not name the shortcut maker directly: it wraps an
        // ACTION_CREATE_SHORTCUT intent in EXTRA_INTENT, the form a picker expects.
        assertEquals(Intent.ACTION_CREATE_SHORTCUT,
                ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName("app.maps", "app.maps.Shortcut"));
        // Returning the chosen maker makes the selector start that maker for a result. The next
        // receiveResult answers that second request with the shortcut's target intent, name and
        // icon.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, maker);
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=home"));
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Home map").putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        assertTrue(selector.isFinishing());
        // The new row shows only after the launcher resumes, because the page rebuilds its
        // container then.
        back(home);

        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widgets_container);
        assertEquals(1, widgets.getChildCount());
        View row = widgets.getChildAt(0);
        assertEquals("Home map", ((TextView) row.findViewById(R.id.short_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.short_icon)).getDrawable());
        // A tap starts the stored target intent itself, so its action and data must match the geo
        // intent above.
        row.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:0,0?q=home", started.getDataString());

        // A long press opens a confirm dialog, and its positive button deletes the shortcut.
        // idle() lets the removal and the reload finish before the count is checked.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(0, widgets.getChildCount());
    }

    @Test
    public void appWidgetAddedShownAndRemoved() {
        HomeScreen home = Device.startLauncher();
        AppWidgetManager manager = AppWidgetManager.getInstance(home);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("app.clock", "app.clock.Widget");
        clock.minHeight = 120;
        // Registering the provider as installed lets the selector and the page look up its info,
        // including the minHeight of 120.
        shadowOf(manager).addInstalledProvider(clock);
        WidgetSelector selector = add(home, R.id.select_widget);
        // The user picks the clock widget for the id the selector allocated.
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // The id is the one the selector allocated and placed in the pick intent; -1 would show
        // that it is missing.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The id is bound before the result comes back, so that the manager returns this
        // provider's info for it.
        shadowOf(manager).addBoundWidget(id, clock);
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(selector.isFinishing());
        back(home);

        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widgets_container);
        assertEquals(1, widgets.getChildCount());
        LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) widgets.getChildAt(0);
        assertEquals(id, view.getAppWidgetId());
        // The host view's height comes from the provider's minHeight, 120.
        assertEquals(120, view.getLayoutParams().height);
        // The page's host listens, so placed widgets get their updates.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof Widgets) {
                assertTrue(shadowOf(((Widgets) page).mAppWidgetHost).isListening());
            }
        }

        // Its content is a text with a click action, as most widgets have: a tap opens its target.
        RemoteViews face = new RemoteViews(home.getPackageName(), R.layout.shortcuts_add_window);
        face.setTextViewText(R.id.short_name, "07:00");
        face.setOnClickPendingIntent(R.id.short_name, PendingIntent.getActivity(home, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("clock:alarms")), PendingIntent.FLAG_IMMUTABLE));
        view.updateAppWidget(face);
        Device.idle();
        View text = view.findViewById(R.id.short_name);
        // A hold of 0 ms is a tap. The pending intent's launch is recorded on the application, not
        // on home, so the check reads the application's shadow.
        touch(view, text, 0);
        assertEquals("clock:alarms", shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
        // Clearing the list makes the null check below see only what the long press starts.
        shadowOf(home.getApplication()).clearNextStartedActivities();

        // A long press on it offers Remove Widget in a context menu, and opens nothing.
        touch(view, text, ViewConfiguration.getLongPressTimeout() + 100);
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        // Item 0 of the context menu is Remove Widget.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Device.idle();
        assertEquals(0, widgets.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void widgetsPageShowsTheRowsAfterAWidgetWhoseAppIsGone() {
        HomeScreen home = Device.startLauncher();
        final List<Cursor> cursors = new ArrayList<>();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof Widgets) {
                ((Widgets) page).database = SQLiteDatabase.create(new SQLiteDatabase.CursorFactory() {
                    @Override
                    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
                        cursors.add(new SQLiteCursor(driver, table, query));
                        return cursors.get(cursors.size() - 1);
                    }
                });
                ((Widgets) page).database.execSQL("CREATE TABLE WIDGETS(TYPE VARCHAR,NAME VARCHAR,URI VARCHAR)");
                // App widget 7's provider app was uninstalled; a shortcut follows it.
                ((Widgets) page).database.execSQL("INSERT INTO WIDGETS VALUES('0','7',NULL),('1','Home map','geo:0,0?q=home')");
            }
        }
        back(home);

        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widgets_container);
        // Only the shortcut is shown: the unbound widget is skipped and does not stop the loop.
        assertEquals(1, widgets.getChildCount());
        TextView name = (TextView) widgets.getChildAt(0).findViewById(R.id.short_name);
        assertEquals("Home map", name.getText().toString());
        // The default text size, 16dp, is 32 pixels at this density.
        assertEquals(32f, name.getTextSize(), 0.5f);
        // One query loaded the page, and its cursor was closed once the rows were read.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }

    /** Opens the widgets page's add menu, picks the row with this id, and starts WidgetSelector. */
    private static WidgetSelector add(HomeScreen home, int choice) {
        // mViewPager is static, so the page is switched on the pager itself rather than through
        // home.
        HomeScreen.mViewPager.setCurrentItem(1);
        Device.idle();
        home.findViewById(R.id.add_widgets).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric records the intent instead of starting the activity, so the selector is
        // built from that intent by hand.
        return Robolectric.buildActivity(WidgetSelector.class, intent).setup().get();
    }

    /** A finger on the middle of the host's child for this long, as the window hands it down. */
    private static void touch(View host, View child, long millis) {
        int[] at = new int[2];
        int[] childAt = new int[2];
        host.getLocationInWindow(at);
        child.getLocationInWindow(childAt);
        // Coordinates are relative to the host: the child's window position minus the host's, plus
        // half the child's size. For example, a host at (0,100) and a child at (20,130) of size
        // 40x20 give x=40 and y=40.
        float x = childAt[0] - at[0] + child.getWidth() / 2f;
        float y = childAt[1] - at[1] + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        host.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by the hold time lets a pending long-press callback
        // fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // DOWN and UP share one down time, so the view sees them as the same gesture.
        host.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Device.idle();
    }

    /** The launcher comes back to the front. */
    private static void back(HomeScreen home) {
        // A pause followed by a resume is what makes HomeScreen reload its pages, as it would when
        // it returns to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.idle();
    }
}
