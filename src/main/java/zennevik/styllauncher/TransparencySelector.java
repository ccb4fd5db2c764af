/*
 * Shows a seek bar dialog for an alpha level. It reads the current level as the two hex digits
 * after the leading character of the "Transparent" extra. It writes the new level back as "#" plus
 * two hex digits under the "Param" key in the preferences file named by "PrefName". The slider
 * callback keeps new_trans as the current hex text; Done saves it and Cancel discards it.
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

public class TransparencySelector extends Activity {

    SharedPreferences shared;
    SharedPreferences.Editor edit;
    String new_trans="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bn=getIntent().getExtras();
        String param=bn.getString("Param");
        String trans=bn.getString("Transparent");
        String prefeName=bn.getString("PrefName");
        shared=getApplicationContext().getSharedPreferences(prefeName,Context.MODE_PRIVATE);
        edit=shared.edit();

        // Seeding with the current digits, for example "80" from "#80", means Done without moving
        // the slider rewrites the same value.
        new_trans=trans.substring(1,3).trim();

        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Set Transparency");
        LayoutInflater inflater=LayoutInflater.from(this);
        View alertView= inflater.inflate(R.layout.transparency_selector,null);
        SeekBar trn=(SeekBar)alertView.findViewById(R.id.trans_seek);
        // The same two characters are parsed as base 16, so "#80" sets progress 128.
        trn.setProgress(Integer.parseInt(trans.substring(1,3).trim(),16));
        builder.setView(alertView);
        builder.setCancelable(false);
        trn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String hexvalue=Integer.toHexString(progress);
                // Pads to two digits, so progress 10 becomes "0a" and the saved string is "#0a"
                // rather than "#a".
                if(hexvalue.length()==1){
                    hexvalue="0"+hexvalue;
                }
                new_trans=hexvalue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edit.putString(param,"#"+new_trans).commit();
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }
}
