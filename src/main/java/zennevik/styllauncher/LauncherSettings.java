/*
 * Shows the launcher's settings menu as a list and opens a separate settings screen for each row.
 * onCreate loads the row labels and icon ids into static fields first, because the
 * ListViewAppsAdapter built in mode 2 reads those fields. It then sets up a blue toolbar with an
 * up arrow and asks for external-storage write permission if it is not granted. Finally it maps
 * each row position to an activity, and the toolbar's up arrow closes the screen.
 */
package zennevik.styllauncher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class LauncherSettings extends ActionBarActivity {

	ListView settings;
	ListViewAppsAdapter listViewAdapter;
	public static String[] settings_array;
	public static TypedArray image_ids;
	Activity homeScreen;
	static Activity launcherSettings;
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//load activity title
		setTitle("Styl Settings");
		launcherSettings = this;
		 //loading settings array for launcher settings
		settings_array = getResources().getStringArray(R.array.settings);
		// Must be loaded before the adapter is constructed, because ListViewAppsAdapter copies
		// LauncherSettings.image_ids into its own field when it is created; row i's icon is entry
		// i of this array.
		image_ids = getResources().obtainTypedArray(R.array.launcher_res_ids);
		
		
		setContentView(R.layout.activity_launcher_settings);
		settings = (ListView) findViewById(R.id.settings_list);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundColor(Color.BLUE);
		toolbar.setTitleTextColor(Color.WHITE);
		
		// Mode 2 makes the adapter count rows by settings_array.length and label them from that
		// array.
		listViewAdapter = new ListViewAppsAdapter(LauncherSettings.this, 2);
		
		
		// A null divider draws the rows with no separator lines.
		settings.setDivider(null);
		
		settings.setAdapter(listViewAdapter);
		
	
		// The request is only made while the permission is denied; request code 1 identifies it in
		// the result callback.
		if(ContextCompat.checkSelfPermission(LauncherSettings.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )== PackageManager.PERMISSION_DENIED){
		  ActivityCompat.requestPermissions(LauncherSettings.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
		
		settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 10 each start a different settings activity, so the order of
				// R.array.settings must match these branches; any position above 10 starts
				// nothing.
				if(position == 0){
					startActivity(new Intent(LauncherSettings.this, HomeScreenSettings.class));
					
				}
				if(position == 1){
					startActivity(new Intent(LauncherSettings.this, DockSetings.class));
				}
				if(position == 2){
					startActivity(new Intent(LauncherSettings.this, AppDrawerSettings.class));
				}
				if(position == 3){
					startActivity(new Intent(LauncherSettings.this, LookAndFeelSettings.class));
				}
				
				if(position == 4){
					startActivity(new Intent(LauncherSettings.this, DeveloperInfo.class));
				}
				if(position == 5){
					startActivity(new Intent(LauncherSettings.this, Credits.class));
				}
				if(position == 6){
					startActivity(new Intent(LauncherSettings.this, AppLockerSettings.class));
				}
				if(position == 7){
					startActivity(new Intent(LauncherSettings.this, BackupSettings.class));
				}
				if(position == 8){
					startActivity(new Intent(LauncherSettings.this, RestoreSettings.class));
				}
				if(position == 9){
					startActivity(new Intent(LauncherSettings.this, RateApplication.class));
				}
				if(position == 10){
					startActivity(new Intent(LauncherSettings.this, FloaterSettings.class));
				}
			}
		});

	
	}
	 @Override	
	    public boolean onOptionsItemSelected(MenuItem item) { 
	  
	      
	      boolean returnVal = true;  
	      int id = item.getItemId();  
	   
	        
	      // The toolbar's up arrow reports android.R.id.home; it closes this screen and counts as
	      // handled, while other items go to the superclass.
	      if(id==android.R.id.home){
	    	 
	       finish();
	      }  
	      else{  
	            
	          returnVal = super.onOptionsItemSelected(item);  
	      }  
	   
	      return returnVal;  
	    }  
}
