/*
 * Drives settings screens through their list rows and the dialogs those rows open. It then reads
 * back the values stored in the HomeSettings and ClockSettings preferences and what the launcher
 * pages show. A step taps a row, picks from the latest dialog, or follows the activity just
 * started via next, which builds it from the recorded intent. Steps may also move seek bars and
 * press Done. The calling controller is paused before next and resumed after done(from), as it
 * would be when the selector covers and then leaves it. The latest dialog and the next started
 * activity are read after each click, so each helper must follow the click that produced its
 * dialog or intent.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.droid4you.util.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Styl settings, home settings and selectors, clock settings, custom images. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachStylSettingsRowOpensItsScreen() {
        LauncherSettings settings = Robolectric.buildActivity(LauncherSettings.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settings_list);
        String[] labels = {"Home Screen", "Dock", "App Drawer", "Look and Feel", "Developer Info", "Credits",
                "App Locker", "Backup", "Restore", "Rate App", "Floater"};
        Class<?>[] screens = {HomeScreenSettings.class, DockSetings.class, AppDrawerSettings.class,
                LookAndFeelSettings.class, DeveloperInfo.class, Credits.class, AppLockerSettings.class,
                BackupSettings.class, RestoreSettings.class, RateApplication.class, FloaterSettings.class};
        // Exactly 11 rows are expected, one for each entry in labels and screens.
        assertEquals(11, rows.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            // Built with no recycled view and passed as the clicked view, so click listeners that
            // read the row get a real one.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(labels[i], text(row, R.id.add_apps_label));
            rows.performItemClick(row, i, i);
            assertEquals(labels[i], screens[i].getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void homeSettingsStoredThroughSelectorsShowOnThePages() throws Exception {
        ActivityController<HomeScreenSettings> settings = Robolectric.buildActivity(HomeScreenSettings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.home_set_list);
        click(rows, 1); // Home Background: Custom Color
        choose(0);
        next(settings);
        // Red 0x12, green 0x34 and blue 0x56 are stored together as "123456" under HomeBG.
        seekBars(R.id.dgcolor_id1, 0x12, R.id.dgcolor_id2, 0x34, R.id.dgcolor_id3, 0x56);
        done(settings);
        click(rows, 2); // Home Transparency
        next(settings);
        // 0x80 is stored as "#80" and becomes the alpha of the page colour, giving 0x80123456.
        seekBars(R.id.trans_seek, 0x80);
        done(settings);
        click(rows, 3); // Scroll Effect: ZoomIn
        choose(7);
        click(rows, 4); // Font: DejaVu Serif
        next(settings);
        // Font list position 2 is stored as HomeFontType 2 and is expected to load
        // fonts/DejaVuSerif.ttf.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.font_list), 2);
        done(settings);
        click(rows, 5); // Text Size
        next(settings);
        // Progress 20 is stored as "20dp".
        seekBars(R.id.size_seek, 20);
        done(settings);
        click(rows, 6); // Text Color: the red bar stays at FF, untouched
        next(settings);
        // Green 0 and blue 0x0A with red left at FF give "FF000a", and the label shows it fully
        // opaque as 0xFFFF000A.
        seekBars(R.id.dgcolor_id2, 0x00, R.id.dgcolor_id3, 0x0A);
        done(settings);
        click(rows, 7); // Widget Background: Rounded Corners
        choose(3);
        click(rows, 9); // Recent Calls: All Calls
        choose(0);
        // Each stored value in key order: HomeBG 123456, HomeBGType 0, HomeBGTrans #80, HomeScroll
        // 7, HomeFontType 2, HomeTextSize 20dp, HomeTextColor FF000a, WidgetBGType 3, CallLogsMax
        // 0.
        assertEquals("123456 0 #80 7 2 20dp FF000a 3 0", values(settings.get(), "HomeSettings",
                "HomeBG HomeBGType HomeBGTrans HomeScroll HomeFontType HomeTextSize HomeTextColor WidgetBGType CallLogsMax"));
        // The pages: backgrounds, and a favourite app's label.
        SQLiteDatabase db = settings.get().openOrCreateDatabase("STYLLAUNCHER", 0, null);
        // The FAVAPPS row is written before the launcher starts, so its favourites list has a Maps
        // entry to check.
        db.execSQL("CREATE TABLE FAVAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
        db.execSQL("INSERT INTO FAVAPPS VALUES(?,?,?)", new Object[]{"Maps", "app.maps", "app.maps.Main"});
        HomeScreen launcher = Device.startLauncher();
        assertEquals(0x80123456, ((ColorDrawable) launcher.findViewById(R.id.fav_apps_page).getBackground()).getColor());
        assertEquals(0x80123456, ((ColorDrawable) launcher.findViewById(R.id.widgets_page).getBackground()).getColor());
        ListView favs = (ListView) launcher.findViewById(R.id.fav_apps_list);
        TextView label = (TextView) favs.getAdapter().getView(0, null, favs).findViewById(R.id.add_apps_label);
        assertEquals("Maps", label.getText().toString());
        assertEquals(0xFFFF000A, label.getCurrentTextColor());
        DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
        // 20dp at density 2 is 40 pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        assertEquals(px, label.getTextSize(), 0.01);
        // The Robolectric shadow records the asset path the typeface was made from.
        assertEquals("fonts/DejaVuSerif.ttf", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void widgetBackgroundTakesAMaterialColourThatDoneWithoutATapKeeps() throws Exception {
        ActivityController<HomeScreenSettings> settings = Robolectric.buildActivity(HomeScreenSettings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.home_set_list);
        click(rows, 7); // Widget Background: Material Color, Teal
        choose(1);
        next(settings);
        // Material list position 5 is stored as 009688 with WidgetBGType 1.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mat_color_list), 5);
        done(settings);
        assertEquals("009688 1", values(settings.get(), "HomeSettings", "WidgetBG WidgetBGType"));
        // Reopened, Done without a tap keeps the colour.
        click(rows, 7);
        choose(1);
        next(settings);
        // Done without tapping a colour must keep 009688 rather than clear or reset it.
        done(settings);
        assertEquals("009688 1", values(settings.get(), "HomeSettings", "WidgetBG WidgetBGType"));
    }

    @Test
    public void customHomeBackgroundCroppedSavedAndShown() throws Exception {
        ActivityController<HomeScreenSettings> settings = Robolectric.buildActivity(HomeScreenSettings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.home_set_list);
        // A pick cancelled stores nothing.
        click(rows, 1);
        // Option 2 opens the crop screen that picks a picture.
        choose(2);
        CropPicture crop = next(settings);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        // A cancelled pick finishes the screen, and HomeBGType stays absent, read as "null".
        assertEquals("null", values(crop, "HomeSettings", "HomeBGType"));
        // Resumed because next paused it when the crop screen started.
        settings.resume();
        // A documents provider's picture has no DATA column, so no file path to crop from.
        Robolectric.setupContentProvider(CallLogsTest.Phone.class, "com.android.providers.media.documents");
        click(rows, 1);
        choose(2);
        crop = next(settings);
        pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/photo")));
        // The crop request is still started, but it carries no image-path extra.
        assertNull(shadowOf(crop).getNextStartedActivityForResult().intent.getStringExtra("image-path"));
        settings.resume();
        // A picture picked and cropped is saved as homepagebg.png and HomeBGType becomes 2.
        click(rows, 1);
        choose(2);
        crop = next(settings);
        // The source is 300x500, while 600x400 is expected afterwards, so the size checked is that
        // of the cropped output rather than the picked file.
        cropThrough(crop, image(crop, 300, 500));
        assertTrue(crop.isFinishing());
        assertEquals("2", values(crop, "HomeSettings", "HomeBGType"));
        // getFileStreamPath resolves the name in the app's files directory.
        Bitmap saved = BitmapFactory.decodeFile(crop.getFileStreamPath("homepagebg.png").getPath());
        assertEquals("600x400", saved.getWidth() + "x" + saved.getHeight());
        HomeScreen launcher = Device.startLauncher();
        // The launcher page must show a bitmap of the same 600x400 size as its background.
        Bitmap shown = ((BitmapDrawable) launcher.findViewById(R.id.fav_apps_page).getBackground()).getBitmap();
        assertEquals("600x400", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void clockSettingsStoredAndClockAppPickedThenRemoved() throws Exception {
        Device.startLauncher();
        ActivityController<DigitalClockSettings> settings = Robolectric.buildActivity(DigitalClockSettings.class).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.dc_set_list);
        // Pairs of row and choice: row 3 choice 1, row 4 choice 1, row 7 choice 3, row 8 choice 1,
        // stored as "1 1 3 1".
        int[] choices = {3, 1, 4, 1, 7, 3, 8, 1}; // row, choice: 24 hours, AM/PM, date format 3, day
        for (int i = 0; i < choices.length; i += 2) {
            click(rows, choices[i]);
            choose(choices[i + 1]);
        }
        assertEquals("1 1 3 1", values(settings.get(), "ClockSettings", "ClockFormat ShowAmPm DateFormat ShowDay"));
        // The rows that open a selector name the key HomePage reads.
        int[] selectorRows = {1, 2, 5, 6, 9, 11};
        String[] keys = {"BGTrans", "ClockSize", "ClockColor", "DateSize", "DateColor", "FontType"};
        for (int i = 0; i < keys.length; i++) {
            click(rows, selectorRows[i]);
            Intent started = shadowOf(settings.get()).getNextStartedActivity();
            // Each selector's intent carries the key in Param and the preferences file in
            // PrefName.
            assertEquals(keys[i] + " ClockSettings", started.getStringExtra("Param") + " " + started.getStringExtra("PrefName"));
        }
        // Clock App: ClockSelect lists the apps called clock; a tap picks one, a long press removes it.
        click(rows, 10);
        ClockSelect select = next(settings);
        ListView clocks = (ListView) select.findViewById(R.id.list_of_clocks);
        // The test expects exactly one clock app to be listed.
        assertEquals(1, clocks.getAdapter().getCount());
        click(clocks, 0);
        // The tap stores the activity name app.clock.Main under ClockValue.
        assertEquals("app.clock.Main", values(select, "ClockSettings", "ClockValue"));
        assertEquals("Clock", text(select, R.id.clock_label));
        // The long press opens a dialog, and done confirms it, after which ClockValue reads
        // "none".
        select.findViewById(R.id.clk_ind).performLongClick();
        done();
        assertEquals("none", values(select, "ClockSettings", "ClockValue"));
        // Hidden: stored, and the rows do nothing.
        settings.resume();
        settings.get().findViewById(R.id.show_hide_dc_switch).performClick();
        // The preferences are read through select's context, which sees the same ClockSettings
        // file.
        assertEquals("0", values(select, "ClockSettings", "ShowHideDC"));
        click(rows, 2);
        // With the clock hidden, tapping a selector row starts no activity.
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
    }

    /** Taps row position of a list. */
    static void click(ListView list, int position) {
        // The position is passed as both position and id; Device.idle runs any work the click
        // posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Device.idle();
    }

    /** Taps item which of the latest dialog's list. */
    static void choose(int which) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), which);
    }

    /** Presses the latest dialog's positive button. */
    static void done() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    /** Presses Done in the selector that from started; the selector finishes and from resumes. */
    static void done(ActivityController<?> from) {
        done();
        from.resume();
    }

    /** Moves the latest dialog's seek bars: id, progress, id, progress... */
    static void seekBars(int... idsAndProgress) {
        for (int i = 0; i < idsAndProgress.length; i += 2) {
            ((SeekBar) ShadowDialog.getLatestDialog().findViewById(idsAndProgress[i])).setProgress(idsAndProgress[i + 1]);
        }
    }

    /** Starts the screen that from started last, with the intent it sent; from pauses meanwhile. */
    static <T extends Activity> T next(ActivityController<?> from) throws Exception {
        // Pausing first matches the lifecycle when another activity comes to the front.
        from.pause();
        return next(from.get());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name; if the caller's T does not match,
        // the unchecked cast fails where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the image picker that activity started with image, and runs CropImage as it asks. */
    static void cropThrough(Activity activity, File image) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answering with the file's Uri makes the activity start CropImage for a result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // The cropper's own result code and intent are handed back as the crop screen's result.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Device.idle();
    }

    /** A w x h PNG, as a gallery holds it. */
    static File image(Context context, int w, int h) throws Exception {
        // The name is fixed, so each call overwrites the previous photo.png.
        File file = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect; the blank ARGB_8888 bitmap keeps
        // the given width and height.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The stored values of the space-separated keys in the preferences file, space-separated. */
    static String values(Context context, String file, String keys) {
        SharedPreferences prefs = context.getSharedPreferences(file, 0);
        String joined = "";
        for (String key : keys.split(" ")) {
            // A missing key yields null and reads "null"; any other value uses its toString, so an
            // int 2 reads "2". Only the first value has no leading space.
            joined += (joined.isEmpty() ? "" : " ") + prefs.getAll().get(key);
        }
        return joined;
    }

    static String text(Activity activity, int id) {
        // Searching the decor view finds views anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
