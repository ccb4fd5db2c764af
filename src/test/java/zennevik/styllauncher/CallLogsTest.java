/*
 * Tests the call logs page against Phone, an in-memory provider that answers both the call log and
 * the contacts authorities. Each test fills the calls table and sometimes the contacts, grants or
 * withholds READ_CALL_LOG, starts the launcher, pages to page 0 and reads the rows through the
 * list's adapter. The tests cover newest-first order, callers' names and a call after confirming,
 * the CallLogsMax limit, loading after the permission prompt, and reloads on phone-state
 * broadcasts, including rows drawn while a reload runs and one receiver per page view. The helpers
 * page, names and receivers keep the tests short.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The call logs page (page 0) lists the newest calls and calls one. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

    @Test
    public void callLogsListNewestAndCallAfterAsking() {
        Phone phone = Phone.install();
        // Only 5550001 has a contact, so only its row shows a name; the others show their numbers.
        phone.db.execSQL("INSERT INTO contacts VALUES(1,'Ann')");
        phone.db.execSQL("INSERT INTO phones VALUES('Ann','5550001')");
        phone.call("5550001", CallLog.Calls.INCOMING_TYPE, 1000);
        phone.call("5550002", CallLog.Calls.OUTGOING_TYPE, 3000);
        // Dates 1000, 3000 and 2000, newest first, give 5550002, 5550003, then Ann's 5550001.
        phone.call("5550003", CallLog.Calls.MISSED_TYPE, 2000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        HomeScreen home = Device.startLauncher();
        ListView list = page(home);
        // MyLayoutTwo shows the list once the permission is held; MyLayoutOne shows while it is
        // missing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyLayoutTwo).getVisibility());
        assertEquals("5550002 5550003 Ann", names(list));
        // Every phone_lookup cursor the page opened must have been closed.
        for (Cursor lookup : phone.lookups) {
            assertTrue(lookup.isClosed());
        }

        // Position 2 is Ann's row, the oldest call.
        shadowOf(list).performItemClick(2);
        // Nothing is started until the dialog is answered.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the row's number, not the contact's name.
        assertEquals("tel:5550001", call.getDataString());
    }

    @Test
    public void callLogsMaxLimitsTheList() {
        Phone phone = Phone.install();
        for (int i = 0; i < 25; i++) {
            // Numbers 5550110 to 5550134 with dates 1000 to 1024, so 5550134 is the newest.
            phone.call("55501" + (10 + i), CallLog.Calls.INCOMING_TYPE, 1000 + i);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        HomeScreen home = Device.startLauncher();
        ListView list = page(home);
        // Unset: the first choice, 10 calls, the newest first.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(names(list).startsWith("5550134 5550133 "));
        // Each pair is a stored CallLogsMax and the expected row count; with 25 calls, 0 and 3
        // list all 25, 2 lists 20, and 1 brings the list back down to 10.
        int[][] cases = {{0, 25}, {2, 20}, {3, 25}, {1, 10}};
        for (int[] c : cases) {
            home.getSharedPreferences("HomeSettings", 0).edit().putInt("CallLogsMax", c[0]).commit();
            // The page reloads on each change of the call state.
            home.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            Device.idle();
            assertEquals("CallLogsMax " + c[0], c[1], list.getAdapter().getCount());
        }
    }

    @Test
    public void callLogsLoadOnceThePermissionIsGrantedAtThePrompt() {
        Phone phone = Phone.install();
        phone.call("5550001", CallLog.Calls.INCOMING_TYPE, 1000);
        HomeScreen home = Device.startLauncher();
        ListView list = page(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyLayoutOne).getVisibility());
        // Without the permission no adapter is set.
        assertNull(list.getAdapter());

        // The user grants at the prompt; Android answers the request as it was made.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, request.requestedPermissions[0]);
        // The grant is recorded with the application too, as on a device once the user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyLayoutTwo).getVisibility());
        assertEquals("5550001", names(list));
    }

    @Test
    public void callLogsReloadShowsWholeRowsAndListensOncePerView() {
        Phone phone = Phone.install();
        phone.call("5550001", CallLog.Calls.INCOMING_TYPE, 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        HomeScreen home = Device.startLauncher();
        final ListView list = page(home);
        // This call arrives after the first load, so the reload has two rows.
        phone.call("5550002", CallLog.Calls.OUTGOING_TYPE, 2000);
        // The list draws its rows again while the reload looks up each caller.
        final List<String> drawn = new ArrayList<>();
        // Records the rows the list shows each time the reload looks up a caller.
        phone.onLookup = new Runnable() {
            @Override
            public void run() {
                drawn.add(names(list));
            }
        };
        home.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Device.idle();
        // Two lookups, one per call, and each saw only the old row: the list keeps its old
        // contents until the reload has finished.
        assertEquals("[5550001, 5550001]", drawn.toString());
        assertEquals("5550002 5550001", names(list));

        phone.onLookup = null;
        // As on a device, a reload runs on a thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                Thread loader = new Thread(command);
                loader.start();
                try {
                    loader.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        phone.call("5550003", CallLog.Calls.MISSED_TYPE, 3000);
        // The receiver is called directly with the first registered one, as the system would
        // deliver the broadcast.
        receivers(home).get(0).onReceive(home, new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Device.idle();
        // Three child views mean all three rows were laid out whole.
        assertEquals(3, list.getChildCount());

        // Paging away drops the page's view; paging back makes a new one.
        HomeScreen.mViewPager.setCurrentItem(2);
        page(home);
        // The new view registered its receiver and the old view's is gone, so exactly one remains.
        assertEquals(1, receivers(home).size());
    }

    /** The phone-state receivers the call logs page has registered. */
    private static List<BroadcastReceiver> receivers(HomeScreen home) {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        // Only receivers of type CallLogs.IncommingCallReceiver are kept; the launcher's other
        // receivers are skipped.
        for (ShadowApplication.Wrapper wrapper : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof CallLogs.IncommingCallReceiver) {
                receivers.add(wrapper.getBroadcastReceiver());
            }
        }
        return receivers;
    }

    /** Pages to the call logs and returns their list. */
    private static ListView page(HomeScreen home) {
        HomeScreen.mViewPager.setCurrentItem(0);
        // The list is looked up only after Device.idle, once the paging has been handled.
        Device.idle();
        return (ListView) home.findViewById(R.id.call_logs_list);
    }

    /** The caller names the rows show, in order. */
    private static String names(ListView list) {
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, whatever
            // the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            // Names are joined by single spaces, as in "5550002 5550003 Ann".
            names += (i == 0 ? "" : " ") + ((TextView) row.findViewById(R.id.caller_name)).getText();
        }
        return names;
    }

    /**
     * The device's call log and contacts: one in-memory database whose tables answer the URIs the
     * app queries (calls, contacts, data/phones, a contact's photo, phone_lookup/number).
     */
    public static class Phone extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes a database in memory, gone with the provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        /**
         * Every lookup cursor is kept so a test can check that the page closed it.
         */
        final List<Cursor> lookups = new ArrayList<>();
        /**
         * Runs at the start of each lookup, before its cursor is made.
         */
        Runnable onLookup;

        /** Registers the provider for the call log and the contacts. */
        static Phone install() {
            // setupContentProvider creates the provider, calls onCreate and registers it for the
            // call log.
            Phone phone = Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
            // The same instance also answers the contacts authority, so both share one database.
            ShadowContentResolver.registerProviderInternal("com.android.contacts", phone);
            return phone;
        }

        void call(String number, int type, long date) {
            // Duration is always 60; the tests vary only number, type and date.
            db.execSQL("INSERT INTO calls VALUES(?,?,?,?)", new Object[]{number, type, date, 60});
        }

        @Override
        public boolean onCreate() {
            // Table names are the last path segments of the queried URIs, so a query resolves to a
            // table with no URI matching.
            db.execSQL("CREATE TABLE calls(number, type, date, duration)");
            db.execSQL("CREATE TABLE contacts(_id, display_name)");
            db.execSQL("CREATE TABLE phones(display_name, data1)");
            db.execSQL("CREATE TABLE photo(data15)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            // For phone_lookup/<number> the second segment is the number, matched against data1 in
            // phones.
            if (path.get(0).equals("phone_lookup")) {
                if (onLookup != null) {
                    onLookup.run();
                }
                // The cursor is recorded before it is returned, so lookups holds exactly what the
                // page received.
                lookups.add(db.query("phones", projection, "data1=?", new String[]{path.get(1)}, null, null, null));
                return lookups.get(lookups.size() - 1);
            }
            // The last segment names the table: calls, contacts, phones or photo; selection,
            // arguments and order pass through unchanged.
            return db.query(path.get(path.size() - 1), projection, selection, args, null, null, order);
        }

        /**
         * The remaining ContentProvider methods do nothing; the tests need only query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
