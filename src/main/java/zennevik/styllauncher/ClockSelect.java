/*
 * Lets the user pick which installed app serves as the clock, from the entries in HomeScreen.pacs
 * whose label contains "clock" in any case. onCreate collects those entries into the clocks array
 * for the list. It also shows the current choice in a header view. The choice is stored under
 * ClockValue in the ClockSettings preferences as an activity name, and the header collapses to
 * zero size when the value is "none". Tapping a row stores that row's activity name, expands the
 * header and refreshes it through RetrieveClockApp; long-pressing the header offers to reset the
 * value to "none".
 */
package zennevik.styllauncher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClockSelect extends ActionBarActivity{
    /**
     * Positions in pacs of the clock apps, in pacs order; list position i maps to
     * clockIndexes.get(i).
     */
    ArrayList clockIndexes = new ArrayList();
    LinearLayout clk;
    ImageView clock_image;
    TextView clock_label;
    Pac[] pacs;
    ListView list_of_clocks;
    String label_clk;
    Drawable icon_clk;
    String clock_value;
    Clocks[] clocks;
    SharedPreferences dcSettings;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeScreen.pacs must already be filled before this activity starts. The indexes kept in
        // clockIndexes refer to this array.
        pacs = HomeScreen.pacs;
        for(int i=0;i<pacs.length;i++){
            // Both sides are lower-cased, so for example "Alarm Clock" and "CLOCK" both qualify.
            if(pacs[i].label.toLowerCase().contains("clock")){
                clockIndexes.add(i);
            }
        }
        // RetrieveClockApp reopens the same file with MODE_PRIVATE.
        dcSettings = getApplicationContext().getSharedPreferences("ClockSettings", MODE_MULTI_PROCESS);
        editor = dcSettings.edit();
        try {
            // "none" marks that no clock app is chosen; the header check below tests for the same
            // string.
            clock_value = dcSettings.getString("ClockValue", "none");
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_clock_select);
        clk = (LinearLayout) findViewById(R.id.clk_ind);
        clock_image = (ImageView) findViewById(R.id.clock_image);
        clock_label = (TextView) findViewById(R.id.clock_label);
        list_of_clocks = (ListView) findViewById(R.id.list_of_clocks);
        toolbar = (Toolbar) findViewById(R.id.toolbar_clock_app);
        // RetrieveClockApp writes into clock_image and clock_label, so it runs only after those
        // views are found.
        RetrieveClockApp();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Select Clock App");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLUE);

        // Zero width and height hide the header while it stays in the layout, so a later selection
        // can expand it again.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        if (clock_value.equals("none")) {
            clk.setLayoutParams(lp);
        }
        // clocks follows clockIndexes one to one, so the adapter's count from clockIndexes.size()
        // matches clocks.length.
        clocks = new Clocks[clockIndexes.size()];
        for(int i=0;i<clockIndexes.size();i++){
            clocks[i] = new Clocks();
            // clockIndexes is a raw list of boxed Integers, so each entry is turned back into an
            // int index through its string form.
            int id = Integer.parseInt(clockIndexes.get(i).toString());
            clocks[i].actname = pacs[id].acname;
            clocks[i].pckname = pacs[id].packagename;
            clocks[i].label = pacs[id].label;
            clocks[i].icon = pacs[id].icon;
        }
        ClockAppsAdapter clskAdapter = new ClockAppsAdapter(this);
        list_of_clocks.setAdapter(clskAdapter);
        clk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ClockSelect.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("Remove Selected Clock App ?");
                builder.setCancelable(false);
                // Removal collapses the header and stores "none", but the image and label keep
                // showing the last app until a new selection refreshes them.
                builder.setPositiveButton("REMOVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                        clk.setLayoutParams(lp);
                        // commit writes synchronously, so the next read of ClockValue sees "none".
                        editor.putString("ClockValue", "none").commit();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        list_of_clocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header may have been collapsed to zero size, so full width and wrapped
                // height are restored before it is refreshed.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                clk.setLayoutParams(lp);
                // commit completes before RetrieveClockApp reads ClockValue back, so the header
                // shows the app just chosen.
                editor.putString("ClockValue",clocks[position].actname).commit();
                RetrieveClockApp();
            }
        });
    }

    /**
     * Rereads ClockValue and shows the label and icon of the first pacs entry whose activity name
     * equals it. With no match, as for "none", label_clk and icon_clk keep their earlier values,
     * which are null on the first run, so the header shows the previous choice or nothing.
     */
    public void RetrieveClockApp() {
        try {
            dcSettings = getApplicationContext().getSharedPreferences("ClockSettings", MODE_PRIVATE);
            editor = dcSettings.edit();
            clock_value = dcSettings.getString("ClockValue", "none");
        } catch (Exception e) {

        }
        for(int i=0;i<pacs.length;i++){
            if(pacs[i].acname.equals(clock_value)){
            label_clk = pacs[i].label;
                icon_clk = pacs[i].icon;
                break;
            }
        }
        clock_image.setImageDrawable(icon_clk);
        clock_label.setText(label_clk);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    class Clocks{
        String label,actname,pckname;
        Drawable icon;
    }

    public class ClockAppsAdapter extends BaseAdapter {
        Context mContext;

        public ClockAppsAdapter(Context cont) {
            mContext = cont;
        }

        @Override
        public int getCount() {
            return clockIndexes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClockHolder viewHolderclk;

            // Rows are reused through the holder stored as the view's tag, so only a new row is
            // inflated. Every bind replays a 500 ms slide-in animation.
            if (convertView == null) {
                viewHolderclk = new ClockHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_adapter_normal, null);
                viewHolderclk.app_label = (TextView) convertView.findViewById(R.id.add_apps_label);
                viewHolderclk.app_icon = (ImageView) convertView.findViewById(R.id.app_icon_normal);
                convertView.setTag(viewHolderclk);
            } else {
                viewHolderclk = (ClockHolder) convertView.getTag();
            }
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            viewHolderclk.app_label.setText(clocks[position].label);
            viewHolderclk.app_icon.setImageDrawable(clocks[position].icon);
            animation.setDuration(500);
            convertView.startAnimation(animation);

            return convertView;
        }

        public class ClockHolder {
            TextView app_label;
            ImageView app_icon;
        }
    }
}
