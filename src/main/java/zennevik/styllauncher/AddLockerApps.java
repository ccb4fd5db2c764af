/*
 * Lets the user pick which apps the locker covers, with one switch per entry of HomeScreen.pacs,
 * and stores the picks in the LOCKERAPPS table of the STYLLAUNCHER database. onCreate reads the
 * saved activity names and turns them into indexes into pacs, kept in pointer. The adapter sets
 * each switch from pointer and adds or removes indexes as switches toggle. The save button runs
 * SaveAppsLock off the main thread, which rewrites the table from pointer, restarts LockerService
 * and closes the screen.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import java.util.ArrayList;

public class AddLockerApps extends Activity {

    Cursor fetch;
    ImageButton save_apps;
    SQLiteDatabase db;
    /**
     * Activity names read from the table, used only once to build pointer.
     */
    ArrayList<String> locked_apps = new ArrayList<String>();
    ListView apps_list;
    ListWithSwitchAdapterLock listViewSwitchAdap;
    Pac[] pacs;
    /**
     * Indexes into pacs of the switched-on apps, shared by the adapter and SaveAppsLock; their
     * order becomes the row order of the saved table.
     */
    ArrayList<Integer> pointer = new ArrayList<Integer>();

    @Override
    public void onBackPressed() {
        // super is not called, so Back only shows the hint and the activity stays open.
        Toast.makeText(this,"Press Save Button to save!!",500).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Main Database Creation
        db = openOrCreateDatabase("STYLLAUNCHER", MODE_PRIVATE, null);
        // Created before the read so that on a first run the query finds an empty table rather
        // than failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS LOCKERAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
        //reading current data
        pacs = HomeScreen.pacs;
        try {
            // Old choices are read by ACTNAME. The table keeps them until SaveAppsLock empties it
            // and rewrites it entirely from pointer.
            fetch = db.rawQuery("SELECT * FROM LOCKERAPPS", null);
            //Getting Current Values
            if (fetch.moveToFirst() ) {
                do {
                    String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
                    locked_apps.add(actname);

                } while (fetch.moveToNext());
            }
            fetch.close();
        } catch (Exception e) {

        }

        //Map saved activity names to their package indexes
        for(int i=0;i<locked_apps.size();i++)
        {
            for(int j=0;j<pacs.length;j++)
            {
                if(locked_apps.get(i).toString().equals(pacs[j].acname))
                {
                    pointer.add(j);
                    break;
                }
            }
        }

        setContentView(R.layout.activity_add_locker_apps);
        //init of main views

        apps_list = (ListView)findViewById(R.id.selecy_locker_apps_list);
        save_apps=(ImageButton)findViewById(R.id.save_locker_apps);
        apps_list.setDivider(null);
        //Adding pacs[] into list_view with listViewSwitchAdap
        listViewSwitchAdap = new ListWithSwitchAdapterLock(AddLockerApps.this,0);
        apps_list.setAdapter(listViewSwitchAdap);
        //Storing Data into db
        save_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SaveAppsLock().execute();
            }
        });
    }

    public class ListWithSwitchAdapterLock extends BaseAdapter {

        Pac[] pacs;
        int id;
        Context mContext;

        public ListWithSwitchAdapterLock(Context context,int callerId)
        {
            mContext = context;
            this.id = callerId;
            // Reads the same static field as onCreate, so list positions are the same indexes that
            // pointer holds.
            pacs = HomeScreen.pacs;
        }

        public int getCount()
        {
            return pacs.length;
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(final int position,View convertView,ViewGroup parent)
        {

            final ViewHolder viewHolder;

            // Reuses the recycled row's views through its tag and inflates only when there is no
            // row to reuse.
            if(convertView == null)
            {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_adapter_switch, null);
                viewHolder.switch_compat = (SwitchCompat) convertView.findViewById(R.id.add_apps_switch);
                viewHolder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon_adap);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);

            viewHolder.switch_compat.setText(pacs[position].label);
            viewHolder.app_icon.setImageDrawable(pacs[position].icon);

            // A recycled row still carries the listener of its old position; without clearing it,
            // the setChecked below would add or remove that old index in pointer.
            viewHolder.switch_compat.setOnCheckedChangeListener(null);

            if(id==0) {
                if (pointer.contains(position)) {
                    viewHolder.switch_compat.setChecked(true);
                } else {
                    viewHolder.switch_compat.setChecked(false);
                }

                viewHolder.switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            pointer.add(position);
                        } else {
                            // indexOf is needed because remove(int) removes by slot, not by value:
                            // with pointer [5, 2], unchecking position 2 gives index 1 and leaves
                            // [5].
                            int index = pointer.indexOf(position);
                            pointer.remove(index);
                        }
                    }
                });

            }anim.setDuration(500);
            // The slide-in animation plays every time a row is bound, including when scrolling
            // back to it.
            convertView.startAnimation(anim);
            return convertView;
        }
        public class ViewHolder
        {

            SwitchCompat switch_compat;
            ImageView app_icon;

        }
    }
    public class SaveAppsLock extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(AddLockerApps.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setCancelable(false);
            pd.setMessage("Please Wait.........\nSaving Applications");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //cleaning old database
            db.execSQL("DROP TABLE LOCKERAPPS");
            db.execSQL("CREATE TABLE IF NOT EXISTS LOCKERAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");

            for(int i=0;i<pointer.size();i++)
            {
                int pac_index = pointer.get(i);
                // Values go in as bound arguments, so labels containing quotes need no escaping.
                db.execSQL("INSERT INTO LOCKERAPPS VALUES(?,?,?)", new Object[]{pacs[pac_index].label, pacs[pac_index].packagename, pacs[pac_index].acname});
                System.out.println("Got Locker app: " + pacs[pac_index].label);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // The database is closed before LockerService is stopped and started again and the
            // activity finishes, so nothing here may touch db afterwards.
            db.close();
            stopService(new Intent(AddLockerApps.this, LockerService.class));
            startService(new Intent(AddLockerApps.this,LockerService.class));
            finish();
        }
    }
}
