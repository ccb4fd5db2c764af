package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The app locker's settings, its service and its PIN pad. */
@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lockerSettingsServiceAndPinScreen() throws Exception {
        Device.startLauncher();
        ActivityController<AppLockerSettings> settings = Robolectric.buildActivity(AppLockerSettings.class).setup();
        SwitchCompat onOff = (SwitchCompat) settings.get().findViewById(R.id.switch_app_locker);
        onOff.setChecked(true);
        SharedPreferences prefs = app.getSharedPreferences("LockerSettings", 0);
        assertEquals(1, prefs.getInt("LockerEnDis", 0));
        assertEquals(".LockerService", name(shadowOf(app).getNextStartedService()));

        // Set Password; back on the screen, Change Password.
        ListView rows = (ListView) settings.get().findViewById(R.id.locker_set_list);
        rows.performItemClick(null, 0, 0);
        answer(new int[]{R.id.pass_set_locker_edit, R.id.pass_set_locker_edit_confirm}, "1234", "1234");
        settings.pause().resume();
        rows.performItemClick(null, 0, 0);
        answer(new int[]{R.id.pass_set_locker_edit_old, R.id.pass_set_locker_edit_renew,
                R.id.pass_set_locker_edit_renew_confirm}, "1234", "2580", "2580");
        assertEquals("2580", prefs.getString("LockerPassword", ""));

        // Add or Remove Apps: Maps; saving restarts the service.
        rows.performItemClick(null, 1, 1);
        chooseApps(shadowOf(app).getNextStartedActivity(), "Maps");
        Intent service = shadowOf(app).getNextStartedService();

        // The service leaves the launcher alone and puts the PIN pad over Maps.
        shadowOf(app).clearNextStartedActivities();
        foreground("zennevik.styllauncher");
        ServiceController<LockerService> locker = Robolectric.buildService(LockerService.class, service).create().startCommand(0, 1);
        assertNull(waitForActivity(3));
        foreground("app.maps");
        Intent lock = waitForActivity(30);
        // Home (a second start command meanwhile), then Maps again: the PIN pad again.
        foreground("zennevik.styllauncher");
        locker.startCommand(0, 2);
        assertNull(waitForActivity(3));
        foreground("app.maps");
        assertEquals(".LockerScreen", name(waitForActivity(30)));
        locker.destroy();
        // Once destroyed, nothing watches.
        foreground("zennevik.styllauncher");
        assertNull(waitForActivity(3));
        foreground("app.maps");
        assertNull(waitForActivity(5));
        assertEquals(".LockerScreen", name(lock));

        // The right PIN launches Maps through LaunchApps; Back goes home.
        LockerScreen pin = Robolectric.buildActivity(LockerScreen.class, lock).setup().get();
        type(pin, R.id.num2, R.id.num5, R.id.num8, R.id.num0, R.id.verify_pass);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(".LaunchApps", name(launch));
        assertEquals("app.maps", launch.getStringExtra("package"));
        assertEquals("app.maps.Main", launch.getStringExtra("actname"));
        LockerScreen back = Robolectric.buildActivity(LockerScreen.class, lock).setup().get();
        back.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(back.isFinishing());

        // A second change on the same visit checks the old PIN against the one just set.
        rows.performItemClick(null, 0, 0);
        answer(new int[]{R.id.pass_set_locker_edit_old, R.id.pass_set_locker_edit_renew,
                R.id.pass_set_locker_edit_renew_confirm}, "2580", "1379", "1379");
        assertEquals("1379", prefs.getString("LockerPassword", ""));

        onOff.setChecked(false);
        assertEquals(0, prefs.getInt("LockerEnDis", 1));
        assertEquals(".LockerService", name(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void pinPadWrongPinAndBackSpace() {
        app.getSharedPreferences("LockerSettings", 0).edit().putString("LockerPassword", "42").commit();
        Intent lock = new Intent(app, LockerScreen.class).putExtra("Package", "app.maps").putExtra("ACT", "app.maps.Main");
        LockerScreen pin = Robolectric.buildActivity(LockerScreen.class, lock).setup().get();
        EditText field = (EditText) pin.findViewById(R.id.pass_number);
        // Back-space on an empty pad does nothing; a wrong PIN keeps the screen and the digits.
        type(pin, R.id.bck_pass, R.id.num4, R.id.num2, R.id.num1, R.id.verify_pass);
        assertEquals("421", field.getText().toString());
        assertFalse(pin.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Back-space drops the last digit, and the PIN is right.
        type(pin, R.id.bck_pass, R.id.verify_pass);
        assertEquals("42", field.getText().toString());
        assertEquals(".LaunchApps", name(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void lockerAppsKeptAcrossSecondVisit() {
        Device.startLauncher();
        Intent add = new Intent(app, AddLockerApps.class);
        assertEquals("", chooseApps(add, "Maps", "camera"));
        // The saved apps show switched on at the next visit, and saving again keeps them.
        // A visit left without saving (home, rotation) loses none.
        Robolectric.buildActivity(AddLockerApps.class, add).setup();
        assertEquals("camera,Maps,", chooseApps(add));
        assertEquals("camera,Maps,", chooseApps(add));
    }

    /** Fills the latest dialog's fields and presses Done. */
    private static void answer(int[] fields, String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    /** Opens AddLockerApps, switches on the labelled apps and saves; the apps that were on. */
    private String chooseApps(Intent add, String... labels) {
        AddLockerApps screen = Robolectric.buildActivity(AddLockerApps.class, add).setup().get();
        Device.idle();
        ListView list = (ListView) screen.findViewById(R.id.selecy_locker_apps_list);
        String on = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            SwitchCompat row = (SwitchCompat) list.getChildAt(i).findViewById(R.id.add_apps_switch);
            on += row.isChecked() ? row.getText() + "," : "";
            row.setChecked(row.isChecked() || Arrays.asList(labels).contains(row.getText().toString()));
        }
        screen.findViewById(R.id.save_locker_apps).performClick();
        Device.idle();
        assertTrue(screen.isFinishing());
        assertEquals(".LockerService", name(shadowOf(app).getNextStoppedService()));
        return on;
    }

    private void foreground(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Lets the locker's thread poll for up to tries x 100 ms; the activity it started, or null. */
    private Intent waitForActivity(int tries) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < tries && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    private static void type(LockerScreen pin, int... keys) {
        for (int key : keys) {
            pin.findViewById(key).performClick();
        }
    }

    private static String name(Intent intent) {
        return intent.getComponent().getShortClassName();
    }
}
