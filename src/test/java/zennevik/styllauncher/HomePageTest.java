/*
 * Robolectric tests of the launcher's home page, page 2 of HomeScreen.mViewPager. They cover the
 * clock widget, the dock ordered by the launch counts in the MOSTVISITED table of the STYLLAUNCHER
 * database, LaunchApps, quick search, vertical swipes, the page-scroll effect, side-drawer
 * actions, and reloads on package broadcasts. The static helpers are shared: next and started read
 * the activities the application was asked to start, launch uses a LaunchApps request to build
 * LaunchApps and see the app it starts, and comeBack pauses and resumes HomeScreen so it picks up
 * changed settings. Settings are staged by writing shared preferences directly before the launcher
 * starts or resumes.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

/** The home page: clock, dock, launching, quick search, swipes, page transitions, the side drawer, app changes. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Private preferences by name; tests write them to stage what the settings screens would
     * store.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Intent next() {
        // All starts in the app land in one queue on the application's shadow; the result is null
        // when no start is pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String started() {
        // Only for explicit intents: a null next() or an action-only intent throws here.
        return next().getComponent().getClassName();
    }

    static HomePage page() {
        // Index 2 of the pager's objects is treated as the HomePage fragment.
        return (HomePage) HomeScreen.mViewPager.objects.get(2);
    }

    static SQLiteDatabase db() {
        // Same database name as the launcher, so tests can seed and read its tables.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("STYLLAUNCHER", 0, null);
    }

    /** The user comes back to the launcher from another screen. */
    static void comeBack(HomeScreen home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.idle();
    }

    /** Android starts the LaunchApps the launcher asked for; returns what it started. */
    static Intent launch(Intent request) {
        assertEquals(LaunchApps.class.getName(), request.getComponent().getClassName());
        // LaunchApps must finish straight after create, and the next queued start is what it
        // launched.
        assertTrue(Robolectric.buildActivity(LaunchApps.class, request).create().get().isFinishing());
        return next();
    }

    static Intent launch(String pkg) {
        // Mirrors a tap request: a package extra and an actname of <package>.Main.
        return launch(new Intent(RuntimeEnvironment.getApplication(), LaunchApps.class)
                .putExtra("package", pkg).putExtra("actname", pkg + ".Main"));
    }

    static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void clockFollowsClockSettingsAndLaunchesTheClockApp() throws Exception {
        // Every clock setting is written before start, so the first render uses 40px and 12px
        // sizes, red and green colours, font type 2, and app.clock.Main as the app to open.
        prefs("ClockSettings").edit().putInt("ClockFormat", 1).putInt("DateFormat", 1)
                .putInt("ShowDay", 1).putString("ClockSize", "40px").putString("DateSize", "12px")
                .putString("ClockColor", "FF0000").putString("DateColor", "00FF00")
                .putInt("FontType", 2).putString("ClockValue", "app.clock.Main").commit();
        HomeScreen home = Device.startLauncher();
        String before = HomeRulesTest.expected(1);
        // The expected text is taken before and after a 1.1 s wait, so the shown text matches one
        // of them even if the time rolls over; the wait gives the clock a chance to update.
        Thread.sleep(1100);
        Device.idle();
        String after = HomeRulesTest.expected(1);
        TextView clock = (TextView) home.findViewById(R.id.clock);
        TextView date = (TextView) home.findViewById(R.id.date);
        String shown = clock.getText() + " / " + date.getText();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // The colour strings FF0000 and 00FF00 are expected to show as opaque colours, with alpha
        // FF.
        assertEquals(0xFFFF0000, clock.getCurrentTextColor());
        assertEquals(0xFF00FF00, date.getCurrentTextColor());
        // Under the xhdpi qualifier, 40px gives a text size of 40, not scaled by density.
        assertEquals(40f, clock.getTextSize(), 0.01f);
        assertEquals(12f, date.getTextSize(), 0.01f);
        Object plain = new TextView(home).getTypeface();
        // Font type 2 must give a typeface other than the one a plain TextView gets.
        assertNotSame(plain, clock.getTypeface());

        View widget = home.findViewById(R.id.dc_background);
        widget.performClick();
        Intent tap = next();
        assertEquals("app.clock", tap.getStringExtra("package"));
        // The tap goes through LaunchApps, which starts the activity named by ClockValue.
        assertEquals("app.clock.Main", launch(tap).getComponent().getClassName());
        widget.performLongClick();
        // The long press opens a confirm dialog, and its positive button leads to
        // DigitalClockSettings.
        pressPositive();
        assertEquals(DigitalClockSettings.class.getName(), started());
    }

    @Test
    public void clockRunsOnInAViewMadeAgainAndStopsWithThePage() throws Exception {
        Device.startLauncher();
        HomePage page = page();
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        // Detaching and attaching recreates the page's view, so the clock must go on updating the
        // new clock and date views.
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        String before = HomeRulesTest.expected(0);
        Thread.sleep(1100);
        Device.idle();
        String shown = page.clock.getText() + " / " + page.date.getText();
        assertTrue(shown, shown.equals(before) || shown.equals(HomeRulesTest.expected(0)));
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        // Removing the fragment must end timeThread; join waits up to 2 s before isAlive is
        // checked.
        page.timeThread.join(2000);
        assertFalse(page.timeThread.isAlive());
    }

    @Test
    public void dockOrdersAppsByLaunchesAndOpensTheChosenDrawer() {
        HomeScreen home = Device.startLauncher();
        RecyclerView dock = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Position 3 holds Maps at first; launching it raises its count, so after comeBack
        // reorders the dock, Maps is at position 0.
        assertEquals("app.maps", tapDock(dock, 3, true));
        comeBack(home);
        assertEquals("app.maps", tapDock(dock, 0, true));
        assertEquals("app.clock", tapDock(dock, 3, true));
        comeBack(home);
        // With Maps and Clock each launched, the dock reads Maps, Clock, Browser; run is false, so
        // these taps add no counts.
        assertEquals("app.maps", tapDock(dock, 0, false));
        assertEquals("app.clock", tapDock(dock, 1, false));
        assertEquals("app.browser", tapDock(dock, 2, false));

        View drawerButton = home.findViewById(R.id.home_icon_dock);
        String[] drawers = {VerticalPaging.class.getName(), ListViewApps.class.getName(),
                HorizontalPaging.class.getName()};
        for (int type = 0; type < 3; type++) {
            // DrawerType 0, 1 and 2 map to VerticalPaging, ListViewApps and HorizontalPaging, and
            // comeBack lets the launcher read each new value.
            prefs("AppDrawer").edit().putInt("DrawerType", type).commit();
            comeBack(home);
            drawerButton.performClick();
            assertEquals(drawers[type], started());
        }
    }

    static String tapDock(RecyclerView dock, int position, boolean run) {
        // Scrolling first lets the row be laid out, since findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        dock.scrollToPosition(position);
        Device.idle();
        dock.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent tap = next();
        if (run) {
            launch(tap);
        }
        return tap.getStringExtra("package");
    }

    @Test
    public void launchAppsCountsEachLaunchAndStartsTheApp() {
        Device.startLauncher();
        Intent app = launch("app.maps");
        assertEquals("app.maps/app.maps.Main", app.getComponent().flattenToString());
        assertEquals(Intent.ACTION_MAIN, app.getAction());
        assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // One launch gives 2, and each later launch adds exactly one, so app.maps already had 1
        // before this launch; launching app.clock leaves app.maps at 3.
        assertEquals(2, times("app.maps"));
        launch("app.maps");
        assertEquals(3, times("app.maps"));
        launch("app.clock");
        assertEquals(2, times("app.clock"));
        assertEquals(3, times("app.maps"));
    }

    static int times(String pkg) {
        // Exactly one row per package is required.
        Cursor c = db().rawQuery("SELECT TIMES FROM MOSTVISITED WHERE PACKAGENAME=?", new String[]{pkg});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void quickSearchListsMatchingAppsAndLaunchesOne() {
        HomeScreen home = Device.startLauncher();
        EditText search = (EditText) home.findViewById(R.id.quicksearch);
        ListView list = (ListView) home.findViewById(R.id.home_list_search);
        search.setText("O");
        // Matching ignores case and finds text anywhere in the label: O matches Browser, Clock and
        // Notes, and cA matches only camera.
        assertEquals("Browser,Clock,Notes,", rows(list));
        search.setText("cA");
        assertEquals("camera,", rows(list));
        search.setText("o");
        // Row 1 of the o results is Clock; tapping it requests LaunchApps for app.clock, clears
        // the box and removes the adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent tap = next();
        assertEquals("app.clock", tap.getStringExtra("package"));
        assertEquals("", search.getText().toString());
        assertNull(list.getAdapter());

        // The user types while an install reloads the apps, as each app is added.
        HomeScreen.names = new ArrayList<String>() {
            // Each name added while the broadcast rebuilds HomeScreen.names types z, so the search
            // runs against a half-built list.
            public boolean add(String name) {
                search.setText("z");
                return super.add(name);
            }
        };
        Device.install("Zebra");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "app.zebra");
        // A plain list is put back so later adds do not type again.
        HomeScreen.names = new ArrayList<String>();
        search.setText("Z");
        assertEquals("Zebra,", rows(list));
    }

    /**
     * Builds each row through getView and joins its add_apps_label text, so the adapter's contents
     * are read without layout.
     */
    static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.add_apps_label)).getText() + ",";
        }
        return rows;
    }

    @Test
    public void swipesRunWhatSwipeSettingsChose() {
        HomeScreen home = Device.startLauncher();
        View homePage = home.findViewById(R.id.home_page);
        // None chosen yet: neither swipe starts anything.
        fling(homePage, 200, 320);
        fling(homePage, 320, 200);
        // With no swipe saved yet, a down fling (200 to 320) and an up fling (320 to 200) start
        // nothing.
        assertNull(next());
        SwipeSettings settings = Robolectric.buildActivity(SwipeSettings.class).setup().get();
        // On swipe1, item 1 is Styl Settings; on swipe2, item 2 stores ACTION_WEB_SEARCH under
        // Swipe2.
        choose(settings, R.id.swipe1, 1);
        choose(settings, R.id.swipe2, 2);
        assertEquals("Swipe from Top\nStyl Settings",
                ((TextView) settings.findViewById(R.id.swipe1)).getText().toString());
        assertEquals(Intent.ACTION_WEB_SEARCH, prefs("Swipe").getString("Swipe2", null));

        // comeBack makes the launcher load the new swipe choices.
        comeBack(home);
        fling(homePage, 200, 320);
        // The downward fling opens LauncherSettings; the upward one sends a web search that
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertEquals(LauncherSettings.class.getName(), started());
        fling(homePage, 320, 200);
        Intent up = next();
        assertEquals(Intent.ACTION_WEB_SEARCH, up.getAction());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    static void choose(SwipeSettings settings, int row, int item) {
        settings.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    // A quick vertical fling from y0 to y1 in the middle of the page.
    static void fling(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Four events 10 ms apart at x 100, with y stepping in thirds: 200 to 320 gives 200,
            // 240, 280, 320.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 100, y0 + (y1 - y0) * i / 3, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        Device.idle();
    }

    @Test
    public void homeScrollEffectMovesPagesAndStandardDoesNot() {
        // HomeScroll 1 is set before start, so the first drag is expected to rotate the home page.
        prefs("HomeSettings").edit().putInt("HomeScroll", 1).commit();
        HomeScreen home = Device.startLauncher();
        View homePage = page().getView();
        assertTrue(dragRotation(homePage) > 0);
        prefs("HomeSettings").edit().putInt("HomeScroll", 0).commit();
        // Styl settings, where the effect is chosen, has it applied again on return.
        home.findViewById(R.id.lst_slide).performClick();
        comeBack(home);
        // With HomeScroll 0 applied, the drag leaves the page's rotation at exactly 0.
        assertEquals(0f, dragRotation(homePage), 0f);
    }

    // Drags the pager a little to the left and gives the home page's rotation then.
    static float dragRotation(View homePage) {
        TransitionViewPager pager = HomeScreen.mViewPager;
        pager.beginFakeDrag();
        // A 60-pixel fake drag to the left; the rotation is read mid-drag, before the drag ends.
        pager.fakeDragBy(-60);
        float rotation = homePage.getRotationY();
        pager.endFakeDrag();
        // Snapping back to page 2 without animation restores the pager for the next call.
        pager.setCurrentItem(2, false);
        Device.idle();
        return rotation;
    }

    @Test
    public void sideDrawerActionsOpenTheirScreens() {
        HomeScreen home = Device.startLauncher();
        home.findViewById(R.id.dock_apps_viewer).performClick();
        assertEquals(ShowDockAppsCount.class.getName(), started());
        home.findViewById(R.id.wall_set).performClick();
        assertEquals(SelectWallpaper.class.getName(), started());
        home.findViewById(R.id.lst_slide).performClick();
        assertEquals(LauncherSettings.class.getName(), started());
        home.findViewById(R.id.dg_clock_settingss).performClick();
        // Clock settings opened from the drawer also go through the confirm dialog.
        pressPositive();
        assertEquals(DigitalClockSettings.class.getName(), started());
        home.findViewById(R.id.restrt_slide).performClick();
        // Restart finishes this HomeScreen and requests a new one.
        assertTrue(home.isFinishing());
        assertEquals(HomeScreen.class.getName(), started());
    }

    @Test
    public void appChangesReloadTheAppsAndTheFavourites() {
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
        for (String label : new String[]{"Maps", "Notes"}) {
            String pkg = "app." + label.toLowerCase();
            // FAVAPPS is seeded with Maps and Notes before start, so page 3 lists two rows.
            db.execSQL("INSERT INTO FAVAPPS VALUES(?,?,?)", new Object[]{label, pkg, pkg + ".Main"});
        }
        Device.startLauncher();
        // Page 3's FavApps fragment; its apps_list is read directly.
        ListView favourites = ((FavApps) HomeScreen.mViewPager.objects.get(3)).apps_list;
        assertEquals(2, favourites.getAdapter().getCount());

        Device.install("Zebra");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "app.zebra");
        // Installing Zebra and sending PACKAGE_ADDED must add it to HomeScreen.pacs.
        assertTrue(HomeRulesTest.labels(Arrays.asList(HomeScreen.pacs)).contains("Zebra,"));
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName("app.maps", "app.maps.Main"));
        // Maps' activity and package are removed before PACKAGE_REMOVED is sent, so the reload no
        // longer finds it.
        pm.removePackage("app.maps");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "app.maps");
        assertFalse(HomeRulesTest.labels(Arrays.asList(HomeScreen.pacs)).contains("Maps,"));
        // The removed app also leaves the favourites, and only Notes remains.
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("Notes", FavApps.labels_apps.get(0));
    }

    static void packageBroadcast(String action, String pkg) {
        // The data URI takes the form package:<name>, as in the system's package broadcasts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        Device.idle();
    }

}
