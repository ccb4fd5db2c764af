/*
 * Lets the user pick an action for a swipe from the top and one from the bottom, storing each in
 * the "Swipe" preferences under "Swipe1" or "Swipe2". Tapping either label opens a list dialog
 * built from two parallel resource arrays: display names are shown, and the value at the same
 * index is what gets saved. The label is refreshed in place after a pick, and the toolbar's up
 * button closes the screen.
 */
package zennevik.styllauncher;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SwipeSettings extends ActionBarActivity {

    TextView swipe1,swipe2;
    Toolbar toolbar;
    String swipe_one,swipe_two;
    SharedPreferences swipes;
    SharedPreferences.Editor editor;
    /**
     * swipe_names and swipe_values must line up index for index, since the dialog's chosen index
     * is used in both.
     */
    String swipe_names[],swipe_values[];
    int value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipe_names=getResources().getStringArray(R.array.swipes);
        swipe_values=getResources().getStringArray(R.array.swipe_values);

        // MODE_MULTI_PROCESS asks Android to recheck the file on disk for changes made by other
        // processes when the preferences are fetched.
        swipes=getApplicationContext().getSharedPreferences("Swipe",MODE_MULTI_PROCESS);
        editor=swipes.edit();

        try{
            // "None" is shown when nothing has been stored; otherwise the saved value string is
            // shown here, while a later pick shows the display name instead.
            swipe_one=swipes.getString("Swipe1","None");
            swipe_two=swipes.getString("Swipe2","None");
        }catch(Exception e){}

        setTitle("Swipe Settings");
        setContentView(R.layout.activity_swipe_settings);

        swipe1=(TextView)findViewById(R.id.swipe1);
        swipe2=(TextView)findViewById(R.id.swipe2);
        toolbar=(Toolbar)findViewById(R.id.toolbar_swipe_settings);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLUE);

        swipe1.setText("Swipe from Top\n"+swipe_one);
        swipe2.setText("Swipe from Bottom\n"+swipe_two);

        swipe1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertBox("Swipe1");
            }
        });

        swipe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertBox("Swipe2");
            }
        });
    }

    /**
     * settings is both the preference key written and the selector for which label to refresh, so
     * only "Swipe1" and "Swipe2" update a label.
     */
    public void ShowAlertBox(final String settings){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Set Swipe");

        builder.setItems(swipe_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both arrays: picking the third name stores swipe_values[2].
                editor.putString(settings,swipe_values[which]).commit();
                dialog.dismiss();
                if(settings.equals("Swipe1")){
                    swipe1.setText("Swipe from Top\n"+swipe_names[which]);
                }
                if(settings.equals("Swipe2")){
                    swipe2.setText("Swipe from Bottom\n"+swipe_names[which]);
                }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity, and the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
