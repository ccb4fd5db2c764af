/*
 * Shows every app in HomeScreen.pacs as a list drawer and starts the tapped one through
 * LaunchApps. onCreate applies the configured opening animation, reads drawer settings from the
 * AppDrawer preferences into static fields and loads the font paths. All of this must happen
 * before setAdapter, since the mode 1 adapter reads those statics when it draws rows. The list
 * background is then chosen by drawer_bg_type.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.FileInputStream;

public class ListViewApps extends Activity {

	ListView listView;
	ListViewAppsAdapter listViewAdapter;
	SharedPreferences appDrawer;
	public static int drawer_bg_type, drawer_behaviour, drawer_font_type, position_bar;
	public static String  drawer_bg, drawer_bg_trans, drawer_font_color;
	public static String drawer_font_size;
	public static String[] fonts;
	 
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	
	int open = HomeScreen.drawerAnim;
	// drawerAnim 0 means no custom transition; a value n picks index n-1 of HomeScreen's open and
	// close animation arrays, e.g. 3 uses entry 2 of each.
	if (open != 0) {

		overridePendingTransition(
				HomeScreen.app_open_anim.getResourceId(open - 1, 1),
				HomeScreen.app_close_anim.getResourceId(open - 1, 1));
	}  
	
	appDrawer = getApplicationContext().getSharedPreferences("AppDrawer", MODE_PRIVATE);
	
	fonts = getResources().getStringArray(R.array.font_paths);
	
	LoadDrawerPreferences();

	
	setContentView(R.layout.activity_list_view_apps);
	listView = (ListView) findViewById(R.id.list_view_apps);
	
	listViewAdapter = new ListViewAppsAdapter(ListViewApps.this, 1);
	listView.setAdapter(listViewAdapter);
	try{
	// The cast fails when the list's parent does not use margin layout params; the exception is
	// swallowed and the list keeps its default top margin.
	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView
			.getLayoutParams();
	
	params.topMargin = HomeScreen.status_bar_height;
	
	listView.setLayoutParams(params);
	} catch(Exception e){}
	// Types outside 0 to 3 leave the background as the layout set it.
	switch(drawer_bg_type){
                  	case 0:
				// Builds an ARGB string from the alpha prefix and RGB hex, e.g. the defaults "#00"
				// + "000000" give "#00000000", fully transparent black; types 0 and 1 both do
				// this.
				String color = drawer_bg_trans + drawer_bg;
				System.out.println(color);
				listView.setBackgroundColor(Color.parseColor(color));
				break;
			case 1:
				listView.setBackgroundColor(Color.parseColor(drawer_bg_trans + drawer_bg));
				break;
			case 2:
				  // Type 2 reads drawerbg.png from the app's private files folder; getBitmap
				  // returns null if it cannot be read.
				  Bitmap bt = getBitmap("drawerbg.png");
				   listView.setBackgroundDrawable(new BitmapDrawable(bt));
			    	break;
			case 3:
				listView.setBackgroundResource(R.drawable.rounded_background_home_pages);
				 break;
		
		}
	
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Behaviour 1 closes the drawer on a tap; the app is still started, since
			// startActivity runs after finish().
			if (drawer_behaviour == 1) {
				finish();
			}
			Intent intent = new Intent(ListViewApps.this, LaunchApps.class);
			// The row position doubles as the index into HomeScreen.pacs, matching how the mode 1
			// adapter fills rows.
			intent.putExtra("package", HomeScreen.pacs[position].packagename);
			intent.putExtra("actname", HomeScreen.pacs[position].acname);
			startActivity(intent);

		}
	});
}

public Bitmap getBitmap(String image) {
	Bitmap bitmap = null;
	try {

		FileInputStream in = null;
		in = new FileInputStream(getFileStreamPath(image));

		bitmap = BitmapFactory.decodeStream(in);
		in.close();
	} catch (Exception e) {
	}
	return bitmap;
}

/**
 * Defaults are type 0, a transparent black background, behaviour 0, the default font, "12dp" and
 * white text; if an exception occurs, fields read before it keep their new values and the rest
 * keep their old ones.
 */
public void LoadDrawerPreferences() {
	try{
		drawer_bg_type = appDrawer.getInt("DrawerBackgroundType", 0);
		drawer_bg = appDrawer.getString("DrawerBG", "000000");
		drawer_bg_trans = appDrawer.getString("DrawerBGTrans", "#00");
		drawer_behaviour = appDrawer.getInt("DrawerBehaviour", 0);

		drawer_font_type = appDrawer.getInt("DrawerFontType", 0);
		drawer_font_size = appDrawer.getString("DrawerFontSize", "12dp");
		drawer_font_color = appDrawer.getString("DrawerFontcolor", "FFFFFF");
	}catch(Exception e){}

}

}
