/*
 * Shows the dock settings as a text list and routes each row to a screen or a dialog. onCreate
 * opens the preferences, keeps one editor, loads the current values and then builds the toolbar
 * and list. Row clicks open DockApps, one of two single-choice dialogs, or TransparencySelector.
 * Choices that need no further input are committed at once through the shared editor and copied
 * into the fields; the others start ColorSelector, MaterialColors or CropPicture, which do the
 * writing. Because those screens write while this one is in the background, onResume reloads the
 * fields so each dialog opens with the stored choice checked.
 */
package zennevik.styllauncher;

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

/**
 * Settings list for the dock. Every value lives in the "DockSettings" preferences that HomePage
 * reads; the picker screens write their own key, named by the "Param" extra, into the same file.
 */
public class DockSetings extends ActionBarActivity {

    Toolbar toolbar;
    ListView listView;

    /**
     * MODE_MULTI_PROCESS makes reads check the file again even after it was loaded, so values
     * written by the picker screens are seen here.
     */
    SharedPreferences dockSettings;
    /**
     * One editor serves every direct write, and each put is followed by commit, so the value is on
     * disk before the dialog closes.
     */
    SharedPreferences.Editor editor;

    /**
     * Row labels come from R.array.dock_settings; the click handler acts on positions 0 to 3 only.
     */
    String[] dock_settings;
    // The index is the int stored: DockIcon 3 and DockBGType 2 are custom images.
    String[] dock_icons = {"Lollipop","KitKat","Jelly Bean","Custom Image"};
    String[] dock_bg_types = {"Custom Color","Material Color","Custom Image","Rounded Corners"};

    ListViewTextAdapter listViewTextAdapter;

    int dock_icon,dock_bg_type;
    /**
     * These are kept as strings because they are passed on as the current value to the color and
     * transparency screens.
     */
    String dock_bg,dock_bg_trans;

