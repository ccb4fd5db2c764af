/*
 * Settings screen for a digital clock, backed by the "ClockSettings" preferences file. A switch
 * shows or hides the clock. List rows 0 to 11 each do one of two things. Some open a single-choice
 * dialog here that commits an int at once. Others start ColorSelector, SizeSelector,
 * TransparencySelector, MaterialColors, CropPicture, ClockSelect or FontSelector, passing the key,
 * the current value and the file name as extras so that activity writes the value. RetriveDCValues
 * reloads every field from the file on each onResume, so values saved by those activities appear
 * when a dialog here is next opened.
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
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

public class DigitalClockSettings extends ActionBarActivity {
    /**
     * These fields mirror the preference keys read in RetriveDCValues. showhidedc is 1 when the
     * clock is shown and 0 when it is hidden.
     */
    int showhidedc,bg,clockFormat,showAmPm,DateFormat,showDay,fonttype;
	String dateColor,bgColor,bgTrans,clockSize,clockColor,DateSize;
	/**
	 * Labels for the Background values 0 to 2. The index of the chosen label is the int stored
	 * under Background.
	 */
	String[] cd_bgs={"Custom Color","Material Color","Custom Image"};
	String[] clock_formats={"12 Hour Format","24 Hour Format"};
	/**
	 * ShowDay reuses this array as its hide/show choice, so index 0 means hidden and 1 means shown
	 * for both keys.
	 */
	String[] am_pm={"Don't Show","Show"};
	String[] date_formats,dc_settings;
	SharedPreferences dcSettings;
	SharedPreferences.Editor editor;
	Toolbar toolbar;
    ListViewTextAdapter listViewTextAdapter;
    ListView listView;
    SwitchCompat switchc;
    float logicalDensity;

	@Override
	protected void onPause() { super.onPause(); }

	@Override
	protected void onResume() { super.onResume(); RetriveDCValues(); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Digital Clock Settings");
		dcSettings=getApplicationContext().getSharedPreferences("ClockSettings", Context.MODE_MULTI_PROCESS);
        editor=dcSettings.edit();
        date_formats=getResources().getStringArray(R.array.date_formats);
        // Values are loaded before the layout, so showhidedc is already set when the switch state
        // is chosen below.
        RetriveDCValues();
		setContentView(R.layout.activity_digital_clock_settings);
		 switchc=(SwitchCompat)findViewById(R.id.show_hide_dc_switch);
         toolbar=(Toolbar)findViewById(R.id.toolbar_dc_settings);
         listView=(ListView)findViewById(R.id.dc_set_list);
         listView.setDivider(null);
         DisplayMetrics dm=new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         logicalDensity=dm.density;
         setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayShowHomeEnabled(true);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         toolbar.setTitle("Digital Clock Settings");
         toolbar.setTitleTextColor(Color.WHITE);
         toolbar.setBackgroundColor(0xff0000ff);
         // The list background mirrors the switch: white when the clock is shown, black when it is
         // hidden. A stored value other than 0 or 1 sets neither the switch nor the background.
         if(showhidedc==0){ switchc.setChecked(false); listView.setBackgroundColor(Color.BLACK); }
         if(showhidedc==1){ switchc.setChecked(true); listView.setBackgroundColor(Color.WHITE); }
         switchc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle commits ShowHideDC at once and updates showhidedc, which gates the
				// row clicks below.
				if(isChecked){
				    editor.putInt("ShowHideDC", 1).commit();
				    listView.setBackgroundColor(Color.WHITE);
				    showhidedc=1;
				 }else{
					showhidedc=0;
					editor.putInt("ShowHideDC", 0).commit();
				    listView.setBackgroundColor(Color.BLACK);
				}
			}
		});
        dc_settings=getResources().getStringArray(R.array.dc_settings);
        listViewTextAdapter=new ListViewTextAdapter(this, dc_settings);
        listView.setAdapter(listViewTextAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While the clock is hidden (showhidedc 0), every row click is ignored.
            if(showhidedc==1){
            	 if(position==0){ DCBackgroundSelect(); }
            	 // Transparency is offered only for color backgrounds. With a custom image (bg 2),
            	 // this row does nothing.
            	 if(position==1 && bg!=2){
            		Intent intent=new Intent(DigitalClockSettings.this,TransparencySelector.class);
       			    intent.putExtra("Param", "BGTrans");
       			    intent.putExtra("Transparent", ""+bgTrans);
       			    intent.putExtra("PrefName", "ClockSettings");
       			    startActivity(intent);
                 }
            	 if(position==2){
            		 Intent intent=new Intent(DigitalClockSettings.this,SizeSelector.class);
        			 intent.putExtra("Param", "ClockSize");
        			 intent.putExtra("Size", clockSize);
        			 // MaxSize caps the size picker: 48 for the clock here and 28 for the date
        			 // below.
        			 intent.putExtra("MaxSize", 48);
        			 intent.putExtra("PrefName", "ClockSettings");
        			 startActivity(intent);
                 }
            	 if(position==3){ AlertClockFormat(); }
            	 if(position==4){ ShowAmPm(); }
            	 if(position==5){
            		 Intent intent=new Intent(DigitalClockSettings.this,ColorSelector.class);
    	        	 intent.putExtra("Param","ClockColor");
    	        	 // Passes the six-digit hex string that ColorSelector parses. The default is
    	        	 // "FFFFFF".
    	        	 intent.putExtra("Color",""+clockColor);
    	        	 intent.putExtra("PrefName", "ClockSettings");
    	        	 startActivity(intent);
            	 }
            	 if(position==6){
            		 Intent intent=new Intent(DigitalClockSettings.this,SizeSelector.class);
        			 intent.putExtra("Param", "DateSize");
        			 intent.putExtra("Size", DateSize);
        			 intent.putExtra("MaxSize", 28);
        			 intent.putExtra("PrefName", "ClockSettings");
        			 startActivity(intent);
                 }
            	 if(position==7){ DateFormats(); }
            	 if(position==8){ ShowDay(); }
            	 if(position==9){
            		 Intent intent=new Intent(DigitalClockSettings.this,ColorSelector.class);
    	        	 intent.putExtra("Param","DateColor");
    	        	 intent.putExtra("Color",""+dateColor);
    	        	 intent.putExtra("PrefName", "ClockSettings");
    	        	 startActivity(intent);
            	 }
            	 // ClockSelect is started with no extras.
            	 if(position==10){ startActivity(new Intent(DigitalClockSettings.this,ClockSelect.class)); }
            	 if(position==11){
    		        Intent fs=new Intent(DigitalClockSettings.this,FontSelector.class);
    			    fs.putExtra("Param", "FontType");
    			    // FontType is passed as the int index read from preferences.
    			    fs.putExtra("FontType", fonttype);
    			    fs.putExtra("PrefName", "ClockSettings");
    			    startActivity(fs);
            	 }
              }
			}
		});
	}
	
	/**
	 * Reads every setting with a default for when the key is absent, such as ClockSize "60dp" and
	 * white "FFFFFF" text on BGColor "000000". If a key was saved with a different type, the
	 * getter throws ClassCastException. The try swallows it, leaving the fields read before that
	 * key already updated.
	 */
	public void RetriveDCValues(){
		try{
		    showhidedc=dcSettings.getInt("ShowHideDC",1);
		    bg=dcSettings.getInt("Background",0);
		    bgColor=dcSettings.getString("BGColor","000000");
		    bgTrans=dcSettings.getString("BGTrans","#00");
		    clockSize=dcSettings.getString("ClockSize","60dp");
		    clockFormat=dcSettings.getInt("ClockFormat",0);
		    showAmPm=dcSettings.getInt("ShowAmPm",0);
		    clockColor=dcSettings.getString("ClockColor","FFFFFF");
		    DateSize=dcSettings.getString("DateSize","16dp");
		    DateFormat=dcSettings.getInt("DateFormat",0);
		    showDay=dcSettings.getInt("ShowDay",0);
		    dateColor=dcSettings.getString("DateColor", "FFFFFF");
		    fonttype=dcSettings.getInt("FontType", 0);
		}catch(Exception e){}
	}
	
	/**
	 * The preselected row is the stored bg. This dialog does not write Background itself.
	 */
	public void DCBackgroundSelect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Select Background Type");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(cd_bgs,bg,new DialogInterface.OnClickListener() {       
        public void onClick(DialogInterface dialog ,int which){
        // A custom color goes to ColorSelector with Parameter "Background" and ColorChanger true,
        // so saving the color also sets Background to 0.
        if(which==0){
            Intent intent=new Intent(DigitalClockSettings.this,ColorSelector.class);
            intent.putExtra("Param", "BGColor");
            intent.putExtra("Color", ""+bgColor);
	        intent.putExtra("PrefName", "ClockSettings");
	        intent.putExtra("Parameter", "Background");
	        intent.putExtra("ParamExists", 0);
	        intent.putExtra("ColorChanger", true);
	        startActivity(intent);
	        dialog.dismiss();
	     }
         // MaterialColors gets the same extras as the custom-color case.
         if(which==1){
             Intent intent=new Intent(DigitalClockSettings.this,MaterialColors.class);
             intent.putExtra("Param", "BGColor");
             intent.putExtra("Color", ""+bgColor);
             intent.putExtra("PrefName", "ClockSettings");
             intent.putExtra("Parameter", "Background");
             intent.putExtra("ParamExists", 0);
             intent.putExtra("ColorChanger", true);
             startActivity(intent);
             dialog.dismiss();
		  }
         // CropPicture is given aspect values 4 and 1, an output size of 600 by 200, and
         // clockwidget.png as the file name.
         if(which==2){
        	 Intent intent=new Intent(DigitalClockSettings.this,CropPicture.class);
        	 intent.putExtra("Param","Background");
    	     intent.putExtra("XVAL",4);
    	     intent.putExtra("YVAL",1);
    	     intent.putExtra("outputX", 600);
    	     intent.putExtra("outputY", 200);
    	     intent.putExtra("PNGname","clockwidget.png");
    	     intent.putExtra("PrefName", "ClockSettings");
    	     startActivity(intent);
    	     dialog.dismiss();
    	  }
       }});
       // Cancel only closes the dialog, and bg stays unchanged.
       builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialog,int which){
    	     dialog.dismiss();
    	  }
       });
       builder.show();
	}

	public void AlertClockFormat(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Select Clock Format");
        builder.setCancelable(false);
        // Picking a row commits its index and closes the dialog. Following the order of
        // clock_formats, 0 is 12-hour and 1 is 24-hour.
        builder.setSingleChoiceItems(clock_formats,clockFormat,new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog ,int which){
        	 editor.putInt("ClockFormat",which).commit();
        	 clockFormat=which;
        	 dialog.dismiss();
          }
     });
      builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog,int which){
           dialog.dismiss();
        }
     });
     builder.show();
	}
	
	public void ShowAmPm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Select AM/Pm format");
        builder.setCancelable(false);
        // Index 0 hides AM/PM and 1 shows it, as the am_pm labels read.
        builder.setSingleChoiceItems(am_pm,showAmPm,new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog ,int which){
        	 editor.putInt("ShowAmPm",which).commit();
        	 showAmPm=which;
        	 dialog.dismiss();
          }
       });
       builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialog,int which){
           dialog.dismiss();
           }
       });
      builder.show();
    }
	
	public void DateFormats(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Select Date format");
        builder.setCancelable(false);
        // Row labels come from the date_formats resource array, and only the index is stored.
        // Reordering that array therefore changes which format a saved value selects.
        builder.setSingleChoiceItems(date_formats,DateFormat,new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog ,int which){
        	 editor.putInt("DateFormat",which).commit();
        	 DateFormat=which;
        	 dialog.dismiss();
          }
     });
      builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog,int which){
           dialog.dismiss();
        }
     });
      builder.show();
	}
	
	public void ShowDay(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Select Day Format");
        builder.setCancelable(false);
        // Reuses the am_pm labels, so ShowDay 0 means "Don't Show" and 1 means "Show".
        builder.setSingleChoiceItems(am_pm,showDay,new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog ,int which){
        	 editor.putInt("ShowDay",which).commit();
        	 showDay=which;
        	 dialog.dismiss();
          }
     });
      builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog,int which){
           dialog.dismiss();
           }
      });
      builder.show();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	int id=item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if(id==android.R.id.home){ finish(); }
       return super.onOptionsItemSelected(item);
    }
}
