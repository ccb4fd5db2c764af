/*
 * Shows the list of home-screen settings and either opens a selector activity or a single-choice
 * dialog for the item tapped. Launched activities get extras naming the preference file
 * "HomeSettings", the key to write and the current value. Dialogs write the chosen index straight
 * into those preferences and update the cached field. The fields mirror the stored values and are
 * reloaded in onCreate and again in onResume, so values handed to a selector reflect anything an
 * earlier selector saved.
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

public class HomeScreenSettings extends ActionBarActivity {

	Toolbar toolbar;
	ListView listView;
	ListViewTextAdapter listViewTextAdapter;
	/**
	 * settings labels the list rows; scroll_anims and recents_calls_no label dialog choices whose
	 * chosen index is what gets stored.
	 */
	String[] settings,scroll_anims,recents_calls_no;

	//Shared Preferences
	SharedPreferences home_settings;
	/**
	 * One editor is created in onCreate and reused by every dialog; each write is committed at
	 * once.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Choice labels for both background dialogs; the index picked is the same value stored under
	 * HomeBGType or WidgetBGType.
	 */
	String[] cd_bgs = {"Custom Color", "Material Color", "Custom Image", "Rounded Corners"};

	//Home Background Shared Preferences
	String home_bg, home_trans,widgets_bg,widget_trans;
	/**
	 * Indexes into the dialog arrays, also used as the pre-checked item when a dialog opens.
	 */
	int home_bg_type, widget_bg_type;
	int call_logs_max,home_font_type, home_scroll;
	String home_text_size,home_text_color;



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads after a selector activity finishes, since those activities write the preferences
		// themselves.
		RetrieveHomeSettings();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The private file is opened with the multi-process flag OR'd in, so values written by the
		// selector activities are read back when this object is queried.
		home_settings = getApplicationContext().getSharedPreferences("HomeSettings",Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);  
		editor = home_settings.edit();

		setTitle("Home Settings");

		// Needs home_settings assigned above; the values read here feed the extras and the
		// dialogs' preselected items.
		RetrieveHomeSettings();

		settings = getResources().getStringArray(R.array.homesettings);
		scroll_anims = getResources().getStringArray(R.array.effects);
		recents_calls_no = getResources().getStringArray(R.array.calls_logs_number);

		setContentView(R.layout.activity_home_screen_settings);
		toolbar = (Toolbar)findViewById(R.id.toolbar_home_settings);
		listView = (ListView)findViewById(R.id.home_set_list);
		listView.setDivider(null);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.BLUE);


		// List positions follow the order of R.array.homesettings, which the click handler below
		// depends on.
		listViewTextAdapter = new ListViewTextAdapter(this, settings);
		listView.setAdapter(listViewTextAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions 1, 3, 7 and 9 open dialogs in this activity; the others start a
				// separate activity with the key to edit in "Param".
				if(position == 0){
					startActivity(new Intent(HomeScreenSettings.this,SwipeSettings.class));
				}
				if(position == 1){
					HomeBackgroundSelect();
				}
				if(position == 2){
					Intent intent = new Intent(HomeScreenSettings.this, TransparencySelector.class);
					intent.putExtra("Param", "HomeBGTrans");
					intent.putExtra("Transparent", ""+home_trans);
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
				}
				if(position == 3){
					ScrollSetHome();
				}
				if(position == 4){
					Intent intent = new Intent(HomeScreenSettings.this, FontSelector.class);
					intent.putExtra("Param", "HomeFontType");
					intent.putExtra("FontType", home_font_type);
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
				}
				if(position == 5){
					Intent intent = new Intent(HomeScreenSettings.this, SizeSelector.class);
					intent.putExtra("Param", "HomeTextSize");
					intent.putExtra("Size", home_text_size);
					// The limit 24 travels as the "MaxSize" extra alongside the current size
					// string.
					intent.putExtra("MaxSize", 24);
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
				}
				if(position == 6){
					Intent intent = new Intent(HomeScreenSettings.this, ColorSelector.class);
					intent.putExtra("Param", "HomeTextColor");
					intent.putExtra("Color", ""+home_text_color);
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
				}
				if(position == 7){
					WidgetBackgroundSelect();
				}
				if(position == 8){
					Intent intent = new Intent(HomeScreenSettings.this, TransparencySelector.class);
					intent.putExtra("Param", "WidgetBGTrans");
					intent.putExtra("Transparent", ""+widget_trans);
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
				}		

				if(position == 9){
					SetCallLogsMax();
				}
			}
		});
	}




	/**
	 * Lists recents_calls_no with call_logs_max checked; tapping an entry stores its index, not a
	 * count, under CallLogsMax. setCancelable(false) means only an entry or CANCEL closes it, and
	 * CANCEL writes nothing.
	 */
	public void SetCallLogsMax(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Set Number of Recent Calls");
		builder.setCancelable(false);
		builder.setSingleChoiceItems(recents_calls_no, call_logs_max, new DialogInterface.OnClickListener() {

            @Override
			public void onClick(DialogInterface dialog, int which) {
				
				editor.putInt("CallLogsMax", which).commit();
				// Keeps the field in step so reopening the dialog checks the new entry without a
				// reload.
				call_logs_max = which;
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();			
			}
		});

		builder.show();

	}




	/**
	 * Same pattern as SetCallLogsMax for the HomeScroll index, preselecting home_scroll.
	 */
	public void ScrollSetHome(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Select Scrolling Animation");
		builder.setCancelable(false);
		builder.setSingleChoiceItems(scroll_anims, home_scroll, new DialogInterface.OnClickListener() {

            @Override
			public void onClick(DialogInterface dialog, int which) {

				editor.putInt("HomeScroll", which).commit();
				home_scroll = which;

				dialog.dismiss();

			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Choices 0 to 2 hand off to another activity, passing "HomeBGType" as the key to set there,
	 * so home_bg_type is only refreshed by RetrieveHomeSettings in onResume. Choice 3 needs no
	 * further screen and is stored here.
	 */
	public void HomeBackgroundSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Select Background Type");
		builder.setCancelable(false);
		builder.setSingleChoiceItems(cd_bgs, home_bg_type, new DialogInterface.OnClickListener() {

            @Override
			public void onClick(DialogInterface dialog, int which) {


				if(which == 0){
					Intent intent = new Intent(HomeScreenSettings.this, ColorSelector.class);
					intent.putExtra("Param", "HomeBG");
					intent.putExtra("Color", "" + home_bg);
					intent.putExtra("PrefName", "HomeSettings");
					intent.putExtra("Parameter", "HomeBGType");
					intent.putExtra("ParamExists", 0);
					intent.putExtra("ColorChanger", true);
					startActivity(intent);
					dialog.dismiss();
				}
				
				if(which == 1){
					Intent intent = new Intent(HomeScreenSettings.this, MaterialColors.class);
					intent.putExtra("Param", "HomeBG");
					intent.putExtra("Color", "" + home_bg);
					intent.putExtra("PrefName", "HomeSettings");
					intent.putExtra("Parameter", "HomeBGType");
					intent.putExtra("ParamExists", 0);
					intent.putExtra("ColorChanger", true);
					startActivity(intent);
					dialog.dismiss();
				}

				if(which == 2){
					// The home crop passes 9 and 16 with a 600 by 400 output and file name
					// homepagebg.png; the widget crop below passes different values.
					Intent intent = new Intent(HomeScreenSettings.this, CropPicture.class);
					intent.putExtra("Param", "HomeBGType");
					intent.putExtra("XVAL", 9);
					intent.putExtra("YVAL", 16);
					intent.putExtra("outputX", 600);
					intent.putExtra("outputY", 400);
					intent.putExtra("PNGname", "homepagebg.png");
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
					dialog.dismiss();	
				}
				
				if(which == 3){
					// Writing 3 and setting the field together keeps the preselected item correct
					// if the dialog is reopened.
					editor.putInt("HomeBGType", 3).commit();
					dialog.dismiss();
					home_bg_type = 3;
				}

			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();			
			}
		});

		builder.show();
	}

	/**
	 * Same flow as HomeBackgroundSelect but for the widget keys WidgetBG and WidgetBGType,
	 * preselecting widget_bg_type and cropping to widgetbg.png.
	 */
	public void WidgetBackgroundSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Select Background Type");
		builder.setCancelable(false);
		builder.setSingleChoiceItems(cd_bgs, widget_bg_type, new DialogInterface.OnClickListener() {

            @Override
			public void onClick(DialogInterface dialog, int which) {

				if(which == 0){

					Intent intent = new Intent(HomeScreenSettings.this, ColorSelector.class);
					intent.putExtra("Param", "WidgetBG");
					intent.putExtra("Color", "" + widgets_bg);
					intent.putExtra("PrefName", "HomeSettings");
					intent.putExtra("Parameter", "WidgetBGType");
					intent.putExtra("ParamExists", 0);
					intent.putExtra("ColorChanger", true);
					startActivity(intent);
					dialog.dismiss();
				}

				if(which == 1){
					Intent intent = new Intent(HomeScreenSettings.this, MaterialColors.class);
					intent.putExtra("Param", "WidgetBG");
					intent.putExtra("Color", "" + widgets_bg);
					intent.putExtra("PrefName", "HomeSettings");
					intent.putExtra("Parameter", "WidgetBGType");
					intent.putExtra("ParamExists", 0);
					intent.putExtra("ColorChanger", true);
					startActivity(intent);
					dialog.dismiss();
				}

				if(which == 2){
					Intent intent = new Intent(HomeScreenSettings.this, CropPicture.class);
					intent.putExtra("Param", "WidgetBGType");
					intent.putExtra("XVAL", 4);
					intent.putExtra("YVAL", 2);
					intent.putExtra("outputX", 600);
					intent.putExtra("outputY", 200);
					intent.putExtra("PNGname", "widgetbg.png");
					intent.putExtra("PrefName", "HomeSettings");
					startActivity(intent);
					dialog.dismiss();
				}

				if(which == 3){
					editor.putInt("WidgetBGType", 3).commit();
					dialog.dismiss();	
					widget_bg_type = 3;
				}
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();			
			}
		});

		builder.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives with this id; finishing returns to the previous
		// screen.
		case android.R.id.home:
			finish();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}


	/**
	 * Each key falls back to its default when absent. getInt and getString throw
	 * ClassCastException if a key holds another type; the catch then leaves the fields read so far
	 * updated and the rest at their previous values.
	 */
	public void RetrieveHomeSettings(){

		try{
			home_bg_type = home_settings.getInt("HomeBGType", 0);
			home_bg = home_settings.getString("HomeBG","000000");
			// The concatenation evaluates to the plain default "#00".
			home_trans = home_settings.getString("HomeBGTrans", ""+""+"#00");
			home_scroll = home_settings.getInt("HomeScroll",0);
			home_font_type = home_settings.getInt("HomeFontType", 0);
			home_text_size = home_settings.getString("HomeTextSize", "16dp");
			home_text_color = home_settings.getString("HomeTextColor","FFFFFF");
			widget_bg_type = home_settings.getInt("WidgetBGType", 0);
			widgets_bg = home_settings.getString("WidgetBG","000000");
			widget_trans = home_settings.getString("WidgetBGTrans", ""+"#00");
			call_logs_max = home_settings.getInt("CallLogsMax",1);

		}catch(Exception e){

		}
	}



}
