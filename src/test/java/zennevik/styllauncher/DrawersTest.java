/*
 * Tests the three app drawers against HomeScreen.pacs: that each shows the apps, pages them by the
 * Rows and Cols preferences, and turns a tap into a LaunchApps start for the tapped app. Every
 * test calls Device.startLauncher first, because the drawers read the app list it loads, then
 * changes the AppDrawer preferences before opening a drawer. The helpers at the end are shared
 * with the settings tests: prefs, open, page, cell, label, tap and assertLaunched.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three app drawers, their pages, their taps and their page transitions. */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    @Test
    public void horizontalDrawerShowsAPageOfAppsAndTapLaunches() {
        Device.startLauncher();
        HorizontalPaging drawer = open(HorizontalPaging.class);
        // Six apps (the five and the launcher) fit one page of the default 4 x 4.
        assertEquals(1, drawer.app_pager.getAdapter().getCount());
        GridView page = page(drawer, 0);
        // Every app is on that page, including the launcher itself.
        assertEquals(HomeScreen.pacs.length, page.getCount());
        // 4 columns when no Cols preference is stored.
        assertEquals(4, page.getNumColumns());
        assertEquals(HomeScreen.pacs[3].label, label(page, 3, R.id.app_name_grid));
        tap(page, 3);
        assertLaunched(3);
    }

    @Test
    public void verticalDrawerShowsAllAppsAndTapLaunches() {
        Device.startLauncher();
        VerticalPaging drawer = open(VerticalPaging.class);
        // The vertical drawer holds every app in one grid, with no paging.
        assertEquals(HomeScreen.pacs.length, drawer.gridView.getCount());
        assertEquals(HomeScreen.pacs[4].label, label(drawer.gridView, 4, R.id.app_name_grid));
        tap(drawer.gridView, 4);
        assertLaunched(4);
    }

    @Test
    public void listDrawerShowsAllAppsAndTapLaunches() {
        Device.startLauncher();
        ListViewApps drawer = open(ListViewApps.class);
        assertEquals(HomeScreen.pacs.length, drawer.listView.getCount());
        assertEquals(HomeScreen.pacs[2].label, label(drawer.listView, 2, R.id.add_apps_label));
        tap(drawer.listView, 2);
        assertLaunched(2);
    }

    /** A DrawerScroll effect turns the pages while paging; Standard leaves them. */
    @Test
    public void drawerScrollEffectMovesPagesWhilePaging() {
        Device.startLauncher();
        // 2 x 2 splits the six apps over 2 pages, so there is a second page for the drag to bring
        // in.
        prefs().edit().putInt("Rows", 2).putInt("Cols", 2).putInt("DrawerScroll", 2).commit();
        // With a delta of 0.1, this fails only when the summed turn is within 0.1 of zero.
        assertNotEquals(0f, pageTurnWhileDragging(), 0.1f);
        prefs().edit().putInt("DrawerScroll", 0).commit();
        // Standard (0) must leave the pages with no rotation or translation at all.
        assertEquals(0f, pageTurnWhileDragging(), 0f);
    }

    /**
     * A new drawer is opened after each preference change; the drag moves a quarter page left so
     * both pages are partly on screen, and their rotation and translation are summed.
     */
    private static float pageTurnWhileDragging() {
        HorizontalPaging drawer = open(HorizontalPaging.class);
        drawer.app_pager.beginFakeDrag();
        drawer.app_pager.fakeDragBy(-drawer.app_pager.getWidth() / 4f);
        View left = page(drawer, 0);
        View right = page(drawer, 1);
        float turn = Math.abs(left.getRotationY()) + Math.abs(right.getRotationY())
                + Math.abs(left.getTranslationX()) + Math.abs(right.getTranslationX());
        // Ends the drag so the pager is not left dragging.
        drawer.app_pager.endFakeDrag();
        return turn;
    }

    /** Page counts round up, the last page holds the rest, and a tap there launches the right app. */
    @Test
    public void pagesRoundUpAndLastPageHoldsTheRest() {
        Device.startLauncher();
        // 6 apps at 3 x 1: an exact multiple, 2 full pages.
        prefs().edit().putInt("Rows", 3).putInt("Cols", 1).commit();
        HorizontalPaging drawer = open(HorizontalPaging.class);
        assertEquals(2, drawer.app_pager.getAdapter().getCount());
        // Page 1 holds the second three apps, with nothing left over.
        assertEquals(3, page(drawer, 1).getCount());
        // 11 apps at 2 x 2: 3 pages, the last with 3 apps.
        for (String label : new String[] {"Mail", "Music", "Phone", "Photos", "Radio"}) {
            // Five more apps make eleven with the original five and the launcher.
            Device.install(label);
        }
        // Started again so the app list is reloaded with the new apps.
        Device.startLauncher();
        assertEquals(11, HomeScreen.pacs.length);
        prefs().edit().putInt("Rows", 2).putInt("Cols", 2).commit();
        drawer = open(HorizontalPaging.class);
        // 11 apps at 4 per page: 2 full pages of 8 and a third for the remaining 3.
        assertEquals(3, drawer.app_pager.getAdapter().getCount());
        // Moving to page 2 and idling lets the pager build the last page before page() looks for
        // it.
        drawer.app_pager.setCurrentItem(2);
        Device.idle();
        GridView last = page(drawer, 2);
        assertEquals(3, last.getCount());
        // Position 1 on page 2 is app 2 x 4 + 1 = 9.
        assertEquals(HomeScreen.pacs[9].label, label(last, 1, R.id.app_name_grid));
        tap(last, 1);
        assertLaunched(9);
    }

    /** DrawerBehaviour 1 closes each drawer on a tap and still launches; 0 keeps it open. */
    @Test
    public void behaviourDecidesWhetherTheDrawerClosesOnLaunch() {
        Device.startLauncher();
        // Behaviour 0 runs first, then 1, each across all three drawers.
        for (int behaviour = 0; behaviour <= 1; behaviour++) {
            prefs().edit().putInt("DrawerBehaviour", behaviour).commit();
            HorizontalPaging horizontal = open(HorizontalPaging.class);
            tap(page(horizontal, 0), 0);
            assertLaunched(0);
            VerticalPaging vertical = open(VerticalPaging.class);
            tap(vertical.gridView, 1);
            assertLaunched(1);
            ListViewApps list = open(ListViewApps.class);
            tap(list.listView, 2);
            assertLaunched(2);
            // The drawers are checked after all three taps, so each still had to launch whether or
            // not it closed.
            assertEquals(behaviour == 1, horizontal.isFinishing());
            assertEquals(behaviour == 1, vertical.isFinishing());
            assertEquals(behaviour == 1, list.isFinishing());
        }
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppDrawer", 0);
    }

    static <T extends Activity> T open(Class<T> drawer) {
        // setup runs the activity up to resumed; the idle lets layout and posted work run so the
        // cells exist for cell and tap.
        T activity = Robolectric.buildActivity(drawer).setup().get();
        Device.idle();
        return activity;
    }

    /** The grid of the horizontal drawer's page at position. */
    static GridView page(HorizontalPaging drawer, int position) {
        return (GridView) drawer.app_pager.findViewFromObject(position);
    }

    static View cell(AdapterView<?> view, int position) {
        // getChildAt counts only laid-out children, so the position is made relative to the first
        // visible one; a position not on screen gives null.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    static String label(AdapterView<?> view, int position, int labelId) {
        return ((TextView) cell(view, position).findViewById(labelId)).getText().toString();
    }

    static void tap(AdapterView<?> view, int position) {
        // performItemClick runs the item click listener as a real tap would, with the cell, its
        // position and its id.
        view.performItemClick(cell(view, position), position, view.getItemIdAtPosition(position));
    }

    /** The tap started LaunchApps for HomeScreen.pacs[index]; returns its intent. */
    static Intent assertLaunched(int index) {
        // Takes the next started activity off the queue, so each call checks a new start.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchApps.class.getName(), launch.getComponent().getClassName());
        assertEquals(HomeScreen.pacs[index].packagename, launch.getStringExtra("package"));
        assertEquals(HomeScreen.pacs[index].acname, launch.getStringExtra("actname"));
        // Nothing else was started, so the tap gave exactly one launch.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        return launch;
    }
}
