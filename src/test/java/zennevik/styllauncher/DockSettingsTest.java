/*
 * Tests for the dock pages: the most used list built from launches recorded in the STYLLAUNCHER
 * database, the slot picker that stores one DOCKAPPS row per slot, and the dock settings whose
 * stored strings the home page turns into its dock background and drawer icon. Each test drives
 * the activities through the SettingsTest helpers and Device, then checks views, the values read
 * back through values, or database rows. Tests that check the home page call Device.startLauncher
 * only after the settings are stored, so the HomeScreen built there is the one that has to show
 * them.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static zennevik.styllauncher.SettingsTest.choose;
import static zennevik.styllauncher.SettingsTest.click;
import static zennevik.styllauncher.SettingsTest.done;
import static zennevik.styllauncher.SettingsTest.next;
import static zennevik.styllauncher.SettingsTest.seekBars;
import static zennevik.styllauncher.SettingsTest.text;
import static zennevik.styllauncher.SettingsTest.values;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Most used apps, the dock apps chooser, the dock settings; the selectors' strings. */
@RunWith(RobolectricTestRunner.class)
public class DockSettingsTest {

    /**
     * Launches go through LaunchApps, the same path a tap takes. The extra app.gone row shows that
     * stored rows and listed rows differ: uninstalled packages stay in the table but are left out
     * of the list.
     */
    @Test
    public void mostUsedAppsListedWithCountsAndDeleteDropsOne() throws Exception {
        HomeScreen home = Device.startLauncher();
        // Clock is launched twice and Maps once, giving the counts 2 and 1 that the list labels
        // show below.
        for (String pkg : new String[]{"app.clock", "app.clock", "app.maps"}) {
            // As the dock and the drawers launch an app.
            Robolectric.buildActivity(LaunchApps.class, new Intent()
                    .putExtra("package", pkg).putExtra("actname", pkg + ".Main")).setup();
        }
        // Opens the same database file the launches wrote to, so rows can be inserted and counted
        // directly.
        SQLiteDatabase db = home.openOrCreateDatabase("STYLLAUNCHER", 0, null);
        // An app no longer installed keeps its row but is not listed.
        db.execSQL("INSERT INTO MOSTVISITED VALUES(?,?,?)", new Object[]{"app.gone", "app.gone.Main", 9});
        // next returns the activity this click started, typed as ShowDockAppsCount.
        home.findViewById(R.id.dock_apps_viewer).performClick();
        ShowDockAppsCount counts = next(home);
        ListView list = (ListView) counts.findViewById(R.id.dock_apps_list);
        // Two and not three: app.gone has a row with count 9 but no installed package, so it has
        // no entry.
        assertEquals(2, list.getAdapter().getCount());
        // Each label is the app's label followed by its count in brackets.
        assertEquals("Clock(2)", text(list.getAdapter().getView(0, null, list), R.id.dock_list_app_icon));
        assertEquals("Maps(1)", text(list.getAdapter().getView(1, null, list), R.id.dock_list_app_icon));
        // Deleting row 0 (Clock) must both refresh the adapter and remove the stored data.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_icon).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Maps(1)", text(list.getAdapter().getView(0, null, list), R.id.dock_list_app_icon));
        // No app.clock row is left, although two launches were recorded for it.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "MOSTVISITED", "PACKAGENAME=?", new String[]{"app.clock"}));
        // The two rows left are app.maps and the unlisted app.gone, which deleting Clock does not
        // touch.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "MOSTVISITED"));
    }

    /**
     * Picks Maps for slot 2, then builds a second DockApps to show the choice was read back from
     * DOCKAPPS rather than kept in the first page's views.
     */
    @Test
    public void dockAppsPicksTheAppOfASlot() throws Exception {
        Device.startLauncher();
        ActivityController<DockSetings> settings = Robolectric.buildActivity(DockSetings.class).setup();
        // Row 0 of the dock settings list opens the DockApps page.
        click((ListView) settings.get().findViewById(R.id.dock_set_list), 0);
        DockApps dock = next(settings);
        // The home page seeded the four slots with the first four apps.
        assertEquals("App 1\nBrowser", text(dock, R.id.dockapp1));
        // Browser and camera come first although they were installed fourth and second, so the app
        // order is not install order; camera keeps the lower case label it was installed with.
        assertEquals("App 2\ncamera", text(dock, R.id.dockapp2));
        dock.findViewById(R.id.dockapp2).performClick();
        // The picker reuses the font_list id for its list; in this app order, index 3 is Maps.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.font_list), 3);
        done();
        assertEquals("App 2\nMaps", text(dock, R.id.dockapp2));
        // Stored, one row per slot: a second visit shows the choice.
        DockApps again = Robolectric.buildActivity(DockApps.class).setup().get();
        assertEquals("App 1\nBrowser", text(again, R.id.dockapp1));
        assertEquals("App 2\nMaps", text(again, R.id.dockapp2));
        SQLiteDatabase db = again.openOrCreateDatabase("STYLLAUNCHER", 0, null);
        // Exactly one Dock2 row: the pick leaves a single row for the slot, not one per choice.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "DOCKAPPS", "NAME=?", new String[]{"Dock2"}));
        // The row holds the package and activity that Device.install registered for Maps.
        assertEquals("app.maps/app.maps.Main", DatabaseUtils.stringForQuery(db,
                "SELECT PACKAGENAME || '/' || ACTNAME FROM DOCKAPPS WHERE NAME=?", new String[]{"Dock2"}));
    }

