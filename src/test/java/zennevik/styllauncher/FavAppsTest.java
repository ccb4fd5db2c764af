/*
 * Robolectric tests that drive the favourite-apps flow from start to finish. The + on page 3 opens
 * AddFavApps, switches in its list are turned on and saved, and the launcher is paused and resumed
 * so page 3 reloads. The two-argument choose opens AddFavApps through open and hands it to the
 * three-argument choose. That method switches rows on, presses save, checks that the screen
 * finishes, and calls back. Tests move to page 3 through the static HomeScreen.mViewPager. They
 * check the pause and resume pairing by counting FavApps.PacReceiver objects among the
 * application's registered receivers.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Favourite apps chosen in AddFavApps, listed on page 3, launched and removed there. */
@RunWith(RobolectricTestRunner.class)
public class FavAppsTest {

    @Test
    public void favouriteAppsSavedListedLaunchedAndRemoved() {
        HomeScreen home = Device.startLauncher();
        choose(home, "Maps", "camera");
        // Page index 3 holds the favourite apps list; idling lets the pager build that page before
        // its ListView is looked up.
        HomeScreen.mViewPager.setCurrentItem(3);
        Device.idle();
        ListView list = (ListView) home.findViewById(R.id.fav_apps_list);
        // Two rows, one for each app switched on by choose.
        assertEquals(2, list.getAdapter().getCount());

        // A tap launches the app through LaunchApps.
        shadowOf(list).clickFirstItemContainingText("camera");
        // The tap does not start camera itself: the next started activity is LaunchApps, and that
        // same intent is then used to build LaunchApps and see what it starts.
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchApps.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the trampoline makes its own start request,
        // which its shadow records.
        LaunchApps trampoline = Robolectric.buildActivity(LaunchApps.class, launch).setup().get();
        assertEquals(new ComponentName("app.camera", "app.camera.Main"),
                shadowOf(trampoline).getNextStartedActivity().getComponent());

        // A long press asks; Remove drops the app and a tap meanwhile launches nothing.
        int maps = shadowOf(list).findIndexOfItemContainingText("Maps");
        // The long-click listener is called by hand with the row index found by label and the list
        // child at that index.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(maps), maps, 0);
        shadowOf(list).performItemClick(maps);
        // While the dialog is up, a click on the same row must queue no activity start.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the removal and list refresh run before the count
        // is read: 2 becomes 1.
        Device.idle();
        assertEquals(1, list.getAdapter().getCount());
        // -1 means no row's text contains Maps any more.
        assertEquals(-1, shadowOf(list).findIndexOfItemContainingText("Maps"));
    }

    @Test
    public void secondVisitShowsSavedAppsSwitchedOn() {
        HomeScreen home = Device.startLauncher();
        choose(home, "Maps");
        // A second AddFavApps opened after a save; its switches should mirror what was saved.
        AddFavApps again = open(home);
        ListView rows = (ListView) again.findViewById(R.id.selecy_fav_apps_list);
        // Maps, saved by the first choose, comes back checked; Notes, never chosen, is unchecked.
        assertTrue(((SwitchCompat) shadowOf(rows).findItemContainingText("Maps")
                .findViewById(R.id.add_apps_switch)).isChecked());
        assertFalse(((SwitchCompat) shadowOf(rows).findItemContainingText("Notes")
                .findViewById(R.id.add_apps_switch)).isChecked());
        // Leaving it unsaved keeps the saved app on the page.
        back(home);
        assertEquals(1, ((ListView) home.findViewById(R.id.fav_apps_list)).getCount());
        // Saving again with one more keeps the first.
        choose(again, home, "Notes");
        HomeScreen.mViewPager.setCurrentItem(3);
        Device.idle();
        ListView list = (ListView) home.findViewById(R.id.fav_apps_list);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix row order, so it only checks that each label is present.
        assertTrue(shadowOf(list).findIndexOfItemContainingText("Maps") >= 0);
        assertTrue(shadowOf(list).findIndexOfItemContainingText("Notes") >= 0);
    }

    /** The page's package receiver is let go at pause and taken back at resume. */
    @Test
    public void packageReceiverUnregisteredAtPause() {
        HomeScreen home = Device.startLauncher();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        assertEquals(0, pacReceivers());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.idle();
        // Zero receivers after the pause and exactly one after the resume, so a resume does not
        // stack a second registration.
        assertEquals(1, pacReceivers());
    }

    /**
     * Counts application receivers whose object is a FavApps.PacReceiver and ignores any other
     * receivers.
     */
    private static int pacReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof FavApps.PacReceiver) n++;
        }
        return n;
    }

    /** The + on the favourite apps page opens AddFavApps. */
    private static AddFavApps open(HomeScreen home) {
        // The click is expected to request AddFavApps; the shadow only records that request, so
        // the intent is used to build the activity.
        home.findViewById(R.id.add_fav_apps).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AddFavApps add = Robolectric.buildActivity(AddFavApps.class, intent).setup().get();
        Device.idle();
        return add;
    }

    private static void choose(HomeScreen home, String... labels) {
        choose(open(home), home, labels);
    }

    /** Switches on the labelled apps, saves, and returns to the launcher. */
    private static void choose(AddFavApps add, HomeScreen home, String... labels) {
        ListView rows = (ListView) add.findViewById(R.id.selecy_fav_apps_list);
        for (String label : labels) {
            ((SwitchCompat) shadowOf(rows).findItemContainingText(label)
                    .findViewById(R.id.add_apps_switch)).setChecked(true);
        }
        // Saving is expected to finish AddFavApps, and back then makes the launcher reload page 3
        // from what was saved.
        add.findViewById(R.id.save_fav_apps).performClick();
        Device.idle();
        assertTrue(add.isFinishing());
        back(home);
    }

    /** Back to the launcher: it pauses and resumes. */
    private static void back(HomeScreen home) {
        // This pause and resume pair is what the leave-unsaved check relies on for a reload
        // without a save.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.idle();
    }
}
