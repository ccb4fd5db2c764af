/*
 * Drives backup and restore through the settings list as a user would, under Robolectric, and
 * checks what lands in external storage and what comes back afterwards. Each test starts the
 * launcher, opens LauncherSettings, clicks list row 7 (Backup) or 8 (Restore), then builds the
 * activity the click started from the captured intent. The link made before each test lets code
 * that uses the device's data path reach the folder Robolectric gives the app; it is removed after
 * each test. The tests cover a full round trip, a copy that fails followed by a restore from a
 * backup without its files folder, and a restore with no backup present.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Styl settings' backup to external storage, and the restore that restarts the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The same application serves the preferences, database and files that the launcher and the
     * settings screens use.
     */
    Application app = RuntimeEnvironment.getApplication();
    Path link;

    /** The device's part: the app's data folder is <ANDROID_DATA>/data/zennevik.styllauncher. */
    @Before
    public void linkDataFolder() throws Exception {
        // The link's location is built from Environment.getDataDirectory, so the test stops here
        // with a clear message when ANDROID_DATA is missing.
        assertNotNull("surefire sets ANDROID_DATA", System.getenv("ANDROID_DATA"));
        link = new File(Environment.getDataDirectory(), "data/zennevik.styllauncher").toPath();
        Files.createDirectories(link.getParent());
        // A link left behind by an aborted run would make createSymbolicLink throw, so it is
        // removed first.
        Files.deleteIfExists(link);
        // The link points at Robolectric's data folder, so files written through app are the ones
        // found under the device path.
        Files.createSymbolicLink(link, new File(app.getApplicationInfo().dataDir).toPath());
    }

    @After
    public void unlink() throws Exception {
        // deleteIfExists on a symbolic link removes the link itself, not the folder it points to.
        Files.deleteIfExists(link);
    }

    @Test
    public void backupThenRestoreGivesBackSettingsDatabaseAndFiles() throws Exception {
        HomeScreen home = Device.startLauncher();
        SharedPreferences prefs = app.getSharedPreferences("HomeSettings", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the values are on disk before the backup copies the
        // preference files.
        prefs.edit().putInt("HomeBGType", 2).commit();
        // The dock's background, which the running launcher has read.
        SharedPreferences dock = app.getSharedPreferences("DockSettings", Context.MODE_PRIVATE);
        // These two values combine into the colour 0xFF2255AA that the restarted launcher's dock
        // must show.
        dock.edit().putString("DockBG", "2255AA").putString("DockBGTrans", "#FF").commit();
        SQLiteDatabase db = app.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
        // The row's values are package, activity and count 7; the count is read back after the
        // restore.
        db.execSQL("INSERT INTO MOSTVISITED VALUES(?,?,?)", new Object[]{"app.maps", "app.maps.Main", 7});
        // Four bytes whose copy must match byte for byte, both in the backup and after the
        // restore.
        byte[] png = {1, 2, 3, 4};
        FileOutputStream out = app.openFileOutput("homebg.png", Context.MODE_PRIVATE);
        out.write(png);
        out.close();
        app.getSharedPreferences("LockerSettings", 0).edit().putString("LockerPassword", "2580").commit();

        // Styl settings, Backup: the locker password stays out of shared storage.
        LauncherSettings settings = Robolectric.buildActivity(LauncherSettings.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settings_list);
        // Position 7 of the settings list is Backup; the click starts an activity instead of
        // running the backup itself.
        rows.performItemClick(null, 7, 7);
        Intent backup = shadowOf(settings).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(BackupSettings.class, backup).setup().get().isFinishing());
        // The backup folder mirrors the app's data folder: shared_prefs, databases and files.
        File saved = new File(Environment.getExternalStorageDirectory(), ".styllauncher");
        assertTrue(new File(saved, "shared_prefs/HomeSettings.xml").isFile());
        assertFalse(new File(saved, "shared_prefs/LockerSettings.xml").exists());
        assertTrue(new File(saved, "databases/STYLLAUNCHER").isFile());
        assertArrayEquals(png, Files.readAllBytes(new File(saved, "files/homebg.png").toPath()));

        // Changed after the backup.
        prefs.edit().remove("HomeBGType").commit();
        // Each of these changes undoes something the backup holds, so only the restore can bring
        // it back.
        dock.edit().remove("DockBG").commit();
        db.execSQL("DELETE FROM MOSTVISITED");
        app.deleteFile("homebg.png");

        // Styl settings, Restore: the launcher and the settings close, the launcher starts anew.
        rows.performItemClick(null, 8, 8);
        Intent restore = shadowOf(settings).getNextStartedActivity();
        Robolectric.buildActivity(RestoreSettings.class, restore).setup();
        Device.idle();
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        // The restart is started from the application, since both the launcher and the settings
        // are finishing.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("EXIT", false));
        // The restarted launcher shows the backed-up dock background.
        HomeScreen again = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Device.idle();
        assertEquals(0xFF2255AA, ((ColorDrawable) again.findViewById(R.id.dock_bg_setter).getBackground()).getColor());

        assertEquals(2, app.getSharedPreferences("HomeSettings", Context.MODE_MULTI_PROCESS).getInt("HomeBGType", 0));
        // The database is opened anew so the query reads the restored file, where the count of 7
        // must be back.
        Cursor c = app.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT TIMES FROM MOSTVISITED WHERE PACKAGENAME = ?", new String[]{"app.maps"});
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(0));
        c.close();
        assertArrayEquals(png, Files.readAllBytes(app.getFileStreamPath("homebg.png").toPath()));
    }

    @Test
    public void backupCopyErrorShownAndBackupWithoutFilesFolderRestored() throws Exception {
        HomeScreen home = Device.startLauncher();
        Robolectric.buildActivity(LauncherSettings.class).setup();
        app.openFileOutput("homebg.png", Context.MODE_PRIVATE).close();
        // A folder stands where the copy goes: the copy fails, and the user is told.
        File copy = new File(Environment.getExternalStorageDirectory(), ".styllauncher/files/homebg.png");
        // mkdirs makes homebg.png a folder, so copying the file to that path fails.
        copy.mkdirs();
        // Built without an intent, since the backup runs as the activity is set up.
        Robolectric.buildActivity(BackupSettings.class).setup();
        assertEquals("Backup failed!!", ShadowToast.getTextOfLatestToast());
        // A backup that lacks its files folder: the rest is restored, the launcher restarts.
        copy.delete();
        // The parent is emptied first, because File.delete removes only an empty folder; the
        // backup is left without its files folder.
        copy.getParentFile().delete();
        Robolectric.buildActivity(RestoreSettings.class).setup();
        Device.idle();
        assertTrue(home.isFinishing());
        assertEquals(HomeScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreWithoutBackupLeavesLauncherRunning() {
        HomeScreen home = Device.startLauncher();
        // No backup was made in this test, so the restore finds nothing to copy.
        LauncherSettings settings = Robolectric.buildActivity(LauncherSettings.class).setup().get();
        ((ListView) settings.findViewById(R.id.settings_list)).performItemClick(null, 8, 8);
        Intent restore = shadowOf(settings).getNextStartedActivity();
        RestoreSettings screen = Robolectric.buildActivity(RestoreSettings.class, restore).setup().get();
        Device.idle();
        assertEquals("No backups found!!", ShadowToast.getTextOfLatestToast());
        // Only the restore screen closes; the launcher and the settings keep running.
        assertTrue(screen.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(settings.isFinishing());
    }
}
