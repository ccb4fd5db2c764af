/*
 * Shows the favourite contacts kept in the FAVCONS table of the app's private database as a list,
 * each with a round contact photo or a fallback icon, and lets a tap call one of that contact's
 * numbers. onCreateView opens the database and the "HomeSettings" preferences. RetrieveChanges
 * then paints the page background, and RetrieveContacts fills the static consFav array, which the
 * item click handler indexes by list position. onResume repaints when HomeScreen.value_home_change
 * is set and reloads the contacts each time. A tap clears phonenos, getPhoneNumber refills it from
 * the contacts provider, and callmethod offers those numbers in a dialog whose choice starts an
 * ACTION_CALL intent.
 */
package zennevik.styllauncher;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FavContacts extends Fragment {

    Context mContext;
    ImageButton add_fav_contacts;
    ListView fav_contacts_list;
    ListViewAppsAdapter contactsAdapter;
    RelativeLayout main_layout;
    LinearLayout loading_layout,list_layout;
    /**
     * Rebuilt from scratch on every RetrieveContacts, so entry i must stay in step with row i of
     * the list for the click handler to pick the right contact.
     */
    public static ContactsFav[] consFav;
    SharedPreferences home_settings;
    SharedPreferences.Editor editor;
    SQLiteDatabase db;
    int home_bg_type,home_font_type;
    String home_bg,home_trans,home_text_color,home_text_size,widgets_bg,widget_trans;
    /**
     * Shared between getPhoneNumber, which fills it, and the dialog click handler, which reads it;
     * the item click handler clears it before each lookup so numbers of an earlier contact do not
     * linger.
     */
    ArrayList<String> phonenos=new ArrayList<>();
    /**
     * Set only by the two-argument constructor; the queries in this class go through db, which
     * onCreateView opens itself.
     */
    SQLiteDatabase database;

    /**
     * With the no-argument constructor, through which the system recreates the page, mContext
     * is set in onCreateView.
     */
    public FavContacts(HomeScreen homeScreen, SQLiteDatabase database) {
        mContext=homeScreen;
        this.database=database;
    }

    public FavContacts() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lets background changes made elsewhere take effect on return, while contacts
        // reload on every resume so favourites added in AddFavContacts appear.
        if(HomeScreen.value_home_change){
            RetrieveChanges();
        }
        RetrieveContacts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // If opening fails, db and home_settings stay null; the try blocks in RetrieveChanges and
        // RetrieveContacts then catch the resulting exceptions.
        try {
            db = mContext.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
            home_settings = mContext.getSharedPreferences("HomeSettings", Context.MODE_PRIVATE);
        }catch(Exception e){

        }
        View v = inflater.inflate(R.layout.activity_fav_contacts,container,false);
        main_layout = (RelativeLayout)v.findViewById(R.id.fav_contacts_page);
        add_fav_contacts = (ImageButton)v.findViewById(R.id.add_fav_contacts);
        fav_contacts_list = (ListView)v.findViewById(R.id.fav_contacts_list);
        loading_layout=(LinearLayout)v.findViewById(R.id.MyLayoutOneCons);
        list_layout=(LinearLayout)v.findViewById(R.id.MyLayoutTwoCons);
        // loading_layout shows until RetrieveContacts runs. Every path through that method,
        // including an empty table and an exception, hides loading_layout and shows list_layout.
        list_layout.setVisibility(View.GONE);
        // Removes the separator lines between rows.
        fav_contacts_list.setDivider(null);

        // Background first, then the list; onResume follows in the lifecycle and runs
        // RetrieveContacts once more.
        RetrieveChanges();
        RetrieveContacts();

        add_fav_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When denied, only the request is made, and the user must tap again after
                // granting to open AddFavContacts.
                if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_DENIED) {
                    // Request code 1 identifies this request in the permission result callback.
                    ActivityCompat.requestPermissions((Activity) mContext,new String[] {Manifest.permission.READ_CONTACTS},1);
                }else{
                    startActivity(new Intent(mContext,AddFavContacts.class));
                }
            }
        });
        fav_contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                phonenos.clear();
                // The position indexes consFav directly, which holds as long as rows appear in
                // array order.
                callmethod(consFav[position].name, consFav[position].id);
            }
        });
        return v;
    }

    /**
     * getPhoneNumber must run before the array copy, since numbers is sized from phonenos. A
     * contact with no numbers gets a dialog with a title and no items.
     */
    public void callmethod(String name, String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle(name+" Phone Numbers");
        getPhoneNumber(id);
        String[] numbers = new String[phonenos.size()];
        numbers = phonenos.toArray(numbers);
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call at once rather than opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // which indexes phonenos directly, because numbers was copied from that list in
                // the same order.
                callIntent.setData(Uri.parse("tel:"+phonenos.get(which).toString()));
                startActivity(callIntent);
                dialog.dismiss();
            }
        });
    builder.show();
    }

    /**
     * Appends every number of the contact with this id, so namesakes' numbers are never mixed in.
     */
    public void getPhoneNumber(String id) {
        String number = null;
        // The id is bound to the ? placeholder rather than pasted into the SQL text.
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?";
        String[] selectionArgs = new String[] { id };
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
        // With no rows moveToFirst is false and phonenos stays as it was. A number stored twice is
        // added twice.
        if (c.moveToFirst()){
                do {
                number = c.getString(0);
                phonenos.add(number);
            }while(c.moveToNext());
        }
        c.close();
    }

    /**
     * Each key has a default; SetBG runs even if reading fails, using whatever the fields hold.
     * With all defaults the color string is "#00" + "000000" = "#00000000", fully transparent
     * black.
     */
    public void RetrieveChanges() {
        try {
            home_bg_type = home_settings.getInt("HomeBGType", 0);
            home_bg = home_settings.getString("HomeBG", "000000");
            home_trans = home_settings.getString("HomeBGTrans", "#00");
            home_font_type = home_settings.getInt("HomeFontType", 0);
        }catch (Exception e){

            }
        SetBG();
        }
    public void SetBG() {
        // Cases 0 and 1 both join an alpha prefix and an RGB string, e.g. "#80" + "FF0000" gives
        // "#80FF0000", half-transparent red. Case 2 uses a saved image, case 3 a fixed drawable,
        // and any other value leaves the background untouched.
        switch (home_bg_type){
            case 0:
                String color = home_trans + home_bg;
                main_layout.setBackgroundColor(Color.parseColor(color));
                break;
            case 1:
                main_layout.setBackgroundColor(Color.parseColor(home_trans + home_bg));
                break;
            case 2:
                // getBitmap returns null when the file is missing or cannot be decoded.
                Bitmap bt = getBitmap("homepagebg.png");
                Drawable drawable = new BitmapDrawable(bt);
                main_layout.setBackgroundDrawable(drawable);
                break;
            case 3:
                main_layout.setBackgroundResource(R.drawable.rounded_background_home_pages);
                break;
            default:
                break;
        }
}
    /**
     * getFileStreamPath resolves the name inside the app's private files directory. Any failure,
     * such as a missing file, yields null instead of an exception.
     */
    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(mContext.getFileStreamPath(imageName));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception ignored) {
        }
        return bitmap;
    }
    /**
     * Draws a filled oval the size of the bitmap, then paints the bitmap with SRC_IN so its pixels
     * survive only where the oval is; the corners end up transparent. A non-square photo gives an
     * ellipse, not a circle.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Red only marks which pixels the oval covers; it never shows, because SRC_IN replaces it
        // with the photo.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent before the oval is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The input is recycled here, so callers must not use it after this call.
        bitmap.recycle();

        return output;
    }
    public void RetrieveContacts(){

        try {
            int count = 0;
            Cursor fetch = db.rawQuery("SELECT * FROM FAVCONS", null);
            // The array is sized to the row count before filling, so every row gets one slot.
            consFav = new ContactsFav[fetch.getCount()];
            fetch.moveToFirst();
            if (fetch.moveToFirst()) {
                do {
                    consFav[count] = new ContactsFav();
                    String name = fetch.getString(fetch.getColumnIndex("NAME"));
                    String id = fetch.getString(fetch.getColumnIndex("ID"));
                    // The stored ID is parsed as a long to build the contact's URI; a value that
                    // does not parse throws and lands in the outer catch. The stream is null when
                    // the contact has no photo.
                    InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                    consFav[count].name=name;
                    consFav[count].id=id;

                    if (inputStream != null) {
                        Bitmap bit =  getCircleBitmap(BitmapFactory.decodeStream(inputStream));
                        inputStream.close();
                        consFav[count].icon = bit;
                    }else
                    {
                        consFav[count].icon = BitmapFactory.decodeResource(getResources(), R.drawable.stylicon);
                    }

                    System.out.println("name : " + name);
                    count += 1;
                } while (fetch.moveToNext());
                // The adapter is built only after every row is filled; mode 7 is passed as the
                // second argument.
                contactsAdapter = new ListViewAppsAdapter(mContext, 7);
                fav_contacts_list.setAdapter(contactsAdapter);
                loading_layout.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
            } if (fetch.getCount() == 0){
                fav_contacts_list.setAdapter(null);
                loading_layout.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
            }
            fetch.close();
    		}catch (Exception e){
                    loading_layout.setVisibility(View.GONE);
                    list_layout.setVisibility(View.VISIBLE);
            }
}
    /**
     * One favourite: display name, contact id kept as a string, and the icon drawn in its row.
     */
    public class ContactsFav{
        String name,id;
        Bitmap icon;
}

}
