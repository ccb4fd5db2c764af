/*
 * Lets the user choose favourite apps from HomeScreen.pacs with a list of switches and stores the
 * choice in the FAVAPPS table of the private STYLLAUNCHER database. onCreate reads the saved
 * activity names, turns each into a position in pacs and keeps those positions in pointer. The
 * adapter draws one switch row per Pac, checks the rows whose position is in pointer, and its
 * listeners add or remove positions as the user toggles. Pressing the save button runs SaveApps,
 * which rebuilds the table from pointer and then closes the screen.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class AddFavApps extends Activity {

    SQLiteDatabase db;
    Cursor fetch;
    ArrayList<String> apps_fav = new ArrayList<String>();
    /**
     * Positions into pacs of the currently checked apps. It is shared by onCreate, the switch
     * listeners and SaveApps.
     */
    ArrayList<Integer> pointer = new ArrayList<Integer>();
    Pac[] pacs;
    ListWithSwitchAdapterNew listViewSwitchAdap;
    ListView apps_list;
    ImageButton save_apps;

    @Override
    public void onBackPressed() {
        // super is not called, so Back only shows the toast and never closes the screen. Only
        // SaveApps' finish does.
        Toast.makeText(this, "Press Save Button to save!!", 500).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
        // The table is created before it is read, so on first launch the SELECT finds an empty
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
        pacs = HomeScreen.pacs;
        // A failure while reading is swallowed, and apps_fav keeps whatever rows were read before
        // it.
        try {
            fetch = db.rawQuery("SELECT * FROM FAVAPPS", null);
            if (fetch.moveToFirst()) {
                do {
                    String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
                    apps_fav.add(actname);
                }
                while (fetch.moveToNext());
            }
            fetch.close();
        } catch (Exception e) {
        }

        // Each saved ACTNAME becomes the index of the first Pac with an equal acname. For example,
        // "a.Main" equal to pacs[3].acname adds 3. A name with no match adds nothing, so it is not
        // written back on the next save.
        for (int i = 0; i < apps_fav.size(); i++) {
            for (int j = 0; j < pacs.length; j++) {
                if (apps_fav.get(i).toString().equals(pacs[j].acname)) {
                    pointer.add(j);
                    break;
                }
            }
        }
        setContentView(R.layout.activity_add_fav_apps);
        apps_list = (ListView) findViewById(R.id.selecy_fav_apps_list);
        save_apps = (ImageButton) findViewById(R.id.save_fav_apps);
        apps_list.setDivider(null);
        // Switch state and listeners are set up only when callerId is 0.
        listViewSwitchAdap = new ListWithSwitchAdapterNew(this, 0);
        apps_list.setAdapter(listViewSwitchAdap);
        save_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveApps().execute();
            }
        });
    }


    /**
     * Writes the bitmap as a PNG at quality 100 to an app-private file named short_name plus
     * ".png", replacing any earlier file. Errors are printed and otherwise ignored.
     */
    public void saveImageToInternalStorage(Bitmap bitmap, String short_name) {

        FileOutputStream fos;

        try {
            fos = openFileOutput(short_name + ".png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class ListWithSwitchAdapterNew extends BaseAdapter {
        Context mContext;
        int id;
        Pac[] pacs_adap;

        public ListWithSwitchAdapterNew(Context context, int callerId) {
            mContext = context;
            id = callerId;
            pacs_adap = HomeScreen.pacs;
        }

        @Override
        public int getCount() {
            return pacs_adap.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder tag so later calls skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.list_adapter_switch, null);
                holder.switch_compat = (SwitchCompat) view.findViewById(R.id.add_apps_switch);
                holder.app_icon = (ImageView) view.findViewById(R.id.app_icon_adap);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);

            holder.switch_compat.setText(pacs_adap[position].label);
            holder.app_icon.setImageDrawable(pacs_adap[position].icon);
            // A recycled row still carries the listener of its old position. Clearing it first
            // stops the setChecked below from adding or removing that old position in pointer.
            holder.switch_compat.setOnCheckedChangeListener(null);
            if (id == 0) {
                if (pointer.contains(position))
                    holder.switch_compat.setChecked(true);
                else
                    holder.switch_compat.setChecked(false);
                holder.switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            pointer.add(position);
                        } else {
                            // pointer holds Integers, so remove(int) would remove by index. The
                            // value is looked up first. For example, with [7, 2], unchecking 2
                            // finds index 1 and leaves [7].
                            int index = pointer.indexOf(position);
                            pointer.remove(index);
                        }
                    }
                });
            }
            // The 500 ms slide-in runs each time a row is bound, recycled rows included.
            animation.setDuration(500);
            view.startAnimation(animation);


            return view;
        }

        public class ViewHolder {
            SwitchCompat switch_compat;
            ImageView app_icon;
        }
    }

    /**
     * Replaces the saved table with one row per checked position, in the order the switches were
     * turned on, then closes the screen.
     */
    public class SaveApps extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd = new ProgressDialog(AddFavApps.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed, which blocks the screen while the table is dropped
            // and refilled.
            pd.setCancelable(false);
            pd.setMessage("Please Wait.........\nSaving Applications");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The table is emptied only here, on Save, by dropping and recreating it, so leaving
            // the screen unsaved keeps the saved favourites and rows are never duplicated.
            db.execSQL("DROP TABLE FAVAPPS");
            db.execSQL("CREATE TABLE IF NOT EXISTS FAVAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
            for (int i = 0; i < pointer.size(); i++) {
                int pac_index = pointer.get(i);
                // The values are passed as bound arguments, so labels containing quotes are stored
                // as they are.
                db.execSQL("INSERT INTO FAVAPPS VALUES(?,?,?)", new Object[]{pacs[pac_index].label, pacs[pac_index].packagename, pacs[pac_index].acname});
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            finish();
        }
    }

}
