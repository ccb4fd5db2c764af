/*
 * Shows a dialog that cannot be cancelled by tapping outside it. Three seek bars edit a six-digit
 * hex RGB string, a swatch previews it, and Done writes the string to the preferences file the
 * caller names. The caller passes the preference key, the starting color and the file name as
 * extras. Optional extras can also name an int key that is reset to 0 when the color is saved.
 * Each bar's listener rewrites only its own two hex digits of new_color, so all three share that
 * one string, and the swatch shows whatever they left there when a drag ends.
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
import android.widget.ImageButton;
import android.widget.SeekBar;

public class ColorSelector extends Activity {
	/**
	 * new_color holds the working color as six hex digits without '#', for example "FF8000". It
	 * starts as the passed-in color, and each seek bar replaces its own pair.
	 */
	String new_color="",parameter;
	int param_exist=0;
	/**
	 * When true, pressing Done also writes 0 under the key held in parameter.
	 */
	boolean colorchanger=false;
	SharedPreferences shared;
	SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras=this.getIntent().getExtras();
		// The key that the final color is saved under. It is final so the Done listener can read
		// it.
		final String param=extras.getString("Param");
		String color=extras.getString("Color");
		String prefs=extras.getString("PrefName");
		// If a caller omits these extras, the Bundle getters return their defaults: param_exist
		// stays 0, parameter is null and colorchanger is false.
		try{
			param_exist = extras.getInt("ParamExists");
			parameter=extras.getString("Parameter");
			colorchanger=extras.getBoolean("ColorChanger");
		}catch(Exception e){}
		shared=getApplicationContext().getSharedPreferences(prefs, Context.MODE_MULTI_PROCESS);
		edit=shared.edit();
		new_color=color;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Set Color");
	    LayoutInflater inflater = LayoutInflater.from(this);
	    View alertView = inflater.inflate(R.layout.color_selector, null);
	    final SeekBar red = (SeekBar)alertView.findViewById(R.id.dgcolor_id1);
	    final SeekBar green = (SeekBar)alertView.findViewById(R.id.dgcolor_id2);
	    final SeekBar blue = (SeekBar)alertView.findViewById(R.id.dgcolor_id3);
	    final ImageButton indicator=(ImageButton)alertView.findViewById(R.id.color_indicator_popup);
	    // Each pair of hex digits becomes a progress value from 0 to 255; "FF8000" gives 255, 128
	    // and 0. The color string must have at least six characters, or substring throws.
	    int seek1=Integer.parseInt(color.substring(0, 2).trim(),16);
	    int seek2=Integer.parseInt(color.substring(2, 4).trim(),16);
	    int seek3=Integer.parseInt(color.substring(4, 6).trim(),16);
	    red.setProgress(seek1);
	    green.setProgress(seek2);
	    blue.setProgress(seek3);
	    // Color.parseColor needs the '#' prefix, so the stored string omits it and it is added
	    // here.
	    indicator.setBackgroundColor(Color.parseColor("#"+color));
	    builder.setView(alertView);
		// Not cancelable, so the activity only finishes through Done or Cancel, and both of those
		// call finish().
		builder.setCancelable(false);
        red.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
             // The swatch updates only when a drag ends, not on every progress step.
             public void onStopTrackingTouch(SeekBar seekBar) {
            	indicator.setBackgroundColor(Color.parseColor("#"+new_color));
             }
             public void onStartTrackingTouch(SeekBar seekBar) {}   
             // Integer.toHexString gives a single digit below 16, so a '0' is prepended. Progress
             // 10 gives "a", then "0a", and with new_color "FF8000" this red listener produces
             // "0a8000".
             public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {
                 String newcolor=Integer.toHexString(progress);
                 String newcolor2=new_color.substring(2, 4);
                 String newcolor3=new_color.substring(4);
                 if(newcolor.length()!=2){newcolor="0"+newcolor;}
                 new_color=newcolor+newcolor2+newcolor3;
             }
        });	
         green.setOnSeekBarChangeListener(
         new SeekBar.OnSeekBarChangeListener() {
                 public void onStopTrackingTouch(SeekBar seekBar) {
                	 indicator.setBackgroundColor(Color.parseColor("#"+new_color));
                 }
                 public void onStartTrackingTouch(SeekBar seekBar) {}   
                 // Green keeps the first pair (red) and the last pair (blue) and replaces the
                 // middle two digits.
                 public void onProgressChanged(SeekBar seekBar,int progress,  boolean fromUser) {
                     String newcolor=Integer.toHexString(progress);
                     String newcolor2=new_color.substring(0,2);
                     String newcolor3=new_color.substring(4);
                     if(newcolor.length()!=2){newcolor="0"+newcolor;}
                     new_color=newcolor2+newcolor+newcolor3;
                 }    
         });
         blue.setOnSeekBarChangeListener(
         new SeekBar.OnSeekBarChangeListener() {
                 public void onStopTrackingTouch(SeekBar seekBar) {
                	 indicator.setBackgroundColor(Color.parseColor("#"+new_color));
                 }
                 public void onStartTrackingTouch(SeekBar seekBar) {}   
                 // Blue keeps the first four digits and replaces the last pair.
                 public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {
                	 String newcolor=Integer.toHexString(progress);
                	 String newcolor2=new_color.substring(0,2);
                     String newcolor3=new_color.substring(2, 4);
                     if(newcolor.length()!=2){newcolor="0"+newcolor;}
                     new_color=newcolor2+newcolor3+newcolor;
                 }
         });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		// The color is committed under param before the optional reset below. commit
        		// writes synchronously.
        		edit.putString(param, new_color).commit();
        		// When ColorChanger was passed as true, the int under parameter is set to 0.
        		// DigitalClockSettings passes "Background", so saving a custom color selects
        		// background type 0.
        		if(colorchanger){
        			 edit.putInt(parameter, 0).commit();
        		}
        		dialog.dismiss();
        		finish();
        	}
        });
        // Cancel leaves the preferences untouched.
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
        	 @Override
        	 public void onClick(DialogInterface dialog,int which){
        		 dialog.dismiss();
          		 finish();
        	 }
        });
         builder.show();
	}
}