    /**
     * No launcher is started first, so the home page built at the end reads only what these
     * settings stored.
     */
    @Test
    public void dockBackgroundAndDrawerIconChosenShowOnHomePage() throws Exception {
        ActivityController<DockSetings> settings = Robolectric.buildActivity(DockSetings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.dock_set_list);
        click(rows, 2); // Dock Background: Material Color, Teal
        // Choice 1 is Material Color, which opens the colour list.
        choose(1);
        next(settings);
        // Index 5 of the material colour list is Teal, stored below as 009688.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mat_color_list), 5);
        done(settings);
        click(rows, 3); // Dock Transparency
        next(settings);
        // 0x80 is 128, stored as the string "#80".
        seekBars(R.id.trans_seek, 0x80);
        done(settings);
        click(rows, 1); // Drawer Icon: KitKat
        // KitKat is stored as DockIcon 1.
        choose(1);
        assertEquals("1", values(settings.get(), "DockSettings", "DockIcon"));
        click(rows, 1); // Drawer Icon: a custom image
        // Choice 3 is a custom image, which goes through CropPicture and stores DockIcon 3 in
        // place of 1.
        choose(3);
        CropPicture crop = next(settings);
        SettingsTest.cropThrough(crop, SettingsTest.image(crop, 400, 300));
        // Icon type 3, background type 1 (material), colour 009688 and transparency #80.
        assertEquals("3 1 009688 #80", values(crop, "DockSettings", "DockIcon DockBGType DockBG DockBGTrans"));

        HomeScreen home = Device.startLauncher();
        // "#80" joined to "009688" parses to 0x80009688.
        assertEquals(0x80009688, ((ColorDrawable) home.findViewById(R.id.dock_bg_setter).getBackground()).getColor());
        Bitmap icon = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.home_icon_dock)).getDrawable()).getBitmap();
        // The cropped 400 x 300 image is drawn as a square a fifth of the screen width less 5 px;
        // at a width of 480 that is 96 - 5 = 91 px each side.
        assertEquals(HomeScreen.width / 5 - 5, icon.getWidth());
        assertEquals(HomeScreen.width / 5 - 5, icon.getHeight());
    }

    /** The strings the selectors write ("RRGGBB", "#AA") and the pages join for Color.parseColor. */
    @Test
    public void seekBarsWritePaddedHexThatThePagesJoinAndParse() throws Exception {
        ActivityController<DockSetings> settings = Robolectric.buildActivity(DockSetings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.dock_set_list);
        // Custom colour: one-digit values are padded, 5, 10, 0 give "050a00"; the type becomes 0.
        click(rows, 2);
        // Choice 0 is the custom colour, which stores background type 0.
        choose(0);
        next(settings);
        // Each value becomes two hex digits: 5 gives "05", 10 gives "0a", 0 gives "00".
        seekBars(R.id.dgcolor_id1, 5, R.id.dgcolor_id2, 10, R.id.dgcolor_id3, 0);
        done(settings);
        assertEquals("050a00 0", values(settings.get(), "DockSettings", "DockBG DockBGType"));
        // The bars start at the stored colour; Cancel stores nothing.
        click(rows, 2);
        choose(0);
        next(settings);
        // The bars are set from the stored "050a00": 05, 0a and 00 read back as 5, 10 and 0.
        assertEquals("5 10 0", bar(R.id.dgcolor_id1) + " " + bar(R.id.dgcolor_id2) + " " + bar(R.id.dgcolor_id3));
        // Red is moved to 0xFF, then Cancel is pressed, so the stored colour must not change.
        seekBars(R.id.dgcolor_id1, 0xFF);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        // The settings page is resumed, as it would be on returning from the selector, before the
        // value is read again.
        settings.resume();
        // Still "050a00", not "ff0a00": Cancel wrote nothing.
        assertEquals("050a00", values(settings.get(), "DockSettings", "DockBG"));
        // Transparency: 7 gives "#07"; Done without a move keeps what was stored.
        click(rows, 3);
        next(settings);
        // With no transparency stored yet, the bar starts at 0.
        assertEquals(0, bar(R.id.trans_seek));
        seekBars(R.id.trans_seek, 7);
        done(settings);
        click(rows, 3);
        next(settings);
        // The bar starts at 7, read back from the stored "#07".
        assertEquals(7, bar(R.id.trans_seek));
        // Done without moving the bar must keep "#07" and not reset it.
        done(settings);
        assertEquals("#07", values(settings.get(), "DockSettings", "DockBGTrans"));
        // The home page joins them: "#07" + "050a00".
        HomeScreen home = Device.startLauncher();
        // "#07" + "050a00" gives "#07050a00", which parses to 0x07050a00.
        assertEquals(0x07050a00, ((ColorDrawable) home.findViewById(R.id.dock_bg_setter).getBackground()).getColor());
    }

    /**
     * Reads the progress of a bar in the most recent dialog, the open selector.
     */
    private static int bar(int id) {
        return ((SeekBar) ShadowDialog.getLatestDialog().findViewById(id)).getProgress();
    }
}
