/*
 * Shows one launcher home page: a digital clock and date widget, a dock with an app drawer button,
 * and swipe gestures, all styled from SharedPreferences and a local SQLite database. onCreateView
 * opens the database and preference files, finds the views and calls RetriveDCValues, which caches
 * every setting and then restyles the widget, drawer button, dock background and dock list. It
 * then starts two threads that post fresh date and time text to the UI thread every second until
 * onDestroy interrupts them. onResume calls RetriveDCValues again, so changes made in the settings
 * screens show up when the user comes back. On the first run the dock table is seeded from
 * HomeScreen.pacs; after that it is read back.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * The String and int fields hold copies of preference values, and each RetriveDCValues call
 * refreshes them; the click, swipe and clock code reads these copies rather than the preferences.
 */
public class HomePage extends Fragment {

    LinearLayout dc_background, dock_apps;
    TextView clock, date;
    /**
     * Static, so every instance shares the density last read in onCreateView.
     */
    public static float logicalDensity;
    /**
     * font_values is indexed by fonttype - 1, month_names by the 1-based month minus one, and
     * day_names by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    String[] font_values, month_names, day_names;
    SQLiteDatabase db;
    Context mContext;
    RelativeLayout main_layout;
    RecyclerView recyclerView;
    /**
     * Editor for the DockSettings file only; it writes the CheckDock flag once the dock table has
     * been seeded.
     */
    SharedPreferences.Editor editor;
    //Digital Clock, swipe, app drawer and dock SharedPreferences
    SharedPreferences dcSettings, swipes, appDrawer, dock_settings;

