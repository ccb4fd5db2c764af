/*
 * Checks four rules of the home screen under Robolectric. The first is the order of visited apps,
 * built from launch counts in a MOSTVISITED table. The second is the clock and date texts,
 * compared with strings rebuilt from Calendar for each preference combination. The third is size
 * strings converted to pixels by unit, and the fourth is sorting apps by label regardless of case.
 * The helpers pac and labels build fake apps and flatten results to comparable strings. The tests
 * set the static HomeScreen.pacs and rely on the HomePageTest and Device helpers.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The rules the home screen rests on: dock order, clock and date texts, sizes, label order. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * The package is "app." plus the label and the activity is the package plus ".Main", so "b"
     * gives app.b and app.b.Main, matching the rows the visited test inserts.
     */
    static Pac pac(String label) {
        Pac pac = new Pac();
        pac.label = label;
        pac.packagename = "app." + label;
        pac.acname = pac.packagename + ".Main";
        return pac;
    }

    /**
     * Puts a comma after every label, so an empty list gives "" and [b, d] gives "b,d,".
     */
    static String labels(List<Pac> pacs) {
        String labels = "";
        for (Pac pac : pacs) {
            labels += pac.label + ",";
        }
        return labels;
    }

    @Test
    public void visitedPacsComeByLaunchCountThenInListOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // Apps a to d are the installed set; app.gone is not among them, which is why it must not
        // appear in the visited list.
        HomeScreen.pacs = new Pac[]{pac("a"), pac("b"), pac("c"), pac("d")};
        SQLiteDatabase db = HomePageTest.db();
        // IF NOT EXISTS lets the statement pass whether or not the database helper already made
        // the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS MOSTVISITED(PACKAGENAME VARCHAR,ACTNAME VARCHAR,TIMES INTEGER)");
        DockAppsUtility utility = new DockAppsUtility();
        // With no rows yet, the test expects 1 for app.b.
        assertEquals(1, utility.getTheCurrentLaunchNumber(db, "app.b", context));
        // Stored as LaunchApps stores them: "2" at the first launch, then raised.
        for (String pkg : new String[]{"app.c", "app.gone", "app.b", "app.d"}) {
            // TIMES is bound as the string "2", so later counts compared as text would put "10"
            // before "9"; the expected order checks they compare as numbers.
            db.execSQL("INSERT INTO MOSTVISITED VALUES(?,?,?)", new Object[]{pkg, pkg + ".Main", "2"});
        }
        utility.insertNewNumberForPackage(db, "app.gone", 50, context);
        utility.insertNewNumberForPackage(db, "app.b", 10, context);
        utility.insertNewNumberForPackage(db, "app.d", 9, context);
        // The count of 10 written just before must read back as 10.
        assertEquals(10, utility.getTheCurrentLaunchNumber(db, "app.b", context));
        // 10 before 9 as numbers; an app no longer installed is left out; unlaunched apps last.
        assertEquals("b,d,c,a,", labels(utility.getVisitedPacs(db, context)));
    }

    @Test
    public void clockAndDateTextsFollowTheirFormats() {
        // The launcher is started before a HomePage is taken.
        Device.startLauncher();
        HomePage page = HomePageTest.page();
        // Each clock format with and without AM/PM, each date format, with and without the day.
        for (int i = 0; i < 4; i++) {
            // For i from 0 to 3: ClockFormat is i%2, ShowAmPm is i/2, DateFormat is i and ShowDay
            // is i%2. For example, i=3 gives ClockFormat 1, AM/PM on, date format 3 and the day
            // shown.
            HomePageTest.prefs("ClockSettings").edit().putInt("ClockFormat", i % 2)
                    .putInt("ShowAmPm", i / 2).putInt("DateFormat", i).putInt("ShowDay", i % 2).commit();
            // The expected text is built before and after showing, so a minute that ticks over in
            // between still matches one of the two.
            String before = expected(i);
            String shown = show(page);
            assertTrue(shown, shown.equals(before) || shown.equals(expected(i)));
        }
        // With ShowHideDC at 0, both texts are expected to be empty, leaving only the " / "
        // separator.
        HomePageTest.prefs("ClockSettings").edit().putInt("ShowHideDC", 0).commit();
        assertEquals(" / ", show(page));
    }

    /**
     * RetriveDCValues is called first so the preferences just committed are read before the texts
     * are rebuilt.
     */
    static String show(HomePage page) {
        page.RetriveDCValues();
        page.getTime();
        page.getDate();
        return page.clock.getText() + " / " + page.date.getText();
    }

    static String expected(int i) {
        Calendar c = Calendar.getInstance();
        int h24 = c.get(Calendar.HOUR_OF_DAY);
        String mm = String.format("%02d", c.get(Calendar.MINUTE));
        // Calendar.HOUR is 0 at noon and midnight, which is shown as 12, so 00:05 gives "12 : 05".
        String hh = String.format("%02d", c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
        String[] times = {hh + " : " + mm, h24 + " : " + mm};
        // For i of 2 or 3, the 12-hour form with AM or PM is used. Otherwise, an even i gives the
        // padded 12-hour form and an odd i gives the unpadded 24-hour form, so 07:05 gives "7 :
        // 05".
        String time = i / 2 == 1 ? hh + " : " + mm + (h24 < 12 ? " AM" : " PM") : times[i % 2];
        int d = c.get(Calendar.DAY_OF_MONTH);
        int m = c.get(Calendar.MONTH) + 1;
        int y = c.get(Calendar.YEAR);
        // Indexed by DateFormat: day-month-year, month-day-year, year-month-day, then year, full
        // US English month name and day. The numbers are not zero-padded.
        String[] dates = {d + " - " + m + " - " + y, m + " - " + d + " - " + y, y + " - " + m + " - " + d,
                y + " - " + String.format(Locale.US, "%tB", c) + " - " + d};
        // For odd i, the US English weekday name follows after " | ".
        String day = i % 2 == 1 ? String.format(Locale.US, " | %tA", c) : "";
        return time + " / " + dates[i] + day;
    }

    @Test
    public void sizesTurnIntoPixelsByTheirUnit() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Each unit uses its own field: density 2 for dp and dip, scaledDensity 3 for sp, and xdpi
        // 144 for pt, in and mm.
        metrics.density = 2;
        metrics.scaledDensity = 3;
        metrics.xdpi = 144;
        String[] sizes = {"30px", "12dp", "1.5dip", " 8SP ", "72pt", "2in", "25.4mm"};
        // 12dp×2=24, 1.5dip×2=3, the trimmed " 8SP " gives 8×3=24, 72pt gives 72/72×144=144,
        // 2in×144=288, and 25.4mm is one inch, so 144.
        float[] pixels = {30, 24, 3, 24, 144, 288, 144};
        for (int i = 0; i < sizes.length; i++) {
            // The 0.01 tolerance absorbs float rounding, as in the mm case.
            assertEquals(sizes[i], pixels[i], DimensionConverter.stringToDimension(sizes[i], metrics), 0.01f);
        }
    }

    @Test
    public void appsSortByLabelWhateverTheCase() {
        Pac[] pacs = {pac("clock"), pac("Maps"), pac("browser"), pac("Camera"), pac("apps")};
        // The array is sorted in place, so the same array is read afterwards.
        new SortApps().exchange_sort(pacs);
        // A case-sensitive sort would put "Camera" and "Maps" before every lower-case label; the
        // expected order instead places "Camera" between "browser" and "clock".
        assertEquals("apps,browser,Camera,clock,Maps,", labels(Arrays.asList(pacs)));
    }
}
