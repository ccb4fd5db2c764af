/*
 * Runs a launcher home screen: a five-page swipeable pager with side drawers, a battery readout
 * and a quick app search. onCreate opens shared preferences and a local database, then starts
 * HomeScreenLoader. Its background step measures the screen, builds the sorted static pacs array
 * of launchable activities and reads preferences. Its UI step inflates the layout, wires the
 * drawer entries and search box, and registers battery and package receivers. Package broadcasts
 * run LoadApps, which rebuilds pacs. Click handlers set value_home_change before leaving, so
 * onResume reloads preferences when the user comes back.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zennevik.styllauncher.TransitionViewPager.TransitionEffect;

public class HomeScreen extends FragmentActivity {

    SQLiteDatabase db;
    /**
     * Screen metrics in pixels come from the loader; the remaining ints are preference values
     * copied by LoadPreferences, each defaulting to 0 when its key is missing.
     */
    public static int status_bar_height, nav_bar_height, width, height,
            listViewAnim, gridViewAnim, appOpnAnim, drawerAnim,
            home_bg_type, home_font_type, icon_pack_en_ds;
    /**
     * Index of the pager transition chosen in ScrollMethod, 0 to 11; any other value leaves the
     * current effect unchanged.
     */
    int home_scroll;
    /**
     * Filled by LoadPreferences with defaults "000000", "#00", "8dp", "FFFFFF" and "" when the
     * keys are absent.
     */
    public static String home_bg, home_trans, home_text_size,
            home_text_color, icon_pack_value;

    public static Activity homeScreen;
    /**
     * Static so it survives while another activity is in front; set by drawer click handlers and
     * cleared in onResume after the reload.
     */
    public static boolean value_home_change = false;
    /**
     * Cleared by both loaders but filled only by LoadApps, with the activity class name of each
     * launcher entry.
     */
    public static ArrayList<String> names = new ArrayList<String>();
    /**
     * Obtained once in onCreate from resource arrays.
     */
    public static TypedArray app_open_anim, app_close_anim, listView_anim;
    /**
     * Sorted list of launcher activities; the indices stored in points refer to positions in this
     * array.
     */
    public static Pac[] pacs;
    EditText quicksearch;
    ListViewSearchAdapter listadapter;
    public static String fonts[];
    public static TransitionViewPager mViewPager;
    PackageManager pm;
    SectionsPagerAdapter fragmentAdapter;
    TextView dc_settings, restart_launcher,
            launcher_settings, wallpaper_settings, abt_launcher, dock_apps_viewer, battery;
    ListView home_list;
    ImageButton extraStatus, extraStatus1;
    SharedPreferences lookSettings, dcSettings, home_settings, genSettings;
    SharedPreferences.Editor edit_dc, edit_gen;
    DrawerLayout drawer;
    int check_first = 0;
    String search_query = "";
    /**
     * Raw list of Integer indices into pacs that match the current search text; position N in
     * home_list maps to points.get(N).
     */
    ArrayList points = new ArrayList();
    /**
     * Set by the Launcher Settings click so onResume reapplies the transition once after
     * returning.
     */
    boolean reapply_scroll = false;
    // Package receiver registered while the activity is resumed
    PacReceiver pacReceiver = new PacReceiver();
    // The loader, and the package receiver it registers once loading is done, until onDestroy
    HomeScreenLoader loader;
    PacReceiver loadedPacReceiver = new PacReceiver();

    // Homescreen's drawer closing method
    @Override
    public void onBackPressed() {

        // Only closes whichever drawer is open and never calls super, so Back never leaves the
        // home screen. drawer stays null until onPostExecute inflates the layout, so a press
        // during loading throws and is ignored.
        try {
            if (drawer.isDrawerOpen(Gravity.LEFT)
                    || drawer.isDrawerOpen(Gravity.RIGHT))
                drawer.closeDrawers();

        } catch (Exception e) {
        }
    }

    // On Paused method
    @Override
    protected void onPause() {

        super.onPause();
        try {
            // Throws when the receiver is not registered, for example if registration in onResume
            // failed; the exception is ignored.
            unregisterReceiver(pacReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (value_home_change) {
            // A new loader is built only to call LoadPreferences synchronously on the UI thread;
            // it is never executed, so no app list is rebuilt here.
            new HomeScreenLoader().LoadPreferences();
            value_home_change = false;
        }

        // reapply_scroll is set only when Launcher Settings is opened. The transition effect is
        // therefore reapplied once on return, after the preference reload above has refreshed
        // home_scroll.
        if (reapply_scroll) {
            ScrollMethod();
            reapply_scroll = false;
        }
        try {
            // Same package actions as the loader's receiver; both receivers may be registered at
            // once, so one package change can start LoadApps twice.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            registerReceiver(pacReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate and the receivers the loader registered.
        // Unregistering throws, and is ignored, if loading never completed.
        db.close();
        try {
            unregisterReceiver(loader.mBatInfoReceiver);
            unregisterReceiver(loadedPacReceiver);
        } catch (Exception e) {
        }
    }

    // onKeydown method
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Adds nothing; key handling is left to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    // By default app's oncreate method
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else because later code, such as the search item click, reaches
        // the activity through this static field.
        HomeScreen.homeScreen = this;
        // Both bars get a fully transparent ARGB colour, so the wallpaper shows behind them.
        StatusBarSetter.setStatusNavigationBarColors(homeScreen, "#00000000", "#00000000");
        // Any exception in this block is swallowed, and the fields after the failing call stay
        // unset.
        try {
            // Reading preferences from settings class
            lookSettings = this.getApplicationContext()
                    .getSharedPreferences("LookSettings", Context.MODE_MULTI_PROCESS);
            fonts = getResources().getStringArray(R.array.font_paths);

            home_settings = this.getApplicationContext()
                    .getSharedPreferences("HomeSettings", Context.MODE_MULTI_PROCESS);

            dcSettings = this.getApplicationContext()
                    .getSharedPreferences("ClockSettings", Context.MODE_MULTI_PROCESS);
            app_open_anim = getResources().obtainTypedArray(R.array.apps_open_anims);
            app_close_anim = getResources().obtainTypedArray(R.array.apps_close_anim);
            listView_anim = getResources().obtainTypedArray(R.array.list_anims_values);
            edit_dc = dcSettings.edit();

            // Opening general settings preferences
            this.genSettings = this.getApplicationContext()
                    .getSharedPreferences("GeneralSettings", Context.MODE_MULTI_PROCESS);

            // Opening or creating an sqlite database
            db = openOrCreateDatabase("STYLLAUNCHER",
                    Context.MODE_PRIVATE, null);

        } catch (Exception e) {
        }
        // Restarter for home screen
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            startActivity(new Intent(HomeScreen.this, HomeScreen.class));
        }

        // Call Homescreen's loader
        loader = new HomeScreenLoader();
        // Layout inflation waits until onPostExecute, so views such as drawer and battery are null
        // until loading completes.
        loader.execute();
    }

    // Home Screen Loader using Asynctask
    public class HomeScreenLoader extends AsyncTask<Void, Void, Void> {

        /**
         * Created whenever a loader is constructed, including the instance onResume uses only for
         * LoadPreferences.
         */
        ProgressDialog pd = new ProgressDialog(HomeScreen.this);

        /**
         * ACTION_BATTERY_CHANGED is sticky, so registering this delivers the current state at
         * once. The raw EXTRA_LEVEL value is shown with a percent sign: level 57 displays "57%",
         * and a missing extra displays "0%".
         */
        public BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Get the battery level
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // Battery percentage
                battery.setText(String.valueOf(level) + "%");
            }
        };

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // If the dialog cannot be shown, the activity finishes and relaunches itself instead
            // of continuing.
            try {
                pd.setMessage("Please wait........\nLoading HomeScreen");
                pd.show();
            } catch (Exception e) {
                finish();
                startActivity(new Intent(HomeScreen.this, HomeScreen.class));
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Only created here off the UI thread; the pager receives it in onPostExecute.
            fragmentAdapter = new SectionsPagerAdapter(
                    HomeScreen.this.getSupportFragmentManager());

            // Before KitKat, or when getIdentifier returns 0 because the dimen is missing, both
            // heights keep their previous value, 0 on first use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int resourceId = HomeScreen.this.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    // Height of status bar
                    status_bar_height = HomeScreen.this.getResources()
                            .getDimensionPixelSize(resourceId);
                }

                resourceId = HomeScreen.this.getResources().getIdentifier(
                        "navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    // Height of navigation bar
                    nav_bar_height = HomeScreen.this.getResources()
                            .getDimensionPixelSize(resourceId);

                }
            }
            // getWidth and getHeight give the display size in pixels; width is later used for the
            // status bar spacers.
            Display display = HomeScreen.this.getWindowManager()
                    .getDefaultDisplay();

            // Width and Height of screen measured
            width = display.getWidth();
            height = display.getHeight();

            names.clear();
            pm = getPackageManager();

            // Getting Installed Apps
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Returns one ResolveInfo per launcher activity, so a package with two launcher
            // activities appears twice.
            List<ResolveInfo> pacsList = pm.queryIntentActivities(mainIntent, 0);

            // Assigned to the shared field at full size before its entries are filled and sorted.
            pacs = new Pac[pacsList.size()];

            for (int I = 0; I < pacsList.size(); I++) {
                pacs[I] = new Pac();
                pacs[I].icon = pacsList.get(I).loadIcon(pm);
                pacs[I].packagename = pacsList.get(I).activityInfo.packageName;
                pacs[I].acname = pacsList.get(I).activityInfo.name;
                pacs[I].label = pacsList.get(I).loadLabel(pm).toString();
            }

            // Sorting before preferences and icon packs means indices into pacs are stable from
            // here until the next rebuild.
            new SortApps().exchange_sort(pacs);

            LoadPreferences();

            // Only the value 1 enables the icon pack; the default 0 skips it.
            if (icon_pack_en_ds == 1) {
                new Themes(HomeScreen.this, icon_pack_value);
            }
            return null;
        }

        // Method to get variables from preference file
        public void LoadPreferences() {
            // Called from doInBackground on a worker thread and from onResume on the UI thread;
            // any failure leaves the fields already read updated and the rest unchanged.
            try {
                check_first = genSettings.getInt("FirstLaunch", 0);
                home_scroll = home_settings.getInt("HomeScroll", 0);
                home_bg_type = home_settings.getInt("HomeBGType", 0);
                home_bg = home_settings.getString("HomeBG", "000000");
                home_trans = home_settings.getString("HomeBGTrans", "#00");
                home_font_type = home_settings.getInt("HomeFontType", 0);
                home_text_size = home_settings.getString("HomeTextSize", "8dp");
                home_text_color = home_settings.getString("HomeTextColor", "FFFFFF");

                icon_pack_en_ds = lookSettings.getInt("IconPackEnable", 0);
                icon_pack_value = lookSettings.getString("IconPackValue", "");

                listViewAnim = lookSettings.getInt("listViewAnim", 0);
                gridViewAnim = lookSettings.getInt("gridViewAnim", 0);
                drawerAnim = lookSettings.getInt("drawerAnim", 0);
                appOpnAnim = lookSettings.getInt("appOpenAnim", 0);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // A failed dismiss also restarts the activity, but the layout setup below still runs
            // on this instance.
            try {
                pd.dismiss();
            } catch (Exception e) {
                finish();
                startActivity(new Intent(HomeScreen.this, HomeScreen.class));
            }
            // Setting Home Screen Layout now
            setContentView(R.layout.activity_home_screen);

            // Getting variables while home screen layout is created
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            dc_settings = (TextView) findViewById(R.id.dg_clock_settingss);
            wallpaper_settings = (TextView) findViewById(R.id.wall_set);
            launcher_settings = (TextView) findViewById(R.id.lst_slide);
            restart_launcher = (TextView) findViewById(R.id.restrt_slide);
            dock_apps_viewer = (TextView) findViewById(R.id.dock_apps_viewer);

            quicksearch = (EditText) findViewById(R.id.quicksearch);
            home_list = (ListView) findViewById(R.id.home_list_search);
            extraStatus1 = (ImageButton) findViewById(R.id.extra_status1);
            extraStatus = (ImageButton) findViewById(R.id.extra_status);

            battery = (TextView) findViewById(R.id.battery);

            // This receiver stays registered until onDestroy unregisters it through
            // loader.mBatInfoReceiver.
            HomeScreen.this.registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            mViewPager = (TransitionViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(fragmentAdapter);
            // Page 2 is the HomePage fragment, the middle of the five pages, so the user can swipe
            // either way.
            mViewPager.setCurrentItem(2);

            home_list.setDivider(null);

            // Reading app installation/Removal actions
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            // Unlike pacReceiver, which onPause removes, this receiver keeps rebuilding the app
            // list while the activity is in the background.
            HomeScreen.this.registerReceiver(loadedPacReceiver, filter);

            // Spacers the height of the status bar, so content starts below it; they collapse to
            // zero height when the height was not found.
            extraStatus1.setLayoutParams(new LinearLayout.LayoutParams(width,
                    status_bar_height));
            extraStatus.setLayoutParams(new LinearLayout.LayoutParams(width,
                    status_bar_height));

            // Launch digital clock widget settings
            dc_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set before the dialog appears, so preferences reload on the next resume even
                    // if the user cancels.
                    value_home_change = true;
                    LaunchDCSettings();
                }
            });

            // Launcher Settings
            launcher_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawer.closeDrawers();
                    // Both flags are needed: value_home_change reloads home_scroll, and
                    // reapply_scroll then pushes it to the pager.
                    reapply_scroll = true;
                    value_home_change = true;
                    startActivity(new Intent(HomeScreen.this,
                            LauncherSettings.class));
                }
            });

            // Restarting launcher from here
            restart_launcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishing and starting a new instance reruns onCreate and the whole loader.
                    finish();
                    startActivity(new Intent(HomeScreen.this, HomeScreen.class));
                }
            });

            // Checking Dock Apps and Remove them from here
            dock_apps_viewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawer.closeDrawers();
                    startActivity(new Intent(HomeScreen.this, ShowDockAppsCount.class));
                }
            });

            // Setting Wallpaper is here !!
            wallpaper_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawer.closeDrawers();
                    startActivity(new Intent(HomeScreen.this, SelectWallpaper.class));
                }
            });

            // Quick search apps from here
            quicksearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // beforeTextChanged has already cleared points, so this rebuilds it from
                    // scratch by case-insensitive substring match. For example, "ca" against
                    // labels "Calculator" and "Calendar" at indices 3 and 4 gives points [3, 4].
                    // An empty query matches every label, so points holds all indices, but the
                    // adapter is then removed and the list is hidden.
                    search_query = quicksearch.getText().toString();
                    for (int i = 0; i < pacs.length; i++) {
                        if (pacs[i].label.toLowerCase().contains(
                                search_query.toLowerCase())) {
                            points.add(i);
                        }
                    }

                    listadapter = new ListViewSearchAdapter(
                            HomeScreen.this, points);

                    home_list.setAdapter(listadapter);
                    if (search_query.length() == 0) {
                        home_list.setAdapter(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // Runs before every edit, so stale indices never mix with the new results.
                    points.clear();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Click action for quick search list view
            home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view1,
                                        int position, long id) {

                    // Hides the soft keyboard from whichever view holds focus before launching the
                    // app.
                    View view = homeScreen.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The list position is mapped back to a pacs index through points, so pacs
                    // must not be rebuilt between the search and the tap.
                    int point = Integer.parseInt(points.get(position)
                            .toString());
                    // Launch is delegated to LaunchApps with the package and activity names as
                    // extras.
                    Intent intent = new Intent(HomeScreen.this,
                            LaunchApps.class);
                    intent.putExtra("package", pacs[point].packagename);
                    intent.putExtra("actname", pacs[point].acname);
                    startActivity(intent);
                    // setText("") below fires the text watcher again, which refills points with
                    // every index and hides the list because the query is empty.
                    home_list.setAdapter(null);
                    points.clear();
                    quicksearch.setText("");
                    drawer.closeDrawers();
                }
            });
        }
    }

    // Set Home Screen Scroll Method
    public void ScrollMethod() {
        // Setting scroll method for viewpager
        switch (home_scroll) {
            // Maps the stored index to a transition: 0 Standard up to 11 Accordion, in the order
            // of the cases.
            case 0:
                mViewPager
                        .setTransitionEffect(TransitionEffect.Standard);
                break;
            case 1:
                mViewPager.setTransitionEffect(TransitionEffect.Tablet);
                break;
            case 2:
                mViewPager.setTransitionEffect(TransitionEffect.CubeIn);
                break;
            case 3:
                mViewPager.setTransitionEffect(TransitionEffect.CubeOut);
                break;
            case 4:
                mViewPager.setTransitionEffect(TransitionEffect.FlipVertical);
                break;
            case 5:
                mViewPager.setTransitionEffect(TransitionEffect.FlipHorizontal);
                break;
            case 6:
                mViewPager.setTransitionEffect(TransitionEffect.Stack);
                break;
            case 7:
                mViewPager.setTransitionEffect(TransitionEffect.ZoomIn);
                break;
            case 8:
                mViewPager.setTransitionEffect(TransitionEffect.ZoomOut);
                break;
            case 9:
                mViewPager.setTransitionEffect(TransitionEffect.RotateUp);
                break;
            case 10:
                mViewPager.setTransitionEffect(TransitionEffect.RotateDown);
                break;
            case 11:
                mViewPager.setTransitionEffect(TransitionEffect.Accordion);
                break;
            default:
                break;
        }
    }

    // Launching Digital Clock Widget From here
    public void LaunchDCSettings() {

        // Confirmation dialog; it cannot be dismissed by tapping outside, so one of the two
        // buttons must be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this,
                R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Launch Digital Clock Widget Settings?");
        builder.setCancelable(false);
        builder.setPositiveButton("LAUNCH",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Drawers close only when the user confirms; on cancel they stay open.
                        drawer.closeDrawers();
                        startActivity(new Intent(HomeScreen.this,
                                DigitalClockSettings.class));
                    }
                });
        builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    // Reloading the installed apps list
    public class LoadApps extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Same launcher query as the initial load, but this task runs for every package
            // broadcast.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> pacsList = pm.queryIntentActivities(mainIntent, 0);

            names.clear();
            // Fills and sorts this local array, and only then publishes it, so that the quick
            // search on the UI thread never reads a half-filled or unsorted HomeScreen.pacs.
            Pac[] pacs = new Pac[pacsList.size()];
            for (int I = 0; I < pacsList.size(); I++) {
                pacs[I] = new Pac();
                pacs[I].icon = pacsList.get(I).loadIcon(pm);
                pacs[I].packagename = pacsList.get(I).activityInfo.packageName;
                pacs[I].acname = pacsList.get(I).activityInfo.name;
                pacs[I].label = pacsList.get(I).loadLabel(pm).toString();
                // names stays in step with pacs before sorting; sorting reorders pacs but not
                // names.
                names.add(pacsList.get(I).activityInfo.name);
            }

            new SortApps().exchange_sort(pacs);
            HomeScreen.pacs = pacs;

            // Uses the icon pack values read by the last LoadPreferences call.
            if (icon_pack_en_ds == 1) {
                new Themes(HomeScreen.this, icon_pack_value);
            }

            return null;
        }

    }

    // Installed app's details checker while uninstallation or installation
    // action takes place
    public class PacReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action in the filter starts a new task, whether a package was added, removed
            // or changed.
            new LoadApps().execute();
        }
    }

    // Pager Adapter for home screen
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 to 4, so the default branch, which would return null,
            // is not reached through the pager. Widgets and FavContacts also receive the database
            // opened in onCreate.
            Fragment f = null;
            switch (position) {
                case 0:
                    f = new CallLogs(HomeScreen.this);
                    break;

                case 1:
                    f = new Widgets(HomeScreen.this, db);
                    break;

                case 2:
                    f = new HomePage(HomeScreen.this);
                    break;

                case 3:
                    f = new FavApps(HomeScreen.this);
                    break;

                case 4:
                    f = new FavContacts(HomeScreen.this, db);
                    break;

                default:
                    break;
            }
            // Records each new fragment under its position on the pager.
            mViewPager.setObjectForPosition(f, position);

            // Runs on every fragment creation; the state adapter recreates fragments as pages are
            // revisited, so the chosen transition is reapplied each time.
            ScrollMethod();
            return f;
        }

        @Override
        public int getCount() {
            // Fixed page count matching the five cases in getItem.
            return 5;
        }
    }
}
