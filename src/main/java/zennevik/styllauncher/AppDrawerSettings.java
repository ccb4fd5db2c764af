/*
 * Shows the app drawer settings as a list and writes each choice into the "AppDrawer" shared
 * preferences, opened with MODE_MULTI_PROCESS. LoadDrawerPreferences copies the stored values into
 * fields on create and again on every resume, so values changed by the other settings screens show
 * when the user comes back. Drawer type, rows, columns, the rounded background, behaviour and
 * scroll effect are chosen in dialogs here that commit at once and update the matching field. The
 * other items start TransparencySelector, SizeSelector, FontSelector, ColorSelector,
 * MaterialColors or CropPicture, passing the preference key, the current value and the preference
 * name as extras.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

public class AppDrawerSettings extends ActionBarActivity {

    Toolbar toolbar;
    ListView listView;

    SharedPreferences appDrawer;
    SharedPreferences.Editor editor;

    String[] drawer_settings;
    /**
     * In these option lists the array index is the int that gets stored, e.g. DrawerType 2 is
     * "Horizontal Paging".
     */
    String[] drawertypes = {"Vertical Paging","List View","Horizontal Paging"};
    String[] cd_bgs = {"Custom Color","Material Color","Custom Image","Rounded Corners"};
    String[] drawerBeh = {"Don't Close","close"};

    ListViewTextAdapter listViewTextAdapter;

    /**
     * position_bar holds the seek bar value while the rows or columns dialog is open, until Done
     * stores it.
     */
    int drawer_type,rows,cols,drawer_bg_type,drawer_behaviour,position_bar,drawer_scroll;
    /**
     * Stored as text, e.g. icon size "48dp" and font color "FFFFFF" by default.
     */
    String drawer_bg,drawer_bg_trans,drawer_icon_size,drawer_font_size,drawer_font_color;
    int drawer_font_type;
    String[] scroll_anims;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up values written by the selector screens started from this list,
        // since those screens save without this activity knowing.
        LoadDrawerPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click handler maps list positions to settings by this array's order, so reordering
        // the array changes what each row opens.
        drawer_settings = getResources().getStringArray(R.array.drawer_settings);
        appDrawer = getApplicationContext().getSharedPreferences("AppDrawer", MODE_MULTI_PROCESS);
        editor = appDrawer.edit();
        scroll_anims = getResources().getStringArray(R.array.effects);

        // Loaded before the views exist so the click handlers and dialogs below start from stored
        // values.
        LoadDrawerPreferences();
        setTitle("Drawer Settings");
        setContentView(R.layout.activity_app_drawer_settings);

        toolbar = (Toolbar)findViewById(R.id.toolbar_drawer_settings);
        listView = (ListView)findViewById(R.id.drawer_set_list);
        listView.setDivider(null);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar. setTitleTextColor(0xFFFFFFFF);
        toolbar.setBackgroundColor(Color.BLUE);

        listViewTextAdapter = new ListViewTextAdapter(AppDrawerSettings.this,drawer_settings);
        listView.setAdapter(listViewTextAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each position opens its own editor; a position with no case, such as one past 10,
            // does nothing.
            if(position==0)
            {
                DrawerTypeSelect();
            }
            if(position==1)
            {
                // The first argument is the preference key, the id picks the title and current
                // value, and the last argument is the seek bar maximum. The bar starts at 0, but 0
                // is taken as 1, as the drawers divide by rows and columns, so Rows are 1 to 9.
                RowsAndCols("Rows",0,9);
            }
            if(position==2)
            {
                // Same as rows with key "Cols" and a range of 1 to 6.
                RowsAndCols("Cols",1,6);
            }
            if(position==3)
            {
                DrawerBackgroundSelect();
            }
            if(position==4)
            {
                // The TransparencySelector gets the key to write, the current value and the
                // preference file name.
                Intent trans = new Intent(AppDrawerSettings.this,TransparencySelector.class);
                trans.putExtra("Param", "DrawerBGTrans");
                trans.putExtra("Transparent",""+drawer_bg_trans);
                trans.putExtra("PrefName","AppDrawer");
                startActivity(trans);
            }
            if(position==5)
            {
                DrawerBehaviourMethod();
            }

            if(position==6)
            {
                ScrollSetDrawer();
            }

            if(position==7)
            {
                Intent intent = new Intent(AppDrawerSettings.this, SizeSelector.class);
                intent.putExtra("Param", "DrawerIconSize");
                intent.putExtra("Size",drawer_icon_size);
                // The icon size tops out at 48 here, while the font size below tops out at 18.
                intent.putExtra("MaxSize",48);
                intent.putExtra("PrefName","AppDrawer");
                startActivity(intent);
            }
            if(position==8)
            {
                Intent intent = new Intent(AppDrawerSettings.this, FontSelector.class);
                intent.putExtra("Param", "DrawerFontType");
                // Font type is passed as the stored int, not as a string like the sizes.
                intent.putExtra("FontType", drawer_font_type);
                intent.putExtra("PrefName", "AppDrawer");
                startActivity(intent);
            }
            if(position==9)
            {
                Intent intent = new Intent(AppDrawerSettings.this, SizeSelector.class);
                intent.putExtra("Param", "DrawerFontSize");
                intent.putExtra("Size",drawer_font_size);
                intent.putExtra("MaxSize",18);
                intent.putExtra("PrefName","AppDrawer");
                startActivity(intent);
            }
            if(position==10)
            {
                // The key is spelled "DrawerFontcolor", matching the key LoadDrawerPreferences
                // reads.
                Intent color = new Intent(AppDrawerSettings.this,ColorSelector.class);
                color.putExtra("Param", "DrawerFontcolor");
                color.putExtra("Color",""+drawer_font_color);
                color.putExtra("PrefName","AppDrawer");
                startActivity(color);
            }
        }
        });

    }

    public void LoadDrawerPreferences()
    {
        try{
            // Defaults apply when a key is absent, e.g. type 2 and a 4 by 4 grid; if a key holds
            // another type the catch stops the load, and the fields after it keep their previous
            // values.
            drawer_type = appDrawer.getInt("DrawerType",2);
            rows = appDrawer.getInt("Rows",4);
            cols = appDrawer.getInt("Cols",4);
            drawer_bg_type = appDrawer.getInt("DrawerBackgroundType",0);
            drawer_bg = appDrawer.getString("DrawerBG","000000");
            drawer_bg_trans = appDrawer.getString("DrawerBGTrans","#00");
            drawer_behaviour = appDrawer.getInt("DrawerBehaviour",0);
            drawer_scroll = appDrawer.getInt("DrawerScroll",0);
            drawer_icon_size = appDrawer.getString("DrawerIconSize","48dp");
            drawer_font_type = appDrawer.getInt("DrawerFontType", 0);
            drawer_font_size = appDrawer.getString("DrawerFontSize","12dp");
            drawer_font_color = appDrawer.getString("DrawerFontcolor","FFFFFF");
        }catch (Exception e)
        {

        }
    }

    public void ScrollSetDrawer()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppDrawerSettings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Scrolling Animation");
        builder.setCancelable(false);
        // The current choice is preselected, and which is the index into scroll_anims that gets
        // stored.
        builder.setSingleChoiceItems(scroll_anims, drawer_scroll, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously, so the value is on disk before the dialog closes.
                editor.putInt("DrawerScroll", which).commit();
                drawer_scroll = which;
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

    public void DrawerBehaviourMethod()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppDrawerSettings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Drawer Behaviour While Launching Apps");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(drawerBeh, drawer_behaviour, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is updated too, so that reopening the dialog preselects the new choice.
                editor.putInt("DrawerBehaviour", which).commit();
                drawer_behaviour = which;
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

    public void DrawerBackgroundSelect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppDrawerSettings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Background Type");
        builder.setCancelable(false);
        // Only choice 3 is saved here; choices 0 to 2 start other screens that are given
        // "DrawerBackgroundType" to report under, and drawer_bg_type is refreshed from preferences
        // on resume.
        builder.setSingleChoiceItems(cd_bgs, drawer_bg_type, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(which==0)
                {
                    // ColorSelector and MaterialColors get the same extras, so the two paths share
                    // one key, "DrawerBG", and one type key.
                    Intent color = new Intent(AppDrawerSettings.this,ColorSelector.class);
                    color.putExtra("Param", "DrawerBG");
                    color.putExtra("Color",""+drawer_bg);
                    color.putExtra("PrefName","AppDrawer");
                    color.putExtra("Parameter","DrawerBackgroundType");
                    color.putExtra("ParamExists",0);
                    color.putExtra("ColorChanger",true);
                    startActivity(color);
                    dialog.dismiss();
                }
                if(which==1)
                {
                    Intent mat_color = new Intent(AppDrawerSettings.this, MaterialColors.class);
                    mat_color.putExtra("Param", "DrawerBG");
                    mat_color.putExtra("Color",""+drawer_bg);
                    mat_color.putExtra("PrefName","AppDrawer");
                    mat_color.putExtra("Parameter","DrawerBackgroundType");
                    mat_color.putExtra("ParamExists",0);
                    mat_color.putExtra("ColorChanger",true);
                    startActivity(mat_color);
                    dialog.dismiss();
                }
                if(which==2)
                {
                    // CropPicture gets the crop numbers, the file name drawerbg.png and
                    // "DrawerBackgroundType" as its Param.
                    Intent custom_image = new Intent(AppDrawerSettings.this,CropPicture.class);
                    custom_image.putExtra("Param", "DrawerBackgroundType");
                    custom_image.putExtra("XVAL",9);
                    custom_image.putExtra("YVAL",16);
                    custom_image.putExtra("outputX",400);
                    custom_image.putExtra("outputY",600);
                    custom_image.putExtra("PNGname","drawerbg.png");
                    custom_image.putExtra("PrefName","AppDrawer");
                    startActivity(custom_image);
                    dialog.dismiss();
                }
                if(which==3)
                {
                    // Rounded corners need no further input, so the type is stored and the field
                    // updated here.
                    editor.putInt("DrawerBackgroundType",3).commit();
                    dialog.dismiss();
                    drawer_bg_type = 3;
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

    public void DrawerTypeSelect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppDrawerSettings.this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Select Drawer Type");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(drawertypes, drawer_type, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is updated as well, so reopening the dialog preselects the new type.
                editor.putInt("DrawerType",which).commit();
                drawer_type = which;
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
     * name is the preference key written, id picks rows (0) or columns (1) for the title and start
     * value, and max sets the seek bar's top; any other id leaves the dialog untitled at 0.
     */
    public void RowsAndCols(final String name,final int id, int max)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        if(id==0)
        builder.setTitle("Set Number of Rows");
        if(id==1)
        builder.setTitle("Set Number of Columns");
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.sizeselector, null);
        SeekBar sizeSeek = (SeekBar)view.findViewById(R.id.size_seek);
        sizeSeek.setMax(max);
        final TextView sizeInd = (TextView)view.findViewById(R.id.text_indicator_size);
        int size = 0;
        if(id==0)
        {
            // setProgress runs before the listener is attached, so it does not reach position_bar;
            // e.g. rows 4 shows the bar at 4 and Done saves 4.
            sizeSeek.setProgress(rows);
            size = rows;
        }
        if(id==1) {
            sizeSeek.setProgress(cols);
            size = cols;
        }
        // Start from the current value so "Done" without dragging keeps it
        position_bar = size;
        sizeInd.setText("\tNumber Defined : "+size);
        sizeInd.setTextColor(Color.WHITE);


        builder.setView(view);
        builder.setCancelable(false);
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so every progress change counts, and dragging to 0 leaves
                // position_bar at 1.
                position_bar = Math.max(progress, 1);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The indicator changes only when the drag ends, so its text lags while the thumb
                // moves.
                sizeInd.setText("\tNumber Defined : "+position_bar);
            }
        });

        builder.setPositiveButton("Done",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int whichButton){
                // The preference key is the name passed in, "Rows" or "Cols", and its field is
                // updated too, so reopening the dialog starts at the new value.
                editor.putInt(name,position_bar).commit();
                if(id==0)
                    rows = position_bar;
                if(id==1)
                    cols = position_bar;
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int whichButton){
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; any other item goes to the default handling.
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
