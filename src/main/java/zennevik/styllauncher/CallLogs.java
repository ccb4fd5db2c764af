/*
 * Loads the device call log on a background task, caps it to a configured number of newest
 * entries, resolves each number to a contact name, and shows the rows in a list whose taps open a
 * call confirmation. onCreateView inflates the page and registers a phone state receiver. It then
 * either starts LoadCallLogs or first asks for READ_CALL_LOG, and a granted result starts the same
 * task. LoadCallLogs reads the display settings and builds the row array off the main thread, then
 * on the main thread swaps calllogshistory, sets a fresh adapter, reveals the list and applies the
 * page background. The adapter and the call dialog read the shared calllogshistory field, which
 * each load replaces whole.
 */
package zennevik.styllauncher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Date;

/**
 * Shows the newest call log entries and asks for confirmation before dialling the one tapped. The
 * list reloads on every phone state broadcast, and loading_layout stays visible until the first load
 * finishes.
 */
public class CallLogs extends Fragment {
    Context mContext;
    RelativeLayout main_layout1;
    LinearLayout loading_layout,list_layout;
    ListView call_logs_list;
    CallLogAdapter callLogAdapter;
    /**
     * Rows shown by the list. getCount and getView read it, and CallNumber indexes it by list
     * position, so it is replaced whole rather than edited in place.
     */
    CallLogsHistory[] calllogshistory;
    /**
     * Scratch holder for the icon just decoded in RetrieveLogs; each row keeps its own reference
     * to the bitmap.
     */
    Bitmap icon_val;
    int home_bg_type;
    String home_bg;
    String home_trans;
    /**
     * Entry counts from R.array.call_number_values. The CallLogsMax setting picks one of them by
     * 1-based position, and 0 means no cap.
     */
    int[] calls_values;
    int home_font_type;
    int call_logs_max;
    IncommingCallReceiver callReceiver;
    public CallLogs(){

    }

    /**
     * mContext must hold the host activity. onCreateView sets it again, for a page the system
     * recreates through the no-argument constructor; the loaders use it without a null check.
     */
    public CallLogs(HomeScreen hs){
        mContext = hs;
    }

    SharedPreferences home_settings;

    SharedPreferences.Editor editor;
    String home_text_size, widgets_bg,home_text_color;
    int widget_bg_type;
    String widget_trans;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view registers a new receiver, so this view's receiver goes with it.
        try {
            // unregisterReceiver throws for a receiver that was never registered, which the empty
            // catch absorbs when registration in onCreateView failed.
            mContext.unregisterReceiver(callReceiver);
        }catch (Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        try {
            // If this fails, home_settings stays null and loadValues throws inside its own catch.
            // The int fields then keep their default of 0, so call_logs_max 0 means the whole log
            // is shown.
            home_settings = mContext.getSharedPreferences("HomeSettings", Context.MODE_PRIVATE);
            calls_values = mContext.getResources().getIntArray(R.array.call_number_values);
        }catch (Exception e){

        }
        View v = inflater.inflate(R.layout.activity_call_log, container, false);
        main_layout1 = (RelativeLayout) v.findViewById(R.id.call_logs_page);
        loading_layout = (LinearLayout) v.findViewById(R.id.MyLayoutOne);
        list_layout = (LinearLayout) v.findViewById(R.id.MyLayoutTwo);
        call_logs_list = (ListView) v.findViewById(R.id.call_logs_list);
        call_logs_list.setDivider(null);
        // list_layout holds the list and stays hidden until LoadCallLogs.onPostExecute swaps it in
        // for loading_layout.
        list_layout.setVisibility(View.GONE);
        try {
            callReceiver = new IncommingCallReceiver();
            // The receiver is registered on the activity context, so onDestroyView unregisters it
            // through the same mContext.
            mContext.registerReceiver(callReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        }catch (Exception e){

        }
        // Request code 100 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, 100);
        } else {
            new LoadCallLogs().execute();
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested. A denial
        // starts no load, so loading_layout stays on screen.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new LoadCallLogs().execute();
        }
    }

