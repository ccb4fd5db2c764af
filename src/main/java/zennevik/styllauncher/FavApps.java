/*
 * A home-screen page that lists the user's favourite apps from the FAVAPPS table. RetriveFavApps
 * rebuilds the static labels_apps and pacs_number lists from rows whose activity name still
 * appears in HomeScreen.pacs, then installs a new ListViewAppsAdapter. PacReceiver calls it again
 * when a package is added, removed or changed. A tap looks up the row's label in FAVAPPS and
 * starts LaunchApps; a long press opens a removal dialog. RetrieveChanges reads background
 * settings from the HomeSettings preferences, and SetBG applies them to the page layout.
 */
package zennevik.styllauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FavApps extends Fragment {

    /**
     * Browse through the favourite app as well as Display or
     * Retrieve the Favorite Icon from the Database and use the
     * Data adapter to set the Icon to the ListView
     */

    ListView apps_list;
    RelativeLayout main_layout;
    SQLiteDatabase db;
    HashMap<String, String> appslist = new HashMap<>();
    SharedPreferences.Editor editor;
    SharedPreferences home_settings;
    Cursor fetch;
    /**
     * Public and static, so the list is shared by every instance; the click handlers here index it
     * by list position.
     */
    public static ArrayList<String> labels_apps = new ArrayList<>();
    /**
     * For each kept FAVAPPS row, holds the index of its activity in HomeScreen.pacs, in the same
     * order as labels_apps.
     */
    public static ArrayList pacs_number = new ArrayList();
    int home_font_type, call_logs_max, home_bg_type, widget_bg_type;
    String home_bg, home_trans, widgets_bg, widget_trans, home_text_size, home_text_color;
    /**
     * False from a long press until the removal dialog closes; while false, taps on the list
     * launch nothing.
     */
    boolean launch = true;
    boolean first_occur = false;
    /**
     * Activity names of HomeScreen.pacs in array order, so indexOf on this list gives the matching
     * pacs index.
     */
    ArrayList names = new ArrayList();
    ListViewAppsAdapter listViewAppsAdapter;
    ImageButton add_apps;
    Pac[] pacs_adap;
    Context mContext;
    PacReceiver pacReceiver = new PacReceiver();

    /**
     * The lifecycle methods here use mContext. onCreateView sets it again, for a page the system
     * recreates through the no-argument constructor.
     */
    public FavApps(HomeScreen homeScreen) {
        mContext = homeScreen;
    }

    public FavApps() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so the catch lets onPause run
        // even when registration never happened.
        try {
            mContext.unregisterReceiver(pacReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background settings are reread only when HomeScreen.value_home_change is set, while the
        // favourites list is rebuilt on every resume.
        if (HomeScreen.value_home_change) {
            RetrieveChanges();
        }

        RetriveFavApps();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            mContext.registerReceiver(pacReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        try {
            db = mContext.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
            home_settings = mContext.getSharedPreferences("HomeSettings", Context.MODE_PRIVATE);
        } catch (Exception e) {
        }

        View v = inflater.inflate(R.layout.activity_fav_apps, container, false);

        main_layout = (RelativeLayout) v.findViewById(R.id.fav_apps_page);
        apps_list = (ListView) v.findViewById(R.id.fav_apps_list);
        add_apps = (ImageButton) v.findViewById(R.id.add_fav_apps);
        apps_list.setDivider(null);

        add_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add_fav_apps = new Intent(mContext, AddFavApps.class);
                startActivity(add_fav_apps);
            }
        });

        // These calls must come after main_layout and apps_list are found, because SetBG and
        // RetriveFavApps write to those views.
        RetrieveChanges();

        RetriveFavApps();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        mContext.registerReceiver(pacReceiver, filter);
        apps_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (launch) {

                    try {
                        // If several rows share the label, moveToFirst takes the first one
                        // returned. If none matches, getString throws and the catch means nothing
                        // is launched.
                        fetch = db.rawQuery("SELECT * FROM FAVAPPS WHERE LABEL=?", new String[]{labels_apps.get(position)});

                        fetch.moveToFirst();

                        String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));

                        String pname = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
                        fetch.close();


                        Intent launchIntent = new Intent(mContext, LaunchApps.class);
                        launchIntent.putExtra("package", pname);
                        launchIntent.putExtra("actname", actname);
                        startActivity(launchIntent);
                    } catch (Exception e) {
                    }


                }

            }
        });

        apps_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The long-click listener returns false, so the same touch can also deliver a
                // click; clearing launch first stops that click from starting the app.
                launch = false;
                String label = labels_apps.get(position);
                DeleteShortcut(label);

                return false;
            }
        });


        return v;
    }

    public void RetrieveChanges() {
        try {

            // With no saved settings, the type is 0, the colour is "000000" and the alpha prefix
            // is "#00".
            home_bg_type = home_settings.getInt("HomeBGType", 0);

            home_bg = home_settings.getString("HomeBG", "000000");

            home_trans = home_settings.getString("HomeBGTrans", "#00");

            home_font_type = home_settings.getInt("HomeFontType", 0);
            call_logs_max = home_settings.getInt("CallLogsMax", 1);
        } catch (Exception e) {
        }

        SetBG();
    }

    public void RetriveFavApps() {
        // Everything is cleared first so that repeated calls from onResume, the receiver and
        // removal do not append duplicates.
        apps_list.setAdapter(null);
        appslist.clear();
        labels_apps.clear();
        pacs_number.clear();

        names.clear();
        for (int i = 0; i < HomeScreen.pacs.length; i++) {
            names.add(HomeScreen.pacs[i].acname);
        }

        try {
            fetch = db.rawQuery("SELECT * FROM FAVAPPS", null);

            if (fetch.moveToFirst()) {
                do {
                    String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
                    String packagename = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
                    String label = fetch.getString(fetch.getColumnIndex("LABEL"));
                    // Rows whose activity is absent from names are left out of the list but stay
                    // in the table.
                    if (names.contains(actname)) {
                        pacs_number.add(names.indexOf(actname));
                        labels_apps.add(label);
                        appslist.put(actname, packagename);

                    }
                } while (fetch.moveToNext());
            }
            fetch.close();
        } catch (Exception e) {
        }


        listViewAppsAdapter = new ListViewAppsAdapter(mContext, 0);
        apps_list.setAdapter(listViewAppsAdapter);

    }

    public void SetBG() {
        switch (home_bg_type) {
            case 0:
                // Alpha and colour join into "#AARRGGBB"; for example, the defaults "#00" +
                // "000000" give "#00000000", a fully transparent black. Case 1 builds the same
                // string.
                String color = home_trans + home_bg;
                main_layout.setBackgroundColor(Color.parseColor(color));
                break;
            case 1:
                main_layout.setBackgroundColor(Color.parseColor(home_trans + home_bg));
                break;
            case 2:

                // Reads homepagebg.png from the app's private files; getBitmap returns null when
                // the file is missing or cannot be read.
                Bitmap bt = getBitmap("homepagebg.png");
                Drawable drawable = new BitmapDrawable(bt);
                main_layout.setBackgroundDrawable(drawable);


                break;
            case 3:
                main_layout.setBackgroundResource(R.drawable.rounded_background_home_pages);
                break;

        }
    }

    // gets the Bitmap for the Background
    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            // getFileStreamPath resolves the name inside the app's private files directory, and
            // decodeStream gives null for data that is not an image.
            FileInputStream fis = new FileInputStream(mContext.getFileStreamPath(imageName));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();

        } catch (Exception e) {

        }
        return bitmap;
    }

    public void DeleteShortcut(final String label) { // to remove the application from the favourites
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.WidgetsAlert);
        builder.setMessage("Remove Application : " + label + " ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Removes every row carrying this label, then rebuilds the list from what remains,
                // before taps are allowed to launch again.
                db.execSQL("DELETE FROM FAVAPPS WHERE LABEL=?", new Object[]{label});
                apps_list.setAdapter(null);
                RetriveFavApps();

                launch = true;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel also restores launch, so taps start apps again after the dialog closes.
                launch = true;
            }
        });
        builder.show();
    }

    // it is a Broadcast Receiver which Listens For any Changes in the PAckage and Then Retrieves Favorite applications
    public class PacReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the favourites from FAVAPPS against the current HomeScreen.pacs, so rows
            // for apps no longer in that array drop out of the list.
            RetriveFavApps();
        }
    }
}
