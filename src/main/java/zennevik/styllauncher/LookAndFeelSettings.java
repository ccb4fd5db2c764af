/*
 * Lists the look options from R.array.look_settings and edits each one through its own dialog.
 * LoadLookSettings first copies the saved indexes from the LookSettings preferences into fields,
 * and those fields preselect the checked item in each single-choice dialog. Choosing an item
 * commits its index at once and updates the field, so reopening the dialog shows the new choice.
 * CANCEL writes nothing. The last row instead opens an activity picker and stores the picked
 * activity's package as IconPackValue when the result comes back.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class LookAndFeelSettings extends ActionBarActivity{

	Toolbar toolbar;
	ListView listView;
	String[] look_settings,anims_apps,anim_list;
	ListViewTextAdapter listViewTextAdapter;
	
	SharedPreferences lookSettings;
	SharedPreferences.Editor editor;
	
	/**
	 * Cached indexes for each setting, kept equal to the preference values by the dialog that
	 * writes them.
	 */
	int icon_pack_en_ds,listViewAnim,gridViewAnim,drawerAnim,appOpnAnim;
	/**
	 * Index 0 disables the icon pack and index 1 enables it, so IconPackEnable stores 0 or 1.
	 */
	String[] values = {"Disable Icon Pack","Enable Icon Pack"};
	String icon_pack_value;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle("Stylook Settings");
		
		anims_apps = getResources().getStringArray(R.array.anims_apps);
		anim_list = getResources().getStringArray(R.array.list_anims);
		
		lookSettings = getApplicationContext().getSharedPreferences("LookSettings", Context.MODE_MULTI_PROCESS);
		look_settings = getResources().getStringArray(R.array.look_settings);
		
		editor = lookSettings.edit();
		
		// Must run before any dialog opens, because the dialogs use these fields as their
		// initially checked items.
		LoadLookSettings();
		
		setContentView(R.layout.activity_look_and_feel_settings);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar_look_settings);
		listView = (ListView) findViewById(R.id.look_set_list);
		
		listView.setDivider(null);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.BLUE);
		
		listViewTextAdapter = new ListViewTextAdapter(this, look_settings);
		listView.setAdapter(listViewTextAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions follow R.array.look_settings: 0 drawer, 1 app open, 2 list, 3 grid, 4-5 icon pack.
				// Any other position does nothing.
				if(position==0)
				{
					ShowDrawerAnim();
				}
				if(position==1)
				{
					ShowAppsAnim();
				}
				
				if(position==2)
				{
					ShowListAnim();
				}
				
				if(position==3)
				{
					ShowGridAnim();
				}
				if(position==4) ShowEnableDisableIcon();
				if(position==5) selectTheme();
			}			
		});
	}
	
	public void ShowGridAnim()
	{
		// Not cancelable, so back or an outside tap do nothing; only an item or CANCEL closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Set Animation");
		builder.setCancelable(false);
		// Grid and list use R.array.list_anims, while drawer and app-open use R.array.anims_apps,
		// so their stored indexes point into different arrays.
		builder.setSingleChoiceItems(anim_list, gridViewAnim, new DialogInterface.OnClickListener() 
		{
	       @Override
	       public void onClick(DialogInterface dialog, int which)
	       {
		        // The saved value is the position of the item in anim_list, e.g. 2 for the third
		        // entry.
		        editor.putInt("gridViewAnim", which).commit();
		        gridViewAnim = which;
		        dialog.dismiss();
		       }
	     });
	    
	    // Closes without writing, leaving both the preference and gridViewAnim unchanged.
	    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
	     	 @Override
	     	 public void onClick(DialogInterface dialog, int which) {
	     		 dialog.dismiss();
	     	    }
	     	});
	    builder.show();
	}
	
	public void ShowListAnim() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
	    builder.setTitle("Set Animation");
	    builder.setCancelable(false);
	    builder.setSingleChoiceItems(anim_list, listViewAnim, new DialogInterface.OnClickListener() 
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
		        editor.putInt("listViewAnim", which).commit();
		        listViewAnim = which;
		        dialog.dismiss();
		       }
	     });
	    
	    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
	     	 @Override
	     	 public void onClick(DialogInterface dialog, int which) {
	     		 dialog.dismiss();
	     	    }
	     	});
	    builder.show();
	}
	
	public void ShowDrawerAnim() 
	{
		   AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		   builder.setTitle("Set Animation");
		   builder.setCancelable(false);
		   builder.setSingleChoiceItems(anims_apps, drawerAnim, new DialogInterface.OnClickListener() 
		   {
		      @Override
		      public void onClick(DialogInterface dialog, int which)
		      {
			        editor.putInt("drawerAnim", which).commit();
			        drawerAnim = which;
			        dialog.dismiss();
			       }
		     });
		    
		    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
		     	 @Override
		     	 public void onClick(DialogInterface dialog, int which) {
		     		 dialog.dismiss();
		     	    }
		     	});
		    builder.show();
	}
	
	public void ShowAppsAnim() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
	    builder.setTitle("Set Animation");
	    builder.setCancelable(false);
	    builder.setSingleChoiceItems(anims_apps, appOpnAnim, new DialogInterface.OnClickListener() 
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
		        // The key is appOpenAnim even though the field is appOpnAnim; LoadLookSettings
		        // reads the same key.
		        editor.putInt("appOpenAnim", which).commit();
		        appOpnAnim = which;
		        dialog.dismiss();
		       }
	     });
	    
	    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
	     	 @Override
	     	 public void onClick(DialogInterface dialog, int which) {
	     		 dialog.dismiss();
	     	    }
	     	});
	    builder.show();
	}
	
	
	public void ShowEnableDisableIcon() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
	    builder.setTitle("Enable/Disable Icon Pack");
	    builder.setCancelable(false);
	    builder.setSingleChoiceItems(values, icon_pack_en_ds, new DialogInterface.OnClickListener() 
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
		        // The pick is committed before the field is set, so the preference and
		        // icon_pack_en_ds agree after each choice.
		        editor.putInt("IconPackEnable", which).commit();
		        icon_pack_en_ds = which;
		        dialog.dismiss();
		       }
	     });
	    
	    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
	     	 @Override
	     	 public void onClick(DialogInterface dialog, int which) {
	     		 dialog.dismiss();
	     	    }
	     	});
	    builder.show();
	}
	
	void selectTheme()
	  {
	    // ACTION_PICK_ACTIVITY shows a chooser of activities matching the filter intent in
	    // EXTRA_INTENT, here MAIN plus the theme category below. The choice returns to
	    // onActivityResult under request code 100.
	    Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
	    Intent filter = new Intent(Intent.ACTION_MAIN);
	    filter.addCategory("com.anddoes.launcher.THEME");
	 
	    intent.putExtra(Intent.EXTRA_INTENT, filter);
	    startActivityForResult(intent, 100);
	  }
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
	    // A cancelled pick or another request code leaves IconPackValue unchanged. On success the
	    // returned intent's component is the chosen activity, and only its package is kept.
	    if (resultCode == RESULT_OK && requestCode == 100)
	    {
	        String packageName = data.getComponent().getPackageName();
	        editor.putString("IconPackValue", packageName).commit();
	      }
	   }

	
	public void LoadLookSettings()
	{
		try
		{
			// Each value falls back to 0 or "" when it has never been saved, so a first run shows
			// the first entry of each list as checked.
			icon_pack_en_ds = lookSettings.getInt("IconPackEnable", 0);
			icon_pack_value = lookSettings.getString("IconPackValue", "");
			listViewAnim = lookSettings.getInt("listViewAnim", 0);
			gridViewAnim = lookSettings.getInt("gridViewAnim", 0);
			drawerAnim = lookSettings.getInt("drawerAnim", 0);
			appOpnAnim = lookSettings.getInt("appOpenAnim", 0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Take appropriate action for each action item click
        switch (item.getItemId())
        {

        // The toolbar's up arrow arrives as android.R.id.home because home-as-up was enabled in
        // onCreate; it just closes this screen.
        case android.R.id.home:
            finish();
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
}