    /**
     * Asks before dialling the row at pos, which is the list position and so an index into
     * calllogshistory. The array is read again when CALL is pressed, so the number comes from
     * whichever array is current at that moment.
     */
    public void CallNumber(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
        // name is the contact's display name or, when no contact matches, the number itself, as
        // getContactName returns it.
        builder.setTitle("Are you sure you want to call " + calllogshistory[pos].name + " ?");
        builder.setCancelable(true);
        builder.setPositiveButton("CALL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + calllogshistory[pos].phoneno));
                startActivity(callIntent);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Runs on the background thread before RetrieveLogs, so call_logs_max is current when the row
     * count is chosen; a failed read leaves earlier or default values in place. home_trans and
     * home_bg are joined into a colour string for SetBG: the defaults give "#00" + "000000" =
     * "#00000000", fully transparent black.
     */
    public void loadValues() {
        try {
            home_bg_type = home_settings.getInt("HomeBGType", 0);
            home_bg = home_settings.getString("HomeBG", "000000");
            home_trans = home_settings.getString("HomeBGTrans", "#00");
            home_font_type = home_settings.getInt("HomeFontType", 0);
            call_logs_max = home_settings.getInt("CallLogsMax",1);
        }catch(Exception e){

        }
    }

    /**
     * Applies the background chosen by home_bg_type. Types 0 and 1 both use the colour built from
     * home_trans followed by home_bg, 2 uses the saved image homepagebg.png, and 3 uses a drawable
     * resource. Any other value leaves the background unchanged. It is called from onPostExecute,
     * after loadValues has filled the fields.
     */
    public void SetBG() {

        switch (home_bg_type) {
            case 0:
                main_layout1.setBackgroundColor(Color.parseColor(home_trans + home_bg));
                break;
            case 1:
                main_layout1.setBackgroundColor(Color.parseColor(home_trans + home_bg));
                break;
            case 2:
                // getBitmap returns null when the file cannot be opened or decoded.
                Bitmap bt = getBitmap("homepagebg.png");
                Drawable drawable = new BitmapDrawable(bt);
                main_layout1.setBackgroundDrawable(drawable);
                break;
            case 3:
                main_layout1.setBackgroundResource(R.drawable.rounded_background_home_pages);
                break;
        }
    }

    /**
     * Reads a file from the app's private files directory and decodes it. Any failure, including a
     * missing file, is swallowed and yields null.
     */
    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try{
        FileInputStream stream = new FileInputStream(mContext.getFileStreamPath(imageName));
        bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        }catch (Exception e){}
        return bitmap;
    }

    /**
     * Runs on the LoadCallLogs background thread. It queries every call log row newest first,
     * sizes the row array to the cap, and fills one row per cursor row until the cap is reached,
     * then hands the array to the main thread. Any exception, such as a denied permission,
     * abandons the load silently and leaves the previous list shown.
     */
    public void RetrieveLogs() {
        int count = 0;
        try {
            Cursor managedCursor = ((Activity) mContext).managedQuery(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
            int max;
            // Example: with call_logs_max 2 and calls_values of {10, 20, 50}, max starts at 20,
            // and a log of only 7 calls lowers it to 7. A setting above the array length throws
            // and is absorbed by the outer catch.
            if(call_logs_max!=0){
                // Limit the list to the configured number of entries
                max = calls_values[call_logs_max-1];
                if(managedCursor.getCount()<max){
                    max = managedCursor.getCount();
                }
            }else{
                max = managedCursor.getCount();
            }

            // The array length is also the adapter's count, so it must equal the number of rows
            // actually filled. The rows are built in a local array while the list may still bind
            // rows from the old one.
            final CallLogsHistory[] history = new CallLogsHistory[max];
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

            // The break once count reaches max stops before history overflows. With fewer rows
            // than the cap, max was already lowered to the row count, so every slot is filled.
            while (managedCursor.moveToNext()) {
                history[count] = new CallLogsHistory();
                String phNumber = managedCursor.getString(number);
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                // DATE holds milliseconds since the epoch, and the Date's default toString becomes
                // the time text shown on the row.
                Date callDayTime = new Date(Long.valueOf(callDate));
                String callDuration = managedCursor.getString(duration);
                String time = "" + callDayTime;
                history[count].name = getContactName(mContext, phNumber);
                history[count].phoneno = phNumber;
                history[count].time = time;
                history[count].duration = callDuration + " SECS";
                // Types other than outgoing, incoming and missed match no case, so such a row
                // keeps a null icon.
                int dircode = Integer.parseInt(callType);
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        icon_val = BitmapFactory.decodeResource(getResources(), R.raw.outgoing);
                        history[count].icon = icon_val;
                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        icon_val = BitmapFactory.decodeResource(getResources(), R.raw.incoming);
                        history[count].icon = icon_val;
                        break;


                    case CallLog.Calls.MISSED_TYPE:
                        icon_val = BitmapFactory.decodeResource(getResources(), R.raw.missed);
                        history[count].icon = icon_val;
                        break;

                }
                count++;
                if(count==max){
                    break;
                }
            }
            // The adapter reads calllogshistory directly, so the complete array takes its place,
            // and the adapter is set, on the main thread, which alone may touch the list.
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calllogshistory = history;
                    // A new adapter is built on each load, and setAdapter makes the list rebind
                    // its rows from the new array.
                    callLogAdapter = new CallLogAdapter(mContext);
                    callLogAdapter.notifyDataSetChanged();
                    call_logs_list.setAdapter(callLogAdapter);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Looks up phoneNumber in the contacts phone lookup table and returns the first match's
     * display name, or phoneNumber itself when nothing matches. It returns null only when the
     * query yields no cursor. RetrieveLogs calls it once per row, so a full log costs one contacts
     * query per entry.
     */
    public static String getContactName(final Context context, final String phoneNumber)
    {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if(cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        cursor.close();
        if(contactName==null){
            contactName = phoneNumber;
        }
        return contactName;
    }


    /**
     * Binds calllogshistory to the list by position. getItem and getItemId return placeholders, so
     * the click listener works from the position alone.
     */
    public class CallLogAdapter extends BaseAdapter {
        Context mContext;

        public CallLogAdapter(Context cont) {
            mContext = cont;
        }

        @Override
        public int getCount() {
            return calllogshistory.length;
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
            ViewHolderCallLogs viewHolder;
            // Rows are reused through the holder kept in the view's tag, so only a new row is
            // inflated and has its child views looked up. Every bind, reused or not, replays a 500
            // ms slide-in animation.
            if (convertView == null) {
                viewHolder = new ViewHolderCallLogs();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.call_log_adapter, null);
                viewHolder.callLogIcon = (ImageView) convertView.findViewById(R.id.call_log_icon);
                viewHolder.caller_name = (TextView) convertView.findViewById(R.id.caller_name);
                viewHolder.call_details = (TextView) convertView.findViewById(R.id.call_details);
                viewHolder.call_duration = (TextView) convertView.findViewById(R.id.call_duration);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderCallLogs) convertView.getTag();
            }
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            viewHolder.callLogIcon.setImageBitmap(calllogshistory[position].icon);
            viewHolder.caller_name.setText(calllogshistory[position].name);
            viewHolder.call_details.setText(calllogshistory[position].time);
            viewHolder.call_duration.setText(calllogshistory[position].duration);
            animation.setDuration(500);
            convertView.startAnimation(animation);
            return convertView;
        }

        public class ViewHolderCallLogs{
            ImageView callLogIcon;
            TextView caller_name;
            TextView call_details;
            TextView call_duration;
        }
    }

    /**
     * Display values for one row; duration already carries its " SECS" suffix and time is the
     * formatted date text.
     */
    public class CallLogsHistory{
        Bitmap icon;
        String name;
        String time;
        String duration;
        String phoneno;
    }

    /**
     * Reloads the list on the ringing, off-hook and idle states, so each phase of a call starts
     * another LoadCallLogs. A broadcast without a state extra makes equals throw, and the
     * exception is only printed.
     */
    public class IncommingCallReceiver extends BroadcastReceiver {
        Context context = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                //Incoming call
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    new LoadCallLogs().execute();
                }
                //Call in progress
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    new LoadCallLogs().execute();
                }
                //Call ends
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    new LoadCallLogs().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each execute runs loadValues and then RetrieveLogs off the main thread; onPostExecute runs
     * afterwards on the main thread.
     */
    public class LoadCallLogs extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadValues();
            RetrieveLogs();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This swap happens even when RetrieveLogs gave up, in which case the list keeps
            // whatever adapter it had before.
            list_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            SetBG();
            // A listener is set after every load, each one replacing the last; it only passes the
            // tapped position on.
            call_logs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CallNumber(position);
                }
            });
        }
    }
}