    @Override
    protected void onResume() {
        super.onResume();
        // Picker screens write preferences directly, so values are reloaded on return.
        LoadDockPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dock_settings = getResources().getStringArray(R.array.dock_settings);
        dockSettings = getApplicationContext().getSharedPreferences("DockSettings", MODE_MULTI_PROCESS);
        editor = dockSettings.edit();

        LoadDockPreferences();
        setTitle("Dock Settings");
        setContentView(R.layout.activity_dock_settings);

        toolbar = (Toolbar)findViewById(R.id.toolbar_dock_settings);
        listView = (ListView)findViewById(R.id.dock_set_list);
        listView.setDivider(null);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setBackgroundColor(Color.BLUE);

        listViewTextAdapter = new ListViewTextAdapter(DockSetings.this,dock_settings);
        listView.setAdapter(listViewTextAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the order of R.array.dock_settings.
            if(position==0)
            {
                startActivity(new Intent(DockSetings.this, DockApps.class));
            }
            if(position==1)
            {
                DockIconSelect();
            }
            if(position==2)
            {
                DockBackgroundSelect();
            }
            if(position==3)
            {
                // TransparencySelector gets the stored value, for example the default "#00", and
                // the "Param" key it writes back under.
                Intent trans = new Intent(DockSetings.this,TransparencySelector.class);
                trans.putExtra("Param", "DockBGTrans");
                trans.putExtra("Transparent",""+dock_bg_trans);
                trans.putExtra("PrefName","DockSettings");
                startActivity(trans);
            }
        }
        });
    }

    /**
     * If a read throws, for instance for a key stored with another type, the fields read before it
     * keep their new values and the rest keep their old ones.
     */
    public void LoadDockPreferences()
    {
        // Same keys and defaults as HomePage reads them.
        try{
            dock_icon = dockSettings.getInt("DockIcon",0);
            dock_bg_type = dockSettings.getInt("DockBGType",0);
            dock_bg = dockSettings.getString("DockBG","000000");
            dock_bg_trans = dockSettings.getString("DockBGTrans","#00");
        }catch (Exception e)
        {

        }
    }

    /**
     * Shows a single-choice dialog over dock_icons with the stored DockIcon checked;
     * setCancelable(false) means only a choice or CANCEL closes it.
     */
    public void DockIconSelect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DockSetings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Drawer Icon");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(dock_icons, dock_icon, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // HomePage reads the custom drawer icon from dockbg.png; CropPicture stores
                // DockIcon 3 once the image is saved.
                if(which==3)
                {
                    // The 1:1 ratio and 150 x 150 output make a square icon; dock_icon is left
                    // unchanged here, and onResume picks up the 3 once the crop has been stored.
                    Intent custom_image = new Intent(DockSetings.this,CropPicture.class);
                    custom_image.putExtra("Param", "DockIcon");
                    custom_image.putExtra("XVAL",1);
                    custom_image.putExtra("YVAL",1);
                    custom_image.putExtra("outputX",150);
                    custom_image.putExtra("outputY",150);
                    custom_image.putExtra("PNGname","dockbg.png");
                    custom_image.putExtra("PrefName","DockSettings");
                    custom_image.putExtra("CustomValue",3);
                    startActivity(custom_image);
                }
                else
                {
                    // Choices 0 to 2 need no more input, so the index is stored as the value; the
                    // field copy keeps the right item checked if the dialog is opened again before
                    // onResume runs.
                    editor.putInt("DockIcon",which).commit();
                    dock_icon = which;
                }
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
     * Shows a single-choice dialog over dock_bg_types with the stored DockBGType checked; the
     * index chosen is the value DockBGType ends up holding.
     */
    public void DockBackgroundSelect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DockSetings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Background Type");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(dock_bg_types, dock_bg_type, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For choices 0 to 2 the launched screen stores DockBGType itself.
                if(which==0)
                {
                    Intent color = new Intent(DockSetings.this,ColorSelector.class);
                    color.putExtra("Param", "DockBG");
                    // The current DockBG, default "000000", is passed as the starting color; both
                    // color screens get the same Param, PrefName, Parameter, ParamExists and
                    // ColorChanger extras and differ only in the class started.
                    color.putExtra("Color",""+dock_bg);
                    color.putExtra("PrefName","DockSettings");
                    color.putExtra("Parameter","DockBGType");
                    color.putExtra("ParamExists",0);
                    color.putExtra("ColorChanger",true);
                    startActivity(color);
                    dialog.dismiss();
                }
                if(which==1)
                {
                    Intent mat_color = new Intent(DockSetings.this, MaterialColors.class);
                    mat_color.putExtra("Param", "DockBG");
                    mat_color.putExtra("Color",""+dock_bg);
                    mat_color.putExtra("PrefName","DockSettings");
                    mat_color.putExtra("Parameter","DockBGType");
                    mat_color.putExtra("ParamExists",0);
                    mat_color.putExtra("ColorChanger",true);
                    startActivity(mat_color);
                    dialog.dismiss();
                }
                if(which==2)
                {
                    // The dock is one row of five icons, hence the wide ratio.
                    Intent custom_image = new Intent(DockSetings.this,CropPicture.class);
                    // No CustomValue is sent, so CropPicture stores its default 2, which matches
                    // the Custom Image index; the 600 x 120 output keeps the 5:1 ratio exactly,
                    // since 600 / 120 = 5.
                    custom_image.putExtra("Param", "DockBGType");
                    custom_image.putExtra("XVAL",5);
                    custom_image.putExtra("YVAL",1);
                    custom_image.putExtra("outputX",600);
                    custom_image.putExtra("outputY",120);
                    custom_image.putExtra("PNGname","dock.png");
                    custom_image.putExtra("PrefName","DockSettings");
                    startActivity(custom_image);
                    dialog.dismiss();
                }
                if(which==3)
                {
                    // Rounded Corners needs no picker, so 3 is committed here and mirrored into
                    // the field.
                    editor.putInt("DockBGType",3).commit();
                    dialog.dismiss();
                    dock_bg_type = 3;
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
        // Up in the toolbar finishes this screen; every other item goes to the default handling.
        boolean ret = false;

        if(item.getItemId() == android.R.id.home)
        {
            finish();
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
