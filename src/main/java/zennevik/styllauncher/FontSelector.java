/*
 * Dialog-styled activity that lets the user pick a font and stores the chosen index. The caller
 * supplies "Param" (the preference key), "FontType" (the current index) and "PrefName" (the
 * preference file). Index 0 is the default font with no asset, and index n loads font_paths[n -
 * 1], so font_names carries one leading entry more than font_paths. Taps only change the preview
 * and value; Done writes value under the key, Cancel closes without saving, and the dialog cannot
 * be dismissed any other way.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FontSelector extends Activity{

    int value;
    String[] fonts;
    String[] font_values;
    SharedPreferences shared;
    SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fonts = getResources().getStringArray(R.array.font_names);
        font_values = getResources().getStringArray(R.array.font_paths);
        Bundle bn = getIntent().getExtras();
        // Each extra is required; a missing key or missing extras bundle is not handled.
        final String param = bn.getString("Param");
        value = bn.getInt("FontType");
        String prefeName = bn.getString("PrefName");
        shared = getApplicationContext().getSharedPreferences(prefeName, Context.MODE_PRIVATE);
        edit = shared.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Set Font Type");
        View alertView = LayoutInflater.from(this).inflate(R.layout.fontelector, null);
        ListView fontsList = (ListView) alertView.findViewById(R.id.font_list);
        final TextView fontPreview = (TextView) alertView.findViewById(R.id.font_preview);
        if(value!=0) {
            // The preview starts in the stored font, e.g. value 3 loads font_values[2].
            Typeface typeFace = Typeface.createFromAsset(getAssets(), font_values[value - 1]);
            fontPreview.setTypeface(typeFace);
        }
        fontsList.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, fonts));
        builder.setView(alertView);
        builder.setCancelable(false);
        fontsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the default entry leaves the preview in whatever font it showed last.
                if(position!=0) {
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), font_values[position - 1]);
                    fontPreview.setTypeface(typeFace);
                }
                // Remembered on each tap but written only when Done is pressed.
                value = position;
            }
        });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edit.putInt(param, value).commit();
                dialog.dismiss();
                FontSelector.this.finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                FontSelector.this.finish();
            }
        });
        builder.show();
    }
}
