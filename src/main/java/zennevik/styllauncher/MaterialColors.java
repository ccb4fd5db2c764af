/*
 * Shows a colour-picker dialog over an otherwise empty activity. The extras name a preferences
 * file (PrefName), a key (Param) and the current colour. Tapping a list row previews that colour
 * on the indicator button. Done stores the chosen hex under Param, and when ColorChanger is set it
 * also writes 1 under Parameter. Done and Cancel both finish the activity.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class MaterialColors extends Activity{

	/**
	 * Parallel arrays indexed by list position: mat_colrs holds the shown names and matr_clor_vals
	 * holds the matching hex values without a leading '#'.
	 */
	String[] mat_colrs,matr_clor_vals;
	Button mat_indicator;
	ListView listView;
	
	SharedPreferences shared;
	SharedPreferences.Editor edit;
	
	String new_color = "";
	String parameter,value;
	int param_exist = 0;
	boolean colorchanger = false;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle bn = getIntent().getExtras();
		
		final String param = bn.getString("Param");
		String color = bn.getString("Color");
		String prefeName = bn.getString("PrefName");
		
		try
		{
			// These extras are optional. When they are absent, the Bundle getters return 0, null
			// or false, so colorchanger stays false and no flag is written.
			param_exist = bn.getInt("ParamExists");
			parameter = bn.getString("Parameter");
			colorchanger = bn.getBoolean("ColorChanger");
		}
		catch(Exception e)
		{
			
		}
		
		shared = getApplicationContext().getSharedPreferences(prefeName, Context.MODE_PRIVATE);
		edit = shared.edit();
		
		new_color = color;		
		value = color;
		mat_colrs = getResources().getStringArray(R.array.material_color_list);
		matr_clor_vals = getResources().getStringArray(R.array.mat_color_values);		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		View alertView = LayoutInflater.from(this).inflate(R.layout.activity_material_colors, null);
		mat_indicator = (Button) alertView.findViewById(R.id.mat_color_indicator);
		listView = (ListView) alertView.findViewById(R.id.mat_color_list);
		
		// The '#' is added here, so the Color extra and the array values are stored without it.
		mat_indicator.setBackgroundColor(Color.parseColor("#"+color));
		listView.setAdapter( new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, mat_colrs));
		
		builder.setView(alertView);
		// With cancel disabled, only Done or Cancel can close the dialog, and both also finish the
		// activity so nothing is left behind.
		builder.setCancelable(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				value = matr_clor_vals[position];
				mat_indicator.setBackgroundColor(Color.parseColor("#"+matr_clor_vals[position]));
				mat_indicator.setText(mat_colrs[position]);
			}
		});
		builder.setPositiveButton("Done",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// value holds the last tapped row, or the current colour until a row is tapped.
					edit.putString(param, value).commit();
				if(colorchanger)
				{
					edit.putInt(parameter, 1).commit();
				}
					dialog.dismiss();
					finish();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
			}
		});
		builder.show();
	}
}
