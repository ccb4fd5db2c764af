/*
 * Lets the user choose which app fills each of four dock slots, and saves each choice in the
 * DOCKAPPS table of the STYLLAUNCHER database. onCreate reads every row into the docks map keyed
 * by slot name, copies the labels of HomeScreen.pacs into appLabels, and shows each slot's saved
 * label on its TextView. Tapping a slot calls DockMethod, whose dialog stores the tapped list
 * position in the shared field value. On Done it replaces that slot's row and relabels the slot.
 * The database opened in onCreate stays open until onDestroy closes it.
 */
package zennevik.styllauncher;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DockApps extends ActionBarActivity {
    /**
     * Recognizes the touch of the Four Dock Application Labels
     */
    TextView dock1, dock2, dock3, dock4;
    /**
     * Title for the Activity
     */
    Toolbar toolbar;
    /**
     * Java Hashmap for storing the Dock Application Labels
     */
    HashMap<String, String> docks = new HashMap<>();
    /**
     * Opened in onCreate, written by the Done handler in DockMethod, and closed in onDestroy.
     */
    SQLiteDatabase db;
    Cursor fetch;
    ArrayList appLabels = new ArrayList();
    int value, d_pos1, d_pos2, d_pos3, d_pos4; // value refers array position of the applications and d refers Docks positions

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Choose Dock Apps"); // Title for the Activity

        /*
        db: Database were the Applications package names are stored
        fetch: couser for fetching database entries
         */
        db = openOrCreateDatabase("STYLLAUNCHER", MODE_PRIVATE, null);
        // Creating the table when it is missing lets the query below run on a first launch. NAME
        // holds the slot key, such as "Dock1", and DockMethod keeps one row per key.
        db.execSQL("CREATE TABLE IF NOT EXISTS DOCKAPPS(NAME VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR,LABEL VARCHAR)");
        fetch = db.rawQuery("SELECT * FROM DOCKAPPS", null);

        /**
         * Fetches and puts the data in the java Hashmap
         */
        try {
            // moveToFirst returns false on an empty table, which leaves docks empty. Any exception
            // while reading is swallowed, so docks keeps whatever rows were read before it.
            if (fetch.moveToFirst()) {
                do {
                    String name = fetch.getString(fetch.getColumnIndex("NAME"));
                    String label = fetch.getString(fetch.getColumnIndex("LABEL"));
                    // put overwrites, so if two rows share a NAME, the label from the later row
                    // wins.
                    docks.put(name, label);
                } while (fetch.moveToNext());
            }
        } catch (Exception e) {
        }
        fetch.close();

        // appLabels holds the labels in the same order as HomeScreen.pacs, so a list position from
        // the picker dialog indexes pacs directly.
        for (int i = 0; i < HomeScreen.pacs.length; i++) {
            appLabels.add(HomeScreen.pacs[i].label);
        }

        setContentView(R.layout.activity_dock_apps);

        toolbar = (Toolbar) findViewById(R.id.toolbar_dockapps_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLUE);

        dock1 = (TextView) findViewById(R.id.dockapp1);
        dock2 = (TextView) findViewById(R.id.dockapp2);
        dock3 = (TextView) findViewById(R.id.dockapp3);
        dock4 = (TextView) findViewById(R.id.dockapp4);

        // Each slot shows its number and, on the next line, the label stored for its key; for
        // example, "App 1\n" followed by the label saved under "Dock1".
        dock1.setText("App 1" + "\n" + docks.get("Dock1").toString());
        dock2.setText("App 2" + "\n" + docks.get("Dock2").toString());
        dock3.setText("App 3" + "\n" + docks.get("Dock3").toString());
        dock4.setText("App 4" + "\n" + docks.get("Dock4").toString());


        // Each listener passes a matching key and number, and the switch in DockMethod relies on
        // that pairing to relabel the right view.
        dock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DockMethod("Dock1",1);

            }

        });

        dock2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DockMethod("Dock2",2);
            }
        });

        dock3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DockMethod("Dock3",3);
            }
        });

        dock4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DockMethod("Dock4",4);

            }
        });
    }
    /**
     * Shows a picker listing every app label. Tapping a row only previews that app and stores its
     * position in the field value; Done then saves HomeScreen.pacs[value] under name. Because
     * value is a field, it keeps the position of the last tap, even one made in an earlier dialog.
     * If nothing has been tapped since the activity started, value is 0 and pacs[0] is saved.
     */
    public void DockMethod(final String name, final int slot) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
            builder.setTitle("Select Application");
            // The layout is shared with a font picker; its font_list and font_preview views serve
            // here as the app list and the selection preview.
            View alertView = LayoutInflater.from(this).inflate(R.layout.fontelector, null);
            final ListView appsList = (ListView) alertView.findViewById(R.id.font_list);
            final TextView appPreview = (TextView) alertView.findViewById(R.id.font_preview);
            appPreview.setText("Your app will appear here");
            appsList.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, appLabels));
            builder.setView(alertView);
            // With cancelling turned off, the back key and taps outside the dialog leave it open,
            // so only Done or Cancel close it.
            builder.setCancelable(false);
            appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    value = position;
                    appPreview.setText("Selected App : " + HomeScreen.pacs[value].label);
                }
            });
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String act = HomeScreen.pacs[value].acname;
                    String pck = HomeScreen.pacs[value].packagename;
                    String lbl = HomeScreen.pacs[value].label;
                    // Deleting before inserting keeps at most one row per slot key. Both
                    // statements bind their values as arguments rather than splicing them into the
                    // SQL.
                    db.execSQL("DELETE FROM DOCKAPPS WHERE NAME=?", new Object[]{name});
                    // The values follow the table's column order NAME, PACKAGENAME, ACTNAME,
                    // LABEL, which is why the package comes before the activity name.
                    db.execSQL("INSERT INTO DOCKAPPS VALUES(?,?,?,?)", new Object[]{name, pck, act, lbl});
                    // slot must match name (1 with "Dock1", and so on). Any other value saves the
                    // row but changes no label on screen.
                    switch (slot){
                        case 1:
                            dock1.setText("App 1" + "\n" + lbl);
                            break;
                        case 2:
                            dock2.setText("App 2" + "\n" + lbl);
                            break;
                        case 3:
                            dock3.setText("App 3" + "\n" + lbl);
                            break;
                        case 4:
                            dock4.setText("App 4" + "\n" + lbl);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        int id = item.getItemId();
        // The up arrow enabled in onCreate reports android.R.id.home, and finish returns to
        // whichever screen started this one.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
