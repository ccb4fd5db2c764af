/*
 * Activity opened by a tap on the floating icon, showing the apps stored in the FLOATERAPPS table
 * as icon-and-label tiles. Each row's activity name is matched against HomeScreen.pacs to find its
 * icon, and AddApps inflates, sizes and wires one tile. A tile tap starts LaunchApps with the
 * package and activity name, shows the floating icon again and finishes. Leaving by back or by any
 * pause also restores the icon.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloaterWindow extends Activity {
    LinearLayout fav_apps;
    SQLiteDatabase db;
    Cursor fetch;
    Drawable icon;
    Pac[] pacs;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FloaterService.chatHead.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Every way of leaving passes through onPause, so the icon returns even when the user
        // switches away without pressing back.
        FloaterService.chatHead.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        db = openOrCreateDatabase("STYLLAUNCHER", MODE_PRIVATE, null);
        setContentView(R.layout.floaterwindow);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fav_apps=(LinearLayout)findViewById(R.id.fav_apps_floater);

        // Icons come from the launcher's list of installed activities held by HomeScreen; if it is
        // null, the loop throws and the outer catch leaves the window empty.
        pacs = HomeScreen.pacs;
        fetch = db.rawQuery("SELECT * FROM FLOATERAPPS", null);
        // An empty table shows a hint instead of tiles and stops here.
        if (fetch.getCount() == 0) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText("No Favorite apps added\nAdd Apps in Floater section of Styl Settings");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            fav_apps.addView(tv);
            return;
        } else {
            try {
                if (fetch.moveToFirst()) {

                    do {
                        String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
                        String pckname = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
                        String label = fetch.getString(fetch.getColumnIndex("LABEL"));
                        // Linear search. If nothing matches, icon stays null.
                        icon = null;
                        for(int j = 0; j < pacs.length; j++) {
                            if (actname.equals(pacs[j].acname)) {
                                icon = pacs[j].icon;
                                break;
                            }
                    }
                    // A row whose icon is null (app gone) or no bitmap is left out; later rows
                    // are still shown.
                    try {
                        AddApps(pckname,actname,label,icon);
                    } catch (Exception e) { }
                    } while (fetch.moveToNext());
                }
            } catch (Exception e) {

            }
        }
    }
    public void
    AddApps(final String pck,final String actname,String label, Drawable icon) {

            LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floater_apps_adapter, null);
            // Only a BitmapDrawable can be unwrapped; any other kind, or null, throws and the
            // caller's try skips the row.
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        int valueInPixels= (int) getResources().getDimension(R.dimen.floater_icon_size);
        // Every icon is scaled to the same square size from the floater_icon_size dimension,
        // whatever its original size.
        Bitmap bt = Bitmap.createScaledBitmap(bitmap, valueInPixels, valueInPixels, true);
            ImageView imageView = (ImageView) ll.findViewById(R.id.floater_icon);
            imageView.setImageBitmap(bt);
            TextView textView = (TextView) ll.findViewById(R.id.floater_text);
            textView.setText(label);
           int valueInPixels1= (int) getResources().getDimension(R.dimen.floater_size);
            // Each tile is a square of floater_size pixels in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(valueInPixels1, valueInPixels1);
            ll.setGravity(Gravity.CENTER);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // LaunchApps receives the package under "package" and the activity name under
                // "actname".
                Intent intent = new Intent(FloaterWindow.this,LaunchApps.class);
                    intent.putExtra("package",pck);
                    intent.putExtra("actname",actname);
                    startActivity(intent);
                    FloaterService.chatHead.setVisibility(View.VISIBLE);
                    FloaterWindow.this.finish();
                }
            });
            fav_apps.addView(ll, lp);

        }

}
