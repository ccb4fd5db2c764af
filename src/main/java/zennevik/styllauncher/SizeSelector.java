/*
 * Shows a dialog with a seek bar for choosing a size and saves the choice as a "dp" string under a
 * preference key. The key, the starting size, the slider maximum and the preferences file name all
 * come from the launching intent's extras. The slider writes its value into position, and Done
 * stores that value before closing the activity, while Cancel closes without writing.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class SizeSelector extends Activity {

    SharedPreferences shared;
    SharedPreferences.Editor edit;
    /**
     * max bounds the seek bar; position holds the slider value that Done writes.
     */
    int max, position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bn = getIntent().getExtras();
        String param = bn.getString("Param");
        String sizeString = bn.getString("Size");
        max = bn.getInt("MaxSize");
        String prefeName = bn.getString("PrefName");
        shared = getApplicationContext().getSharedPreferences(prefeName,Context.MODE_PRIVATE);
        edit = shared.edit();
        // Strips every character except digits and dots, so "24dp" becomes "24" and parses to 24.
        int size = Integer.parseInt(sizeString.replaceAll("[^\\d.]", ""));
        // Starting from the stored size means pressing Done without moving the slider writes the
        // same value back.
        position = size;

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Set Size");
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(R.layout.sizeselector, null);
        final TextView sizeInd=(TextView)alertView.findViewById(R.id.text_indicator_size);
        final SeekBar sizeSeek=(SeekBar)alertView.findViewById(R.id.size_seek);

        sizeSeek.setMax(max);
        sizeSeek.setProgress(position);
        sizeInd.setText("\tSize Defined : "+size);
        builder.setView(alertView);
        // Not cancelable, so only Done or Cancel leave the dialog, and both finish the activity.
        builder.setCancelable(false);
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                position = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when the user lets go of the slider, not on every
                // progress change.
                sizeInd.setText("\tSize Defined : "+position);
            }
        });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores a slider value of 30 as "30dp", the same form the incoming size string is
                // parsed from; commit writes synchronously before finish.
                edit.putString(param,position+"dp").commit();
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
