/*
 * Robolectric tests for the floating launcher icon. FloaterSettings turns the floater on and picks
 * its icon, size and apps, which are kept in the FloaterSettings preferences and the FLOATERAPPS
 * table. FloaterService, built from the last service intent started, adds the static chatHead view
 * to the window manager, and tapping that view starts FloaterWindow, whose tiles launch apps
 * through LaunchApps. Another test sends boot and screen-on broadcasts and reads which services
 * were started, according to FloaterValue and LockerEnDis. The helpers read Robolectric shadows:
 * windows lists the views added to the window manager, done presses a dialog's positive button,
 * and findList searches a dialog's view tree for its list.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floater's settings, icon and window, and the start-up listener. */
@RunWith(RobolectricTestRunner.class)
public class FloaterTest {

    /**
     * The application shared by the preferences, database, started activities and services in each
     * test.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void floaterShowsIconAndWindowOfChosenApps() throws Exception {
        Device.startLauncher();
        ActivityController<FloaterSettings> settings = Robolectric.buildActivity(FloaterSettings.class).setup();
        SwitchCompat onOff = (SwitchCompat) settings.get().findViewById(R.id.switch_floater);
        // Turning the switch on is expected to write FloaterValue 1 at once.
        onOff.setChecked(true);
        SharedPreferences prefs = app.getSharedPreferences("FloaterSettings", 0);
        assertEquals(1, prefs.getInt("FloaterValue", 0));
        ListView rows = (ListView) settings.get().findViewById(R.id.floater_set_list);

        // Icon: the second one offered. Size: 48 in SizeSelector, then back on the screen.
        rows.performItemClick(null, 0, 0);
        // The icon dialog's list is found by walking its decor view; choosing position 1 stores
        // FloaterIconValue 1.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        assertEquals(1, prefs.getInt("FloaterIconValue", 0));
        // Row 1 requests SizeSelector, which is built from the captured intent so its seek bar
        // dialog appears.
        rows.performItemClick(null, 1, 1);
        Robolectric.buildActivity(SizeSelector.class, shadowOf(app).getNextStartedActivity()).setup();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.size_seek)).setProgress(48);
        // done accepts the size of 48 set on the seek bar.
        done();
        settings.pause().resume();

        // Apps: Browser and Maps.
        rows.performItemClick(null, 2, 2);
        // The apps dialog is assumed to list items in HomeScreen.pacs order, so index i is clicked
        // for each label that matches Browser or Maps.
        for (int i = 0; i < HomeScreen.pacs.length; i++) {
            if (HomeScreen.pacs[i].label.matches("Browser|Maps")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            }
        }
        done();
        // Several steps may have started the service; the loop drains the queue and keeps the last
        // intent, which reflects the final settings.
        Intent start = shadowOf(app).getNextStartedService();
        for (Intent next = start; next != null; next = shadowOf(app).getNextStartedService()) {
            start = next;
        }

        // The service shows the icon, 48 dp, over other apps.
        ServiceController<FloaterService> floater = Robolectric.buildService(FloaterService.class, start).create().startCommand(0, 1);
        View icon = FloaterService.chatHead;
        assertTrue(windows().contains(icon));
        // The bitmap is 48 wide, matching the progress set in SizeSelector.
        assertEquals(48, ((BitmapDrawable) FloaterService.chatHead.getDrawable()).getBitmap().getWidth());
        // Started again, it adds no second icon.
        int shown = windows().size();
        // A second start with id 2 must leave the number of window views unchanged and the same
        // icon attached.
        floater.startCommand(0, 2);
        assertEquals(shown, windows().size());
        assertTrue(windows().contains(icon));

        // A drag moves the icon and opens no window.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 50, action, 60, 60, 0);
            event.offsetLocation(-50, -50); // the finger stays on the icon that follows it
            icon.dispatchTouchEvent(event);
        }
        Device.idle();
        // No activity is started, so the drag did not count as a tap.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The drag is expected to store the icon's new x as FloaterX, 60 here.
        assertEquals(60, prefs.getInt("FloaterX", 0));

        // A tap opens the window with the two apps, and a tap on Maps launches it.
        icon.performClick();
        // The tap hides the icon while FloaterWindow is open.
        assertEquals(View.GONE, icon.getVisibility());
        FloaterWindow window = Robolectric.buildActivity(FloaterWindow.class, shadowOf(app).getNextStartedActivity()).setup().get();
        LinearLayout tiles = (LinearLayout) window.findViewById(R.id.fav_apps_floater);
        // One tile per chosen app, with Browser first and Maps second.
        assertEquals(2, tiles.getChildCount());
        assertEquals("Browser", ((TextView) tiles.getChildAt(0).findViewById(R.id.floater_text)).getText().toString());
        assertEquals("Maps", ((TextView) tiles.getChildAt(1).findViewById(R.id.floater_text)).getText().toString());
        tiles.getChildAt(1).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchApps.class.getName(), launch.getComponent().getClassName());
        // The tile passes the package and actname extras that LaunchApps reads.
        assertEquals("app.maps", launch.getStringExtra("package"));
        assertEquals("app.maps.Main", launch.getStringExtra("actname"));
        // Once a tile is used, the icon is visible again.
        assertEquals(View.VISIBLE, icon.getVisibility());

        // A long press hides it behind a notification, whose tap brings it back.
        icon.performLongClick();
        assertEquals(View.GONE, icon.getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 holds a PendingIntent; sending it starts the service again, and that
        // intent goes to the same controller with start id 3.
        shadowOf(nm).getNotification(2).contentIntent.send();
        floater.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(windows().contains(FloaterService.chatHead));
        assertEquals(View.VISIBLE, FloaterService.chatHead.getVisibility());

        onOff.setChecked(false);
        assertEquals(0, prefs.getInt("FloaterValue", 1));
        // Switching off writes FloaterValue 0 and stops FloaterService.
        assertEquals(FloaterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void floaterWithNoAppChosenSaysSoInItsWindow() {
        Device.startLauncher();
        ActivityController<FloaterSettings> settings = Robolectric.buildActivity(FloaterSettings.class).setup();
        ((SwitchCompat) settings.get().findViewById(R.id.switch_floater)).setChecked(true);
        // With no apps chosen, the service starts from the intent that the switch queued.
        Robolectric.buildService(FloaterService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        FloaterService.chatHead.performClick();
        FloaterWindow window = Robolectric.buildActivity(FloaterWindow.class, shadowOf(app).getNextStartedActivity()).setup().get();
        LinearLayout tiles = (LinearLayout) window.findViewById(R.id.fav_apps_floater);
        // A single TextView child holds the message instead of app tiles.
        assertEquals(1, tiles.getChildCount());
        assertTrue(((TextView) tiles.getChildAt(0)).getText().toString().startsWith("No Favorite apps added"));
    }

    @Test
    public void floaterWindowLeavesOutAppsWithNoBitmapIcon() {
        Device.startLauncher();
        SQLiteDatabase db = app.openOrCreateDatabase("STYLLAUNCHER", 0, null);
        // Rows are written straight into FLOATERAPPS, with package app.<label in lower case> and
        // activity <package>.Main, without going through the settings screen.
        db.execSQL("CREATE TABLE IF NOT EXISTS FLOATERAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
        for (String label : new String[]{"Notes", "Browser", "Gone", "Maps"}) {
            String pkg = "app." + label.toLowerCase();
            db.execSQL("INSERT INTO FLOATERAPPS VALUES(?,?,?)", new Object[]{label, pkg, pkg + ".Main"});
        }
        // Notes' icon is no bitmap, as on later phones; Gone is no longer installed.
        for (Pac pac : HomeScreen.pacs) {
            // Changes the shared HomeScreen.pacs entry, so Notes' icon is a ColorDrawable rather
            // than a BitmapDrawable.
            if (pac.label.equals("Notes")) pac.icon = new ColorDrawable(Color.RED);
        }
        FloaterWindow window = Robolectric.buildActivity(FloaterWindow.class).setup().get();
        LinearLayout tiles = (LinearLayout) window.findViewById(R.id.fav_apps_floater);
        assertEquals(2, tiles.getChildCount());
        // Four rows go in and two tiles come out, and Maps follows Browser, so the table order is
        // kept for the rows that remain.
        assertEquals("Maps", ((TextView) tiles.getChildAt(1).findViewById(R.id.floater_text)).getText().toString());
    }

    @Test
    public void startUpStartsFloaterAndLockerWhenOn() {
        // At boot each that is on starts; at screen-on the locker alone.
        switchOn(1, 1);
        // broadcast joins simple names with commas, so both services on at boot reads
        // FloaterService,LockerService, in that order.
        assertEquals("FloaterService,LockerService,", broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("LockerService,", broadcast(Intent.ACTION_SCREEN_ON));
        switchOn(1, 0);
        assertEquals("FloaterService,", broadcast(Intent.ACTION_BOOT_COMPLETED));
        // With the locker off, screen-on starts nothing and gives the empty string.
        assertEquals("", broadcast(Intent.ACTION_SCREEN_ON));
        switchOn(0, 1);
        assertEquals("LockerService,", broadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    /**
     * commit writes synchronously, so the receiver sees the new values when the broadcast is sent.
     */
    private void switchOn(int floater, int locker) {
        app.getSharedPreferences("FloaterSettings", 0).edit().putInt("FloaterValue", floater).commit();
        app.getSharedPreferences("LockerSettings", 0).edit().putInt("LockerEnDis", locker).commit();
    }

    /** Sends the system broadcast; the services started, by simple name. */
    private String broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        Device.idle();
        String started = "";
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            // getShortClassName gives .FloaterService for a class in the app's own package, and
            // substring(1) drops the dot.
            started += next.getComponent().getShortClassName().substring(1) + ",";
        }
        return started;
    }

    /** The views added to the window manager, as over other apps. */
    private List<View> windows() {
        // The shadow window manager records views passed to addView, which is how the tests see
        // whether the icon is shown.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void done() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ListView found = null;
        // The loop condition stops once a subtree has returned a list, and its instanceof test
        // keeps leaf views from being cast.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
