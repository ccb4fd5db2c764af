/*
 * Shows the app drawer as a full-screen grid of the apps held in HomeScreen.pacs and launches the
 * tapped one through LaunchApps. It first applies the opening animation chosen on the home screen,
 * then loads drawer settings from the "AppDrawer" preferences into static fields. Only then does
 * it build the layout, so the background choice reads current values. Tapping an item may also
 * close the drawer, depending on the stored behaviour setting.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.FileInputStream;

public class VerticalPaging extends Activity{

    GridView gridView;
    GridViewAdapter gridViewAdapter;
    SharedPreferences appDrawer;
    /**
     * Static, so the values outlive this instance and can be read as VerticalPaging fields; they
     * are reloaded on each onCreate.
     */
    public static String drawer_bg,drawer_bg_trans,drawer_font_color,drawer_font_size;
    public static int drawer_bg_type,drawer_behaviour,drawer_font_type;
    public static String fonts[];
    public static int position_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int open=HomeScreen.drawerAnim;
        // 0 means no custom animation; otherwise open-1 indexes the paired open and close
        // animation arrays, so setting 1 uses entry 0 of each.
        if(open!=0) {
            overridePendingTransition(HomeScreen.app_open_anim.getResourceId(open-1,1),HomeScreen.app_close_anim.getResourceId(open-1,1));
        }

        appDrawer=getApplicationContext().getSharedPreferences("AppDrawer",MODE_PRIVATE);
        fonts=getResources().getStringArray(R.array.font_paths);
        LoadDrawerPreferences();

        setContentView(R.layout.activity_vertical_paging);
        gridView=(GridView)findViewById(R.id.app_vertical_pages);
        try {
            // Pushes the grid below the status bar; if the layout params are not margin params the
            // cast fails and the grid keeps its layout.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
            lp.topMargin=HomeScreen.status_bar_height;
            gridView.setLayoutParams(lp);
        }catch(Exception e){}

        gridViewAdapter=new GridViewAdapter(this);
        gridView.setAdapter(gridViewAdapter);

        switch(drawer_bg_type){
            case 0:
                // Alpha prefix plus RGB, for example "#00" and "000000" give "#00000000", a fully
                // transparent black; types 0 and 1 build the colour the same way.
                String color=drawer_bg_trans+drawer_bg;
                System.out.println(color);
                gridView.setBackgroundColor(Color.parseColor(color));
                break;
            case 1:
                gridView.setBackgroundColor(Color.parseColor(drawer_bg_trans+drawer_bg));
                break;
            case 2:
                // Reads an image saved in the app's private files; getBitmap returns null if it is
                // absent or unreadable.
                Bitmap bt=getBitmap("drawerbg.png");
                Drawable drawable=new BitmapDrawable(bt);
                gridView.setBackgroundDrawable(drawable);
                break;
            case 3:
                gridView.setBackgroundResource(R.drawable.rounded_background_home_pages);
                break;
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With behaviour 1 the drawer finishes before the app starts, so going back does
                // not return to it.
                if(drawer_behaviour==1){
                    finish();
                }
                Intent intent = new Intent(VerticalPaging.this, LaunchApps.class);
                // The click position indexes HomeScreen.pacs directly, so the grid must list apps
                // in that array's order.
                intent.putExtra("package", HomeScreen.pacs[position].packagename);
                intent.putExtra("actname",HomeScreen.pacs[position].acname);
                startActivity(intent);
            }
        });
    }

    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(getFileStreamPath(imageName));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {}
        return bitmap;
    }
    
    /**
     * Each default applies when a key is missing: background type 0, black with "#00" alpha, and
     * 12dp white text.
     */
    public void LoadDrawerPreferences(){
        try{
            drawer_bg_type=appDrawer.getInt("DrawerBackgroundType",0);
            drawer_bg=appDrawer.getString("DrawerBG","000000");
            drawer_bg_trans=appDrawer.getString("DrawerBGTrans","#00");
            drawer_behaviour=appDrawer.getInt("DrawerBehaviour",0);
            drawer_font_type=appDrawer.getInt("DrawerFontType",0);
            drawer_font_size=appDrawer.getString("DrawerFontSize","12dp");
            drawer_font_color=appDrawer.getString("DrawerFontcolor","FFFFFF");
        }catch(Exception e){}
    }
}
