/*
 * Robolectric tests for favourite contacts. start seeds the contacts and phones tables of
 * CallLogsTest.Phone, grants READ_CONTACTS, and opens the launcher on page 4. The + on that page
 * opens AddFavContacts, where switches are toggled and saved, and pausing and resuming the
 * launcher reloads page 4. The static phone field is set by start and used again by
 * namesakesKeptApart, which adds rows after the launcher is running. The three-argument choose
 * toggles rather than sets, so naming a contact that is already saved removes it.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Favourite contacts chosen in AddFavContacts, listed on page 4, called from there. */
@RunWith(RobolectricTestRunner.class)
public class FavContactsTest {

    @Test
    public void favouriteContactListedAndPickedNumberCalled() {
        HomeScreen home = start();
        choose(home, "ann");
        ListView list = (ListView) home.findViewById(R.id.fav_contacts_list);
        assertEquals(1, list.getAdapter().getCount());
        // Index 0: ann is the only row.
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText("ann"));

        // A tap lists her numbers; the one picked is called.
        shadowOf(list).performItemClick(0);
        // A tap on a contact opens an AlertDialog whose list holds that contact's numbers; the
        // next check expects 5550001 then 5550002, the order start inserted them.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter offered = numbers.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals("5550001 5550002", offered.getItem(0) + " " + offered.getItem(1));
        // Picking position 1 selects 5550002, and the dialog is expected to start ACTION_CALL with
        // tel: followed by that number.
        numbers.performItemClick(null, 1, 1);
        Device.idle();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550002", call.getDataString());
    }

    @Test
    public void secondVisitShowsSavedContactsSwitchedOn() {
        HomeScreen home = start();
        choose(home, "Bob");
        AddFavContacts again = open(home);
        ListView rows = (ListView) again.findViewById(R.id.selecy_fav_contacts_list);
        // Bob, saved by the first choose, shows checked on the second visit; ann, never chosen,
        // does not.
        assertTrue(switchOf(rows, "Bob").isChecked());
        assertFalse(switchOf(rows, "ann").isChecked());
        // Leaving it unsaved keeps Bob on the page.
        back(home);
        assertEquals(1, ((ListView) home.findViewById(R.id.fav_contacts_list)).getCount());
        // Toggling ann on in the still-open screen, where Bob is still on, saves both.
        choose(again, home, "ann");
        ListView list = (ListView) home.findViewById(R.id.fav_contacts_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shadowOf(list).findIndexOfItemContainingText("Bob") >= 0);

        // Both switched off again: the page lists none.
        choose(home, "Bob", "ann");
        // The ListView fetched before the last choose is checked again, so the page must refresh
        // that same view rather than replace it.
        assertEquals(0, list.getCount());
    }

    /** Of two contacts named ann, the one saved is the one checked and whose numbers are offered. */
    @Test
    public void namesakesKeptApart() {
        HomeScreen home = start();
        // A second ann with id 11 and one number, 5550011; start already made ann with id 9 and
        // two numbers.
        phone.db.execSQL("INSERT INTO contacts VALUES(11,'ann')");
        phone.db.execSQL("INSERT INTO phones VALUES('ann','5550011',11)");
        choose(home, "ann");
        shadowOf((ListView) home.findViewById(R.id.fav_contacts_list)).performItemClick(0);
        // Two numbers offered shows that the saved ann is id 9, not the namesake with a single
        // number.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

        ListView rows = (ListView) open(home).findViewById(R.id.selecy_fav_contacts_list);
        int first = shadowOf(rows).findIndexOfItemContainingText("ann");
        // The first ann row is checked and the row right after it is not, which assumes the two
        // ann rows sit next to each other.
        assertTrue(((SwitchCompat) rows.getChildAt(first).findViewById(R.id.add_apps_switch)).isChecked());
        assertFalse(((SwitchCompat) rows.getChildAt(first + 1).findViewById(R.id.add_apps_switch)).isChecked());
    }

    /**
     * Set by start and used by namesakesKeptApart to add rows after the launcher is up.
     */
    private static CallLogsTest.Phone phone;

    /** Contacts ann (two numbers) and Bob on the device; the launcher started at page 4. */
    private static HomeScreen start() {
        phone = CallLogsTest.Phone.install();
        // The added contact_id column ties each number row to a contact id: Bob is 7 and ann is 9.
        phone.db.execSQL("ALTER TABLE phones ADD COLUMN contact_id INTEGER");
        phone.db.execSQL("INSERT INTO contacts VALUES(7,'Bob'),(9,'ann')");
        phone.db.execSQL("INSERT INTO phones VALUES('Bob','5550009',7),('ann','5550001',9),('ann','5550002',9)");
        // Granted before the launcher starts, so page 4 can read contacts when it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeScreen home = Device.startLauncher();
        // Page 4 holds the favourite contacts list.
        HomeScreen.mViewPager.setCurrentItem(4);
        Device.idle();
        return home;
    }

    private static SwitchCompat switchOf(ListView rows, String name) {
        return (SwitchCompat) shadowOf(rows).findItemContainingText(name).findViewById(R.id.add_apps_switch);
    }

    /** The + on the favourite contacts page opens AddFavContacts. */
    private static AddFavContacts open(HomeScreen home) {
        home.findViewById(R.id.add_fav_contacts).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AddFavContacts add = Robolectric.buildActivity(AddFavContacts.class, intent).setup().get();
        Device.idle();
        return add;
    }

    private static void choose(HomeScreen home, String... names) {
        choose(open(home), home, names);
    }

    /** Switches the named contacts over (off ones on, on ones off), saves, and returns to the launcher. */
    private static void choose(AddFavContacts add, HomeScreen home, String... names) {
        ListView rows = (ListView) add.findViewById(R.id.selecy_fav_contacts_list);
        for (String name : names) {
            // toggle, not setChecked(true): naming a contact that is already on switches it off,
            // which is how the last step of secondVisitShowsSavedContactsSwitchedOn clears both.
            switchOf(rows, name).toggle();
        }
        add.findViewById(R.id.save_fav_contacts).performClick();
        Device.idle();
        // Saving is expected to finish the screen before back reloads page 4.
        assertTrue(add.isFinishing());
        back(home);
    }

    /** Back to the launcher: it pauses and resumes. */
    private static void back(HomeScreen home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.idle();
    }
}
