/*
 * Loads every device contact on a background thread and fills contactsInfo with a name, an id and
 * a round photo or the default icon. It then sorts the contacts by name, ignoring case, and marks
 * the ones whose ids are saved in the FAVCONS table of the STYLLAUNCHER database. The layout, list
 * and save button are set up only in LoadContacts.onPostExecute, so nothing is shown or saved
 * until loading ends. contactsInfo, lengthy and pointer are written by the load task and read by
 * the adapter, its switch listeners and SaveCons, which rewrites FAVCONS from pointer and closes
 * the screen.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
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

import java.io.InputStream;
import java.util.ArrayList;

public class AddFavContacts extends Activity {
    ListView listView;
    ImageButton save;
    ListWithSwitchAdapterContacts listViewAdapter;
    /**
     * Holds the contact count from the last query and is used by the adapter's getCount. It is
     * static, so it is shared by every instance of this activity.
     */
    public static int lengthy = 0;
    /**
     * Positions into the sorted contactsInfo array of the checked contacts.
     */
    ArrayList<Integer> pointer = new ArrayList<>();
    /**
     * Saved contact id strings read from FAVCONS.
     */
    ArrayList values = new ArrayList();
    SQLiteDatabase db;
    Cursor fetch;
    ContactsInfo[] contactsInfo;

    @Override
    public void onBackPressed() {
        // Without a call to super, Back never closes this screen. Only SaveCons' finish does.
        Toast.makeText(this, "Press Save Button to save!!", 500).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVCONS(NAME VARCHAR,ID VARCHAR)");
        // No layout is set here. The screen stays behind the progress dialog until the load
        // finishes.
        new LoadContacts().execute();
    }

    public class LoadContacts extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd = new ProgressDialog(AddFavContacts.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Please wait..\nStyl is loading your contacts..");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int count = 0;
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // The array is sized to the row count, and count fills it one slot per row.
            lengthy = cur.getCount();
            contactsInfo = new ContactsInfo[cur.getCount()];
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    contactsInfo[count] = new ContactsInfo();
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // A missing display name becomes "Unknown", so the sort never calls
                    // compareToIgnoreCase on null.
                    if (name == null)
                        name = "Unknown";
                    contactsInfo[count].name = name;
                    contactsInfo[count].id = id;
                    // This URI is built from the older People table with the same id and is only
                    // stored on the contact.
                    Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.parseLong(id));
                    // Now try to get contact (Bitmap) image
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id)));
                    // A null stream means the contact has no photo, and the app's default drawable
                    // is used instead.
                    if (input != null) {
                        Bitmap bit = BitmapFactory.decodeStream(input);
                        try {
                            input.close();
                        } catch (Exception e) {
                        }
                        // The decoded photo is cropped to a circle. getCircleBitmap recycles the
                        // decoded bitmap, so only the returned copy is kept.
                        bit = getCircleBitmap(bit);
                        contactsInfo[count].icon = bit;
                    } else {
                        contactsInfo[count].icon = BitmapFactory.decodeResource(getResources(), R.drawable.stylicon);
                    }
                    contactsInfo[count].uri = uri;
                    count++;
                }
            }
            cur.close();
            // The sort must run before the saved ids are mapped, because pointer stores
            // positions in the sorted array.
            exchange_sort(contactsInfo);
            // Read errors are swallowed, and the contacts then load with no saved ones checked.
            try {
                fetch = db.rawQuery("SELECT * FROM FAVCONS", null);
                if (fetch.moveToFirst()) {
                    do {
                        String id = fetch.getString(fetch.getColumnIndex("ID"));
                        values.add(id);
                    }
                    while (fetch.moveToNext());
                }
                fetch.close();
            } catch (Exception e) {
            }

            // Matching is by ID, not NAME, so of two contacts both named "Ann" only the saved one
            // becomes checked.
            for (int i = 0; i < values.size(); i++) {
                // There is no break, so every sorted position whose id equals the saved id is
                // added. For example, a saved "42" held by the contact now at position 5 adds 5.
                for (int j = 0; j < contactsInfo.length; j++) {
                    if (values.get(i).toString().equals(contactsInfo[j].id)) {
                        pointer.add(j);
                    }
                }
            }
            // The adapter is built here but attached only in onPostExecute, on the UI thread.
            listViewAdapter = new ListWithSwitchAdapterContacts(AddFavContacts.this, 0);
            return null;
        }

        /**
         * Each slot i is compared with every later slot and swapped whenever its name sorts after
         * the other, so slot i ends with the smallest remaining name. For example, [bob, Ann,
         * carl] becomes [Ann, bob, carl] after the first pass. Names equal apart from case are
         * never swapped.
         */
        public void exchange_sort(ContactsInfo[] contacts) {
            for (int i = 0; i < contacts.length - 1; i++) {
                for (int j = i + 1; j < contacts.length; j++) {
                    if (contacts[i].name.compareToIgnoreCase(contacts[j].name) > 0) {
                        ContactsInfo t = contacts[i];
                        contacts[i] = contacts[j];
                        contacts[j] = t;
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // The layout is set only now, after the data is ready, so the list and the save button
            // cannot be used before then.
            setContentView(R.layout.activity_add_fav_contacts);
            listView = (ListView) findViewById(R.id.selecy_fav_contacts_list);
            save = (ImageButton) findViewById(R.id.save_fav_contacts);
            listView.setAdapter(listViewAdapter);
            listView.setDivider(null);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SaveCons().execute();
                }
            });
        }
    }

    /**
     * Draws an oval that fills the photo's bounds onto a transparent ARGB_8888 canvas, then draws
     * the photo with SRC_IN so only pixels inside the oval survive. The red only serves as an
     * opaque mask and never shows. A non-square photo becomes an ellipse. The input bitmap is
     * recycled and must not be used after the call.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps the area outside the oval transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * One loaded contact. Its id is the contacts provider row id and is what gets saved and
     * matched.
     */
    public class ContactsInfo {
        String name;
        Bitmap icon;
        String id;
        Uri uri;
    }

    public class ListWithSwitchAdapterContacts extends BaseAdapter {
        Context mContext;
        int id;

        public ListWithSwitchAdapterContacts(Context context, int callerId) {
            mContext = context;
            id = callerId;
        }

        @Override
        public int getCount() {
            // The count comes from the static lengthy rather than the contactsInfo array.
            return lengthy;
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
            // Any exception while binding the name or icon is swallowed, which leaves the row
            // showing its previous content.
            try {
                holder.switch_compat.setText(contactsInfo[position].name);
                holder.app_icon.setImageBitmap(contactsInfo[position].icon);
            } catch (Exception e) {
            }
            // The listener is cleared for the same reason as in the app list. A recycled row's old
            // listener would otherwise change pointer for the wrong position.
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
                            // The index is found first because remove(int) on this Integer list
                            // removes by index, not by value.
                            int index = pointer.indexOf(position);
                            pointer.remove(index);
                        }
                    }
                });
            }
            animation.setDuration(500);
            view.startAnimation(animation);


            return view;
        }

        public class ViewHolder {
            SwitchCompat switch_compat;
            ImageView app_icon;
        }
    }

    public class SaveCons extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd = new ProgressDialog(AddFavContacts.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setCancelable(false);
            pd.setMessage("Please Wait.........\nSaving Applications");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The saved table is emptied only here, on Save. Each checked position then becomes
            // one row with the sorted contact's name and id.
            db.execSQL("DROP TABLE FAVCONS");
            db.execSQL("CREATE TABLE IF NOT EXISTS FAVCONS(NAME VARCHAR,ID VARCHAR)");
            for (int i = 0; i < pointer.size(); i++) {
                int position = pointer.get(i);
                // The name is saved with the id, but only the id is compared when contacts are
                // reloaded.
                db.execSQL("INSERT INTO FAVCONS VALUES(?,?)", new Object[]{contactsInfo[position].name, contactsInfo[position].id});
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // Finishing here returns to the previous screen once the rows are written.
            finish();
        }
    }


}
