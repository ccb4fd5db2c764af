/*
 * Tests that choices made in AppDrawerSettings and LookAndFeelSettings reach the drawers, the app
 * list and LaunchApps. Settings rows are tapped with the DrawersTest helpers; the dialog or
 * selector activity a row opens is driven by choose, runSelector and setAndDone, and the drawers
 * opened afterwards are checked for sizes, colours, fonts, animations and icons. installIconPack
 * registers an icon pack with the shadow package manager, backed by a Resources subclass that
 * serves the pack's appfilter and a single red icon, so the launcher's icon pack lookup has a
 * package to read.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zennevik.styllauncher.DrawersTest.assertLaunched;
import static zennevik.styllauncher.DrawersTest.cell;
import static zennevik.styllauncher.DrawersTest.open;
import static zennevik.styllauncher.DrawersTest.page;
import static zennevik.styllauncher.DrawersTest.prefs;
import static zennevik.styllauncher.DrawersTest.tap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** App drawer settings, and look and feel: animations and icon pack. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsTest {

    @Test
    public void drawerSettingsStoreWhatTheDrawersApply() throws Exception {
        Device.startLauncher();
        ListView rows = Robolectric.buildActivity(AppDrawerSettings.class).setup().get().listView;
        // Row indices are fixed positions in the settings list: 0 type, 1 rows, 2 columns, 3
        // background, 4 transparency, 5 behaviour, 6 scroll effect, 7 icon size, 8 font, 9 font
        // size, 10 font colour.
        choose(rows, 0, 1); // type: List View
        choose(rows, 5, 1); // behaviour: close
        choose(rows, 6, 2); // scroll effect: CubeIn
        // Rows and columns open a dialog on the settings page itself, so setAndDone acts on it
        // directly with no selector activity.
        tap(rows, 1);
        setAndDone(R.id.size_seek, 2); // rows
        tap(rows, 2);
        setAndDone(R.id.size_seek, 3); // columns
        // Reopened, Done without a drag keeps the new rows and columns.
        tap(rows, 1);
        // Done with no drag must keep 2 rows and 3 columns; the six-app page in three columns
        // below checks it.
        SettingsTest.done();
        tap(rows, 2);
        SettingsTest.done();
        tap(rows, 3);
        // The background row first asks for a kind; choice 0, custom colour, then starts a
        // selector activity.
        choose(0); // background: custom colour
        // Only the first bar is moved: red 0x80 with the others left at 0 gives 800000.
        runSelector(R.id.dgcolor_id1, 0x80);
        tap(rows, 4);
        // 0xC0 over the colour 800000 gives the 0xC0800000 background each drawer shows.
        runSelector(R.id.trans_seek, 0xC0); // transparency
        tap(rows, 7);
        // Icons are drawn 30 px wide, checked on the first cell's bitmap.
        runSelector(R.id.size_seek, 30); // icon size
        tap(rows, 8);
        runSelector(R.id.font_list, 1); // font
        tap(rows, 9);
        runSelector(R.id.size_seek, 10); // font size
        tap(rows, 10);
        // Only the first bar moves; the other two keep their starting values, which appear as FF
        // FF in the label colour 0xFF12FFFF that assertLabel expects.
        runSelector(R.id.dgcolor_id1, 0x12); // font colour
        // Type and behaviour are stored as ints in the AppDrawer preferences; the other rows are
        // checked through what the drawers show.
        assertEquals(1, prefs().getInt("DrawerType", -1));
        assertEquals(1, prefs().getInt("DrawerBehaviour", -1));

        // 2 x 3 makes a page of the six apps, in three columns.
        HorizontalPaging horizontal = open(HorizontalPaging.class);
        // Scroll effect choice 2 is CubeIn.
        assertEquals(TransitionViewPager.TransitionEffect.CubeIn, horizontal.app_pager.effect);
        GridView grid = page(horizontal, 0);
        assertEquals(6, grid.getCount());
        assertEquals(3, grid.getNumColumns());
        assertEquals(0xC0800000, ((ColorDrawable) grid.getBackground()).getColor());
        ImageView icon = (ImageView) cell(grid, 0).findViewById(R.id.app_icon_grid);
        assertEquals(30, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // Font size 10 at the test's density of 1 gives 10 px.
        assertLabel((TextView) cell(grid, 0).findViewById(R.id.app_name_grid), 10f);
        VerticalPaging vertical = open(VerticalPaging.class);
        assertEquals(0xC0800000, ((ColorDrawable) vertical.gridView.getBackground()).getColor());
        // The vertical grid's labels are 4 smaller.
        assertLabel((TextView) cell(vertical.gridView, 0).findViewById(R.id.app_name_grid), 6f);
        ListViewApps list = open(ListViewApps.class);
        assertEquals(0xC0800000, ((ColorDrawable) list.listView.getBackground()).getColor());
        // The list drawer uses its own label id and the full size 10, not the smaller vertical
        // size.
        assertLabel((TextView) cell(list.listView, 0).findViewById(R.id.add_apps_label), 10f);
    }

    /** At density 2 a drawer font size of "10dp" gives 20 px labels: converted once, not again as sp. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void drawerFontSizeConvertedOnceOnADenseScreen() {
        Device.startLauncher();
        prefs().edit().putString("DrawerFontSize", "10dp").commit();
        GridView grid = page(open(HorizontalPaging.class), 0);
        // 10 dp at density 2 gives 20 px; converting the 20 again as sp would give 40.
        assertEquals(20f, ((TextView) cell(grid, 0).findViewById(R.id.app_name_grid)).getTextSize(), 0.01f);
        ListView list = open(ListViewApps.class).listView;
        // The list drawer converts the same way.
        assertEquals(20f, ((TextView) cell(list, 0).findViewById(R.id.add_apps_label)).getTextSize(), 0.01f);
        GridView vertical = open(VerticalPaging.class).gridView;
        // 16, not 12: the vertical drawer takes its 4 off the converted 20 px, not off the 10 dp
        // before converting.
        assertEquals(16f, ((TextView) cell(vertical, 0).findViewById(R.id.app_name_grid)).getTextSize(), 0.01f);
    }

    /** Rows dragged to 0 keep one row, as the horizontal drawer divides by rows times columns. */
    @Test
    public void rowsDraggedToZeroKeepOne() {
        Device.startLauncher();
        tap(Robolectric.buildActivity(AppDrawerSettings.class).setup().get().listView, 1);
        // Dragging to 0 is stored like any other value; the drawer has to cope with it.
        setAndDone(R.id.size_seek, 0);
        // 4 apps: one row at the default 4 columns, out of the six apps.
        assertEquals(4, page(open(HorizontalPaging.class), 0).getCount());
    }

    /**
     * Checks the size in px, the colour set by the font colour selector, and a typeface other than
     * a fresh TextView's default, which shows the chosen font was applied.
     */
    private static void assertLabel(TextView label, float size) {
        assertEquals(size, label.getTextSize(), 0.01f);
        assertEquals(0xFF12FFFF, label.getCurrentTextColor());
        assertNotEquals(new TextView(label.getContext()).getTypeface(), label.getTypeface());
    }

    @Test
    public void lookAndFeelAnimationsAndIconPackReachTheDrawers() throws Exception {
        // The pack is installed before the settings are built, so the picker and the icon lookup
        // can find it.
        Drawable packIcon = installIconPack();
        LookAndFeelSettings settings = Robolectric.buildActivity(LookAndFeelSettings.class).setup().get();
        // Drawer Fade, app open Slide, list Fade In, grid Push Left; icon pack on.
        for (int row = 0; row <= 4; row++) {
            // Rows 0 to 4 get the choices 1, 2, 1, 2, 1 in turn.
            choose(settings.listView, row, 1 + row % 2);
        }
        // Row 5 starts an activity picker rather than a dialog.
        tap(settings.listView, 5);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        assertTrue(((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory("com.anddoes.launcher.THEME"));
        // The result stands for picking the pack's Theme activity; its package is what gets
        // stored.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setComponent(new ComponentName("app.iconpack", "app.iconpack.Theme")));
        assertEquals("app.iconpack", RuntimeEnvironment.getApplication()
                .getSharedPreferences("LookSettings", 0).getString("IconPackValue", ""));

        // Started after the pack is stored, so the apps are loaded with its icons.
        Device.startLauncher();
        // The pack lists Notes only: Notes gets the pack's icon, the others keep their own.
        for (Pac pac : HomeScreen.pacs) {
            // The label is the failure message; the icon is the pack's own instance exactly when
            // the label is Notes.
            assertEquals(pac.label, pac.label.equals("Notes"), pac.icon == packIcon);
        }
        VerticalPaging vertical = open(VerticalPaging.class);
        // The drawer opening choice appears as the drawer's enter transition, fade_in.
        assertEquals(R.anim.fade_in, shadowOf(vertical).getPendingTransitionEnterAnimationResourceId());
        // Notes sits at index 4 of the app order (Browser, camera, Clock and Maps come before it).
        int notes = 4;
        assertSame(packIcon, ((ImageView) cell(vertical.gridView, notes).findViewById(R.id.app_icon_grid)).getDrawable());
        // Each cell and row the adapters bind starts the chosen animation.
        assertTrue(bind(vertical.gridView).getAnimation() instanceof TranslateAnimation);
        ListViewApps list = open(ListViewApps.class);
        assertTrue(bind(list.listView).getAnimation() instanceof AlphaAnimation);
        // Tapping Notes in the list queues a LaunchApps start; building LaunchApps from that
        // intent shows the app opening choice as push_left_in.
        tap(list.listView, notes);
        Activity launch = Robolectric.buildActivity(LaunchApps.class, assertLaunched(notes)).setup().get();
        assertEquals(R.anim.push_left_in, shadowOf(launch).getPendingTransitionEnterAnimationResourceId());
    }

    /**
     * Asks the adapter for a new view at position 0 with none to reuse, so the full bind runs,
     * including starting the animation.
     */
    private static View bind(AdapterView<?> view) {
        return view.getAdapter().getView(0, null, view);
    }

    /** Installs the icon pack app.iconpack: a THEME activity and an appfilter giving Notes a red icon. */
    private static Drawable installIconPack() {
        // No label and no launcher category: the activity is registered only for ACTION_MAIN with
        // the THEME category that the look-and-feel picker asks for.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "app.iconpack";
        activity.name = "app.iconpack.Theme";
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = activity.packageName;
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        spm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.anddoes.launcher.THEME");
        spm.addIntentFilterForActivity(new ComponentName(activity.packageName, activity.name), filter);
        final Drawable icon = new ColorDrawable(Color.RED);
        Resources app = RuntimeEnvironment.getApplication().getResources();
        // The shadow's resources map is keyed by package, so resources asked for app.iconpack come
        // from this subclass.
        ShadowPackageManager.resources.put(activity.packageName,
                new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // "appfilter" gives 1, "notes_icon" 2, anything else 0, which Resources
                        // uses for not found; getXml and getDrawable ignore the id they get.
                        return name.equals("appfilter") ? 1 : name.equals("notes_icon") ? 2 : 0;
                    }

                    @Override
                    public XmlResourceParser getXml(int id) {
                        // One item maps the Notes component, in the form
                        // ComponentInfo{package/activity}, to notes_icon; app.notes/app.notes.Main
                        // is what Device.install("Notes") registers.
                        return appfilter("<resources><item component=\"ComponentInfo{app.notes/app.notes.Main}\""
                                + " drawable=\"notes_icon\"/></resources>");
                    }

                    @Override
                    public Drawable getDrawable(int id) {
                        // The same instance every time, so the test can compare with assertSame.
                        return icon;
                    }
                });
        return icon;
    }

    /** The pack's compiled appfilter.xml as the parser Resources.getXml hands out. */
    private static XmlResourceParser appfilter(String xml) {
        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            // Each call on the proxy is looked up on XmlPullParser by name and parameter types and
            // run on the real parser.
            return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                    new Class<?>[] {XmlResourceParser.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            return XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes())
                                    .invoke(parser, args);
                        }
                    });
        } catch (Exception e) {
            // Parser setup errors fail the test instead of being declared as checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Taps a settings row and picks an entry of the single-choice dialog it opens. */
    private static void choose(ListView rows, int row, int choice) {
        tap(rows, row);
        choose(choice);
    }

    private static void choose(int choice) {
        // Picks an entry in the single-choice list of the most recent dialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), choice);
    }

    /** Starts the selector the settings row started, sets its bar or list, and presses Done. */
    private static void runSelector(int viewId, int value) throws Exception {
        // The row only queued the selector's intent; it has to be built here for the selector to
        // run.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The selector must be told to write to AppDrawer, the file the drawers and prefs() read.
        assertEquals("AppDrawer", intent.getStringExtra("PrefName"));
        // Built from the class named in the intent, with that same intent, so the selector sees
        // the extras the row passed.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        setAndDone(viewId, value);
    }

    private static void setAndDone(int viewId, int value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(viewId);
        // A SeekBar takes value as its progress; any other view is taken as a list and value as
        // the position to tap, such as entry 1 of the font list.
        if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(value);
        } else {
            tap((AdapterView<?>) view, value);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work after Done so the stored value and any closing dialog settle before the
        // next step.
        Device.idle();
    }
}
