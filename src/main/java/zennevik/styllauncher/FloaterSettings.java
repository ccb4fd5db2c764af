/*
 * Edits the floater's settings and keeps FloaterService in step with them. onCreate loads the
 * stored on/off value and icon size and makes sure the FLOATERAPPS table exists. It loads the icon
 * arrays and shows the option list only while the switch is on. The switch writes FloaterValue and
 * starts or stops the service, while the rows open the icon dialog, SizeSelector or the app
 * picker. Changes the service must see go through RestartFloater: at once after a direct write, or
 * through the changed flag checked in onResume when a picker screen does the writing.
 */
package zennevik.styllauncher;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Floater settings: on or off, icon, icon size and the apps FloaterWindow lists. Values live in
 * the "FloaterSettings" preferences and the FLOATERAPPS table that FloaterService and
 * FloaterWindow read.
 */
public class FloaterSettings extends ActionBarActivity {

	Toolbar toolbar;
	ListView listView;
	String[] floater_settings;
	SwitchCompat switch_floater;
	ListViewTextAdapter listViewTextAdapter;
	/**
	 * MODE_MULTI_PROCESS makes LoadPreferences see values that SizeSelector or CropPicture wrote
	 * while this screen was in the background.
	 */
	SharedPreferences floater;
	SharedPreferences.Editor editor;
	SQLiteDatabase db;

	// Read by ListViewAppsAdapter for context id 6, so they are loaded before it is created.
	public static TypedArray icon_values;
	public static String[] icon_names;

	/**
	 * This is 1 while the floater is on and 0 while it is off; RestartFloater acts only on 1.
	 */
	int floater_value;
	String floater_icon_size;
	// Set when a picker screen may change the icon, so the floater is rebuilt on return.
	boolean changed = false;