    ImageView appDrawerLoaderIcon;
    /**
     * The *_trans values are "#" plus two alpha hex digits and the colour values are six hex
     * digits, so joining them gives "#AARRGGBB"; the defaults "#00" + "000000" give fully
     * transparent black. Size strings such as "30dp" go through DimensionConverter.
     */
    String dock_bg, dock_bg_trans, bgColor, bgTrans, DateSize, dateColor, clockSize, clockColor, swipe_one, swipe_two, clock_value, clock_package;
    /**
     * check_dock is 0 until the DOCKAPPS table has been seeded. bg, dock_bg_type, dock_icon and
     * drawer_type select switch cases in the styling and click code.
     */
    int DateFormat, showDay, clockFormat, showAmPm, bg, fonttype, showhidedc, dock_bg_type, dock_icon, check_dock,
            drawer_type;
    /**
     * Built in onCreateView; RetrieveDockApps attaches it to the recycler view.
     */
    DockViewAdapter dockViewAdapter;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so the views exist; this re-applies every setting, including
        // dock and drawer styling.
        super.onResume();
        RetriveDCValues();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clock threads run from the first view until the fragment goes.
        dateThread.interrupt();
        // Interrupting a thread that is inside sleep raises InterruptedException there, which the
        // catch in run turns into the end of the loop.
        timeThread.interrupt();
    }

    public HomePage(HomeScreen home_screen) {
        // The no-argument one, through which the system recreates the page, leaves mContext
        // null; onCreateView sets it to the host activity.
        mContext = home_screen;
    }

    public HomePage() {

    }


    //Thread to keep date updated...
    Thread dateThread = new Thread() {
        // The date is set before the first sleep, so it appears as soon as the thread starts.
        public void run() {
            try {
                while (!interrupted()) {
                    getDate();
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };


    //Keeps getting time...
    Thread timeThread = new Thread() {
        // The time thread sleeps first, so the clock text first appears about a second after
        // start.
        public void run() {
            try {
                while (!interrupted()) {
                    sleep(1000);
                    getTime();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
        }
    };

    //Loads the layout for... home screen pages...
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset to the host activity; getDate and getTime cast mContext to Activity to reach
        // runOnUiThread.
        mContext = getActivity();

        // Opens the launcher database and the preference files....
        try {
            // CREATE TABLE IF NOT EXISTS keeps existing rows across launches. DOCKAPPS rows are
            // named "Dock1" to "Dock4", and PrepareDocks maps each name to a dock slot.
            db = mContext.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS DOCKAPPS(NAME VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR,LABEL VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS MOSTVISITED(PACKAGENAME VARCHAR,ACTNAME VARCHAR,TIMES INTEGER)");
            dock_settings = mContext.getSharedPreferences("DockSettings", Context.MODE_PRIVATE);
            editor = dock_settings.edit();
            dcSettings = mContext.getSharedPreferences("ClockSettings", Context.MODE_PRIVATE);
            swipes = mContext.getSharedPreferences("Swipe", Context.MODE_PRIVATE);
            appDrawer = mContext.getSharedPreferences("AppDrawer", Context.MODE_PRIVATE);
            font_values = mContext.getResources().getStringArray(R.array.font_paths);
            month_names = mContext.getResources().getStringArray(R.array.month_names);
            day_names = mContext.getResources().getStringArray(R.array.day_names);
        } catch (Exception e) {
        }

        // Offsets the container by the status bar height and reads the display density...
        try {

            // The cast requires the container to use margin layout params; the top margin moves
            // the page below the status bar.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.topMargin = HomeScreen.status_bar_height;
            container.setLayoutParams(params);

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

            logicalDensity = dm.density;

        } catch (Exception e) {
        }

        // Inflates the layout, so it can be used in the activity real estate...

        View v;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.activity_home_page_new, container, false);


        dc_background = (LinearLayout) v.findViewById(R.id.dc_background);
        dock_apps = (LinearLayout) v.findViewById(R.id.dock_bg_setter);
        clock = (TextView) v.findViewById(R.id.clock);
        date = (TextView) v.findViewById(R.id.date);
        main_layout = (RelativeLayout) v.findViewById(R.id.home_page);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        appDrawerLoaderIcon = (ImageView) v.findViewById(R.id.home_icon_dock);

        // Must follow the findViewById calls because it restyles those views, and must precede the
        // check below because it loads check_dock.
        RetriveDCValues();
        // A thread starts only once, so a view created again keeps the threads already running.
        if (dateThread.getState() == Thread.State.NEW) {
            dateThread.start();
            timeThread.start();
        }
        AddAppDrawer();
        // RetrieveDockApps sets this adapter on the recycler view, so dock calls made from here on
        // use it.
        dockViewAdapter = new DockViewAdapter(mContext);
        // First run: inserts the first four HomeScreen.pacs entries as Dock1 to Dock4, which needs
        // at least four entries. CheckDock becomes 1, so later view creations take the
        // PrepareDocks path.
        if (check_dock == 0) {
            for (int i = 0; i < 4; i++) {
                String SQLQuery = "INSERT INTO DOCKAPPS VALUES(?,?,?,?)";
                // Bound parameters keep labels containing quotes from breaking the SQL.
                db.execSQL(SQLQuery, new Object[]{"Dock" + (i + 1), HomeScreen.pacs[i].packagename, HomeScreen.pacs[i].acname, HomeScreen.pacs[i].label});
                // The body of RetrieveDockApps uses none of these arguments; it only configures
                // the recycler view.
                RetrieveDockApps(HomeScreen.pacs[i].icon, HomeScreen.pacs[i].acname, HomeScreen.pacs[i].packagename, i);
                editor.putInt("CheckDock", 1).commit();
            }
        } else {
            PrepareDocks();
        }

        //Launch Digital Clock Settings ....

        dc_background.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only offers the settings dialog while the widget is shown; returning false
                // reports the long press as not consumed.
                if (showhidedc == 1) {
                    LaunchDCSettings();
                }

                return false;
            }
        });


        //Launch Clock...

        dc_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // "none" is the default meaning no clock app was picked; otherwise the
                    // activity name and the package found in RetriveDCValues are passed to
                    // LaunchApps. Any exception here is ignored, so the tap does nothing.
                    if (!clock_value.equals("none")) {
                        Intent intent = new Intent(mContext, LaunchApps.class);
                        intent.putExtra("package", clock_package);
                        intent.putExtra("actname", clock_value);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }

            }
        });

        SwipeGesturesMethod();
        return v;


    }

    /**
     * Reads every DOCKAPPS row and finds its icon by matching ACTNAME against HomeScreen.pacs; the
     * last match wins, and draw stays null if there is none. NAME "DockN" maps to position N-1,
     * and rows with other names are skipped.
     */
    public void PrepareDocks() {
        Cursor fetch = db.rawQuery("SELECT * FROM DOCKAPPS", null);
        if (fetch.moveToFirst()) {
            do {
                String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
                String pckname = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
                String name = fetch.getString(fetch.getColumnIndex("NAME"));
                Drawable draw = null;
                for (int i = 0; i < HomeScreen.pacs.length; i++) {
                    if (actname.equals(HomeScreen.pacs[i].acname)) {
                        draw = HomeScreen.pacs[i].icon;
                    }
                }
                if (name.equals("Dock1")) {
                    RetrieveDockApps(draw, actname, pckname, 0);
                }
                if (name.equals("Dock2")) {
                    RetrieveDockApps(draw, actname, pckname, 1);
                }
                if (name.equals("Dock3")) {
                    RetrieveDockApps(draw, actname, pckname, 2);
                }
                if (name.equals("Dock4")) {
                    RetrieveDockApps(draw, actname, pckname, 3);
                }

            } while (fetch.moveToNext());

        }
    }

    /**
     * Sets up the app drawer icon in the dock and launches the chosen drawer type on click
     */

    public void AddAppDrawer() {
        try {


            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_dock);
            // ic_allapps is set first and stays when dock_icon is outside 0 to 3.
            appDrawerLoaderIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_allapps));
            switch (dock_icon) {
                case 0:
                    appDrawerLoaderIcon.setImageDrawable(mContext.getResources().getDrawable(R.raw.lollipopdrawer));
                    break;
                case 1:
                    appDrawerLoaderIcon.setImageDrawable(mContext.getResources().getDrawable(R.raw.kkdawer));
                    break;
                case 2:
                    appDrawerLoaderIcon.setImageDrawable(mContext.getResources().getDrawable(R.raw.jbdrawer));
                    break;
                case 3:
                    // Custom icon from the app's private file dockbg.png, scaled to a square of
                    // width/5 - 5 px, e.g. 1080 / 5 - 5 = 211. If the file is missing, getBitmap
                    // returns null, the scaling throws, and the outer catch skips the click
                    // listener below.
                    Bitmap nbit = getBitmap("dockbg.png");
                    Bitmap bit = Bitmap.createScaledBitmap(nbit, (HomeScreen.width / 5) - 5, (HomeScreen.width / 5) - 5, false);
                    appDrawerLoaderIcon.setImageBitmap(bit);
                    break;

            }
            // "#00000000" has zero alpha, so no colour shows behind the icon.
            appDrawerLoaderIcon.setBackgroundColor(Color.parseColor("#00000000"));

            appDrawerLoaderIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Plays the fade, then opens the drawer style picked by drawer_type (default
                    // 2, horizontal paging); values other than 0, 1 and 2 only animate.
                    v.startAnimation(animation);
                    switch (drawer_type) {
                        case 0:
                            Intent intent = new Intent(mContext, VerticalPaging.class);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(mContext, ListViewApps.class);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(mContext, HorizontalPaging.class);
                            startActivity(intent2);
                            break;
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sets the entire dock bg according to user preferences....
     */


    public void EntireDock() {
        // Cases 0 and 1 both build "#AARRGGBB" from the stored parts, e.g. "#80" + "000000" gives
        // black at alpha 0x80. Case 2 uses the private file dock.png and case 3 a fixed rounded
        // resource. This method has no try, so a parse failure reaches the caller's catch.
        switch (dock_bg_type) {
            case 0:
                String color = dock_bg_trans + dock_bg;
                System.out.println(color);
                dock_apps.setBackgroundColor(Color.parseColor(color));
                break;
            case 1:
                dock_apps.setBackgroundColor(Color.parseColor(dock_bg_trans + dock_bg));
                break;
            case 2:
                Bitmap bt = getBitmap("dock.png");
                Drawable drawable = new BitmapDrawable(bt);
                dock_apps.setBackgroundDrawable(drawable);
                break;
            case 3:
                dock_apps.setBackgroundResource(R.drawable.rounded_background_home_pages);
                break;
        }
    }

    /**
     * Adds the Swipe touch listener to the home screen view...
     */

    public void SwipeGesturesMethod() {
        // Touch events on the whole page go to the listener's gestureDetector. Swipe up reads
        // swipe_two and swipe down reads swipe_one, both cached from the Swipe preferences, so a
        // changed choice applies after the next RetriveDCValues.
        main_layout.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

            public void onSwipeTop() {

                if (swipe_two.equals("notifications")) {
                    OpenNotif();
                } else if (swipe_two.equals("stylsettings")) {
                    Intent intent2 = new Intent(mContext, LauncherSettings.class);
                    startActivity(intent2);
                } else if (!swipe_two.equals("None")) {
                    // Any other stored value but the default "None", which does nothing, is
                    // treated as an intent action string.
                    Intent intent = new Intent(swipe_two);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            public void onSwipeBottom() {
                if (swipe_one.equals("notifications")) {
                    OpenNotif();
                } else if (swipe_one.equals("stylsettings")) {
                    Intent intent2 = new Intent(mContext, LauncherSettings.class);
                    startActivity(intent2);

                } else if (!swipe_one.equals("None")) {
                    // As with swipe up, any value except the handled keys and "None" is used as an
                    // intent action and started in a new task.
                    Intent intent = new Intent(swipe_one);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /*
     Opens the notification panel via reflection on StatusBarManager
	 */

    public void OpenNotif() {
        // Gets the "statusbar" system service and calls its expand method by name through
        // reflection. API 17 and later use expandNotificationsPanel, older versions use expand,
        // and any failure is swallowed.
        Object service = mContext.getSystemService("statusbar");
        try {
            Class<?> sbm = Class.forName("android.app.StatusBarManager");
            Method showsb;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                showsb = sbm.getMethod("expandNotificationsPanel");
            } else {
                showsb = sbm.getMethod("expand");
            }
            showsb.invoke(service);
        } catch (Exception e) {

        }
    }

    public void LaunchDCSettings() {
        // Not cancelable, so only the two buttons close it; after DigitalClockSettings finishes,
        // onResume re-reads the changed values.
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        adb.setTitle("Launch Digital Clock Widget Settings?");
        adb.setCancelable(false);
        adb.setPositiveButton("LAUNCH", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(mContext, DigitalClockSettings.class));
            }

        });
        adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Retrives the values from shared preferences... default values will be invoked if not found
     */

    public void RetriveDCValues() {

        try {
            // Every read has a default, so the widget is styled on a fresh install. If anything in
            // this block throws, the rest keep their previous values.
            showhidedc = dcSettings.getInt("ShowHideDC", 1);
            bg = dcSettings.getInt("Background", 0);
            bgColor = dcSettings.getString("BGColor", "000000");
            bgTrans = dcSettings.getString("BGTrans", "#00");
            clockSize = dcSettings.getString("ClockSize", "30dp");
            clockFormat = dcSettings.getInt("ClockFormat", 0);
            showAmPm = dcSettings.getInt("ShowAmPm", 0);
            clockColor = dcSettings.getString("ClockColor", "FFFFFF");
            DateSize = dcSettings.getString("DateSize", "8dp");
            DateFormat = dcSettings.getInt("DateFormat", 0);
            showDay = dcSettings.getInt("ShowDay", 0);
            dateColor = dcSettings.getString("DateColor", "FFFFFF");
            fonttype = dcSettings.getInt("FontType", 0);
            clock_value = dcSettings.getString("ClockValue", "none");
            swipe_one = swipes.getString("Swipe1", "None");
            swipe_two = swipes.getString("Swipe2", "None");
            drawer_type = appDrawer.getInt("DrawerType", 2);
            dock_icon = dock_settings.getInt("DockIcon", 0);
            dock_bg_type = dock_settings.getInt("DockBGType", 0);
            dock_bg = dock_settings.getString("DockBG", "000000");
            dock_bg_trans = dock_settings.getString("DockBGTrans", "#00");
            check_dock = dock_settings.getInt("CheckDock", 0);
        } catch (Exception e) {

        }

        // Outside the try, so styling always runs, even if reading failed part way.
        ThemeBackground();

        try {

            // Finds the package for the chosen clock activity; if no entry matches, clock_package
            // keeps its previous value.
            for (int i = 0; i < HomeScreen.pacs.length; i++) {
                if (HomeScreen.pacs[i].acname.equals(clock_value)) {
                    clock_package = HomeScreen.pacs[i].packagename;
                    break;
                }
            }

            // Text styling only matters while the widget is shown; the threads blank the text when
            // it is hidden.
            if (showhidedc == 1) {
                DateTheme();
                TimeTheme();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Sets the background of Digital Clock Widget....
     */
    public void ThemeBackground() {
        try {
            // When shown, the widget spans HomeScreen.width with wrap_content height. bg 0 and 1
            // apply "#AARRGGBB", 2 the private file clockwidget.png, and 3 a rounded resource.
            // When hidden, it is made transparent.
            if (showhidedc == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HomeScreen.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                dc_background.setLayoutParams(params);
                switch (bg) {
                    case 0:
                        String color = bgTrans + bgColor;
                        System.out.println(color);
                        dc_background.setBackgroundColor(Color.parseColor(color));
                        break;
                    case 1:
                        dc_background.setBackgroundColor(Color.parseColor(bgTrans + bgColor));
                        break;
                    case 2:
                        Bitmap bt = getBitmap("clockwidget.png");
                        // The image must fit within the screen width and the combined date and
                        // clock text sizes, e.g. "8dp" + "30dp" at density 2 gives 16 + 60 = 76
                        // px.
                        float dimen1 = DimensionConverter.stringToDimension(DateSize, mContext.getResources().getDisplayMetrics());
                        float dimen2 = DimensionConverter.stringToDimension(clockSize, mContext.getResources().getDisplayMetrics());
                        Bitmap bt1 = scaleDown(bt, HomeScreen.width, dimen1 + dimen2, true);
                        Drawable drawable = new BitmapDrawable(bt1);
                        dc_background.setBackgroundDrawable(drawable);
                        break;
                    case 3:
                        dc_background.setBackgroundResource(R.drawable.rounded_background_home_pages);
                        break;
                }
            } else {
                dc_background.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // The dock steps share this try with the widget background, so a bad colour string
            // above also skips drawer, dock background and dock list setup.
            AddAppDrawer();
            EntireDock();
            PrepareDocks();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the date's theme and properties
     */
    public void DateTheme() {
        // Stored colours lack the "#", so it is added before parsing; a six-digit value is opaque.
        date.setTextColor(Color.parseColor("#" + dateColor));
        // Size is converted to pixels here and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        float dimen = DimensionConverter.stringToDimension(DateSize, mContext.getResources().getDisplayMetrics());
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
        // fonttype 0 leaves the typeface as it is; n loads the asset path font_values[n - 1].
        if (fonttype != 0) {
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), font_values[fonttype - 1]);
            date.setTypeface(typeFace);

        }
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, float maxheight, boolean filter) {
        // Takes the smaller of the two ratios so the image keeps its aspect ratio and fits both
        // limits, e.g. a 500x200 image within 1080 by 76 gives ratio 76 / 200 = 0.38 and a 190x76
        // result. It can also enlarge when both ratios exceed 1.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxheight / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    /**
     * Sets the time's theme of the clock....
     */

    public void TimeTheme() {
        clock.setTextColor(Color.parseColor("#" + clockColor));
        float dimen = DimensionConverter.stringToDimension(clockSize, mContext.getResources().getDisplayMetrics());
        clock.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);

        if (fonttype != 0) {
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), font_values[fonttype - 1]);
            clock.setTypeface(typeFace);

        }
    }


    public void RetrieveDockApps(final Drawable icon, final String actname, final String packageName, final int position) {
        // Each call builds a fresh horizontal layout manager and animator and sets the same
        // adapter again; the dock items themselves come from DockViewAdapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dockViewAdapter);
    }


    /**
     * Gets the date now... && also formats it according to user preferences ....
     */

    public void getDate() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showhidedc == 1) {
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    // Calendar.MONTH starts at 0, so one is added to get the usual month number
                    // used in the text and the month_names index.
                    int mMonth = c.get(Calendar.MONTH) + 1;
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    int day_week = c.get(Calendar.DAY_OF_WEEK);
                    /*
                     * Checks the date format and displays the date format
					 * according to user choice...
					 */
                    String date_get = mDay + " - " + mMonth + " - " + mYear;
                    // 0 is day-month-year, 1 month-day-year, 2 year-month-day, and 3 year, month
                    // name, day; any other value keeps the day-month-year string set above.
                    switch (DateFormat) {
                        case 0:
                            date_get = mDay + " - " + mMonth + " - " + mYear;
                            break;
                        case 1:
                            date_get = mMonth + " - " + mDay + " - " + mYear;
                            break;
                        case 2:
                            date_get = mYear + " - " + mMonth + " - " + mDay;
                            break;
                        case 3:
                            date_get = mYear + " - " + month_names[mMonth - 1] + " - " + mDay;
                            break;
                    }
                    String new_dat = date_get;
                    if (showDay == 1) {
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives a
                        // 0-based index into day_names.
                        new_dat = date_get + " | " + day_names[day_week - 1];
                    }

				/*
                 * Sets the text view with displayable date
				 */

                    date.setText(new_dat);
                } else {
                    date.setText("");
                }
            }
        });
    }

    /**
     * Gets the time now && according to user preferences....
     */

    public void getTime() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showhidedc == 1) {
                    Calendar cal = Calendar.getInstance();
                    int minute = cal.get(Calendar.MINUTE);
                    // HOUR is 0 to 11 and is used for the 12-hour form, which shows 0 as 12.
                    // HOUR_OF_DAY is 0 to 23.
                    int hour = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
                    int thour = cal.get(Calendar.HOUR_OF_DAY);

				/* Calculation for each requirements of the properties of clock */

                    String hr = "" + hour;
                    String hour1;
                    // Single-digit values get a leading zero, e.g. hour 9 and minute 5 give "09 :
                    // 05". The 24-hour text uses thour unpadded, so 9:05 shows "9 : 05".
                    if (hr.length() == 1) {
                        hour1 = "0" + hour;
                    } else {
                        hour1 = "" + hour;
                    }

                    String min = "" + minute;
                    String mint;
                    if (min.length() == 1) {
                        mint = "0" + minute;

                    } else {
                        mint = "" + minute;

                    }

                    String time = "";
                    // clockFormat 0 gives the padded 12-hour form and 1 the 24-hour form; any
                    // other value leaves time empty unless AM/PM is on.
                    if (clockFormat == 0) {
                        time = hour1 + " : " + mint;
                    }
                    if (clockFormat == 1) {
                        time = thour + " : " + mint;
                    }

                    // When AM/PM is on, this text replaces whichever format was built above and
                    // shows the 12-hour form, so 15:05 reads "03 : 05 PM" and noon "12 : 00 PM".
                    if (showAmPm == 1) {
                        if (thour < 12) {
                            time = hour1 + " : " + mint + " AM";
                        }
                        if (thour >= 12) {
                            time = hour1 + " : " + mint + " PM";
                        }
                    }
                    clock.setText(time);
                } else {
                    clock.setText("");
                }
            }
        });
    }

    /**
     * Decodes a file from the app's private files directory by name; any failure, such as a
     * missing file, returns null, and callers must handle that.
     */
    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(mContext
                    .getFileStreamPath(imageName)));
        } catch (Exception e) {
        }
        return bitmap;
    }

}