	@Override
	protected void onResume() {
		super.onResume();
		LoadPreferences();
		// The flag is cleared before the restart, so a later resume with no new change does not
		// restart the service again.
		if(changed){
			changed = false;
			RestartFloater();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Styl Floater Settings");

		floater = getApplicationContext().getSharedPreferences("FloaterSettings", MODE_MULTI_PROCESS);
		editor = floater.edit();
		LoadPreferences();
		// FloaterWindow reads FLOATERAPPS whenever the icon is tapped, so it exists before any app is chosen.
		db = openOrCreateDatabase("STYLLAUNCHER", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS FLOATERAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");

		floater_settings = getResources().getStringArray(R.array.floater_settings);
		icon_values = getResources().obtainTypedArray(R.array.floater_icon_values);
		icon_names = getResources().getStringArray(R.array.floater_icon_names);

		setContentView(R.layout.activity_floater_settings);
		listViewTextAdapter = new ListViewTextAdapter(FloaterSettings.this,floater_settings);

		toolbar = (Toolbar) findViewById(R.id.toolbar_floater_settings);
		listView = (ListView) findViewById(R.id.floater_set_list);
		switch_floater = (SwitchCompat) findViewById(R.id.switch_floater);
		listView.setDivider(null);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.BLUE);

		// With the floater off, the list has no adapter and shows no rows, so icon, size and apps
		// can be edited only while it is on.
		if(floater_value == 0){
			listView.setAdapter(null);
			switch_floater.setChecked(false);
		}

		if(floater_value == 1){
			listView.setAdapter(listViewTextAdapter);
			switch_floater.setChecked(true);
		}

		// The listener is attached only after the setChecked calls above, so restoring the stored
		// state writes nothing and neither starts nor stops the service.
		switch_floater
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								floater_value = 1;
								// The value is committed before the service is started or stopped,
								// so the stored state already matches when the service runs.
								editor.putInt("FloaterValue", 1).commit();
								listView.setAdapter(listViewTextAdapter);
								startService(new Intent(FloaterSettings.this, FloaterService.class));
							} else {
								floater_value = 0;
								editor.putInt("FloaterValue", 0).commit();
								listView.setAdapter(null);
								stopService(new Intent(FloaterSettings.this, FloaterService.class));
							}
						}
					});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the order of R.array.floater_settings.
						if(position == 0){
							FloaterIconSelect();
						}
						if(position == 1){
							Intent intent = new Intent(FloaterSettings.this, SizeSelector.class);
							intent.putExtra("Param", "FloaterIconSize");
							// The stored size string, default "32dp", goes to SizeSelector with a
							// MaxSize of 64; changed makes onResume restart the floater after
							// SizeSelector has written the new size.
							intent.putExtra("Size", floater_icon_size);
							intent.putExtra("MaxSize", 64);
							intent.putExtra("PrefName", "FloaterSettings");
							changed = true;
							startActivity(intent);
						}
						if(position == 2){
							FloaterAppsSelect();
						}
					}
				});
	}

	/**
	 * Lists the built-in icons through ListViewAppsAdapter with context 6, which reads icon_values
	 * and icon_names, so onCreate must have loaded them first.
	 */
	public void FloaterIconSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder(FloaterSettings.this,
				R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle("Select Floater Icon");
		ListView icons = new ListView(FloaterSettings.this);
		icons.setAdapter(new ListViewAppsAdapter(FloaterSettings.this, 6));
		builder.setView(icons);
		builder.setCancelable(false);
		// FloaterService reads FloaterIconValue 10 as the custom floater.png, which CropPicture
		// saves and stores.
		builder.setNeutralButton("Custom Image", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(FloaterSettings.this, CropPicture.class);
				intent.putExtra("Param", "FloaterIconValue");
				intent.putExtra("XVAL", 1);
				intent.putExtra("YVAL", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("PNGname", "floater.png");
				intent.putExtra("PrefName", "FloaterSettings");
				intent.putExtra("CustomValue", 10);
				// The flag is set before leaving, because the crop result reaches the preferences
				// only while this screen is in the background.
				changed = true;
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The shown dialog is kept so that the list's own click handler, which the builder does
		// not manage, can dismiss it.
		final AlertDialog dialog = builder.show();
		icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is the stored value, so position 0 is the first entry of
				// R.array.floater_icon_values; the restart applies it at once.
				editor.putInt("FloaterIconValue", position).commit();
				dialog.dismiss();
				RestartFloater();
			}
		});
	}

	public void FloaterAppsSelect(){
		// Uses the app list HomeScreen already holds; labels and checked follow its order, so
		// index i means the same app in both arrays.
		final Pac[] pacs = HomeScreen.pacs;
		ArrayList<String> apps_floater = new ArrayList<String>();
		Cursor fetch = db.rawQuery("SELECT * FROM FLOATERAPPS", null);
		while (fetch.moveToNext()) {
			apps_floater.add(fetch.getString(fetch.getColumnIndex("ACTNAME")));
		}
		fetch.close();
		String[] labels = new String[pacs.length];
		final boolean[] checked = new boolean[pacs.length];
		for(int i = 0; i < pacs.length; i++){
			labels[i] = pacs[i].label;
			// Apps are matched to saved rows by activity name only, so any app whose acname
			// appears in FLOATERAPPS starts checked.
			checked[i] = apps_floater.contains(pacs[i].acname);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(FloaterSettings.this,
				R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle("Select Floater Apps");
		builder.setCancelable(false);
		builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Toggles change only this array; nothing is written until Save, and Cancel drops
				// the changes.
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The table is rewritten from the checked rows, as AddLockerApps does.
				db.execSQL("DELETE FROM FLOATERAPPS");
				for(int i = 0; i < pacs.length; i++){
					if(checked[i]){
						// Values are bound as arguments, so labels containing quotes are stored as
						// they are.
						db.execSQL("INSERT INTO FLOATERAPPS VALUES(?,?,?)", new Object[]{pacs[i].label, pacs[i].packagename, pacs[i].acname});
					}
				}
				dialog.dismiss();
				RestartFloater();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * FloaterService reads its settings only when it builds the icon, so a change while the
	 * floater is on takes a stop and a fresh start.
	 */
	public void RestartFloater(){
		// While the floater is off, nothing is started; the new values take effect at the next
		// switch-on.
		if(floater_value == 1){
			stopService(new Intent(FloaterSettings.this, FloaterService.class));
			startService(new Intent(FloaterSettings.this, FloaterService.class));
		}
	}

	/**
	 * This runs from onCreate and from every onResume; if a read throws, the fields keep their
	 * previous values.
	 */
	public void LoadPreferences() {
		try {
			floater_value = floater.getInt("FloaterValue", 0);
			floater_icon_size = floater.getString("FloaterIconSize", "32dp");
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up in the toolbar closes this screen; other items go to the default handling.
		if (id == android.R.id.home) {
			FloaterSettings.this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}
}
