/*
 * Lets the user switch the app locker on or off, set or change its password, and open the list of
 * locked apps, saving each choice in the "LockerSettings" preferences. LoadPreferences copies the
 * stored on/off value, password-set flag and password into fields; onCreate and onResume call it,
 * and both dialogs call it after saving. The static locker_value and locker_pass_set decide which
 * menu strings appear, whether the list is shown at all, and what a tapped row opens. Turning the
 * switch on also starts LockerService, and turning it off stops it.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class AppLockerSettings extends ActionBarActivity {

	Toolbar toolbar;
	ListView listView;
	String[] general;
	String[] changed;
	SwitchCompat switch_locker;
	ListViewTextAdapter listViewTextAdapter;
	SharedPreferences locker;
	SharedPreferences.Editor editor;
	
	/**
	 * Static, so one value is shared by every instance in the process; 1 means the locker is on
	 * and 0 off, mirrored from "LockerEnDis".
	 */
	public static int locker_value;
	/**
	 * 1 once a password has been saved under "LockerPassSet", else 0; it picks between the
	 * first-time and change-password menus and dialogs.
	 */
	public static int locker_pass_set;
	/**
	 * Stored password, compared with the old password typed in the reset dialog; it is "" when
	 * none is saved.
	 */
	String locker_pass;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored values on every return to this screen, so the static flags match
		// storage again.
		LoadPreferences();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Styl AppLocker Settings");
		
		// MODE_MULTI_PROCESS, so the locker service sees the same values
		locker = getApplicationContext().getSharedPreferences("LockerSettings", Context.MODE_MULTI_PROCESS);
		// One editor is kept for the whole activity; each put below is followed by commit, which
		// writes synchronously.
		editor = locker.edit();
		// Must run before the adapter choice below, since locker_pass_set decides which string
		// array is shown.
		LoadPreferences();
		
		general = getResources().getStringArray(
				R.array.app_locker_settings_gen);
		
		changed = getResources().getStringArray(
				R.array.app_locker_settings_change);
		
		setContentView(R.layout.activity_app_locker_settings);
		
		// The adapter is chosen only here, so saving a password later in a dialog does not rebuild
		// the row labels, while the click handler below reads the updated flag.
		if(locker_pass_set == 0){
			listViewTextAdapter = new ListViewTextAdapter(AppLockerSettings.this,general);
		}
		else{
			listViewTextAdapter = new ListViewTextAdapter(AppLockerSettings.this,changed);
		}
		
		toolbar = (Toolbar) findViewById(R.id.toolbar_locker_settings);
		listView = (ListView) findViewById(R.id.locker_set_list);
		switch_locker = (SwitchCompat) findViewById(R.id.switch_app_locker);
		listView.setDivider(null);
		
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.BLUE);
		
		// Only 0 and 1 are handled; any other stored value leaves the list empty and the switch in
		// its layout state.
		if(locker_value == 0){
			listView.setAdapter(null);
			switch_locker.setChecked(false);
		}

		if(locker_value == 1){
			listView.setAdapter(listViewTextAdapter);
			switch_locker.setChecked(true);
		}
		
		// Attached after the setChecked calls above, so restoring the saved state does not commit
		// it again or start or stop the service.
		switch_locker
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								locker_value = 1;
								// The static field, stored value, list and service change
								// together, so all four stay in step with the switch.
								editor.putInt("LockerEnDis", 1).commit();
								listView.setAdapter(listViewTextAdapter);
								startService(new Intent(AppLockerSettings.this, LockerService.class));
							} else {
								locker_value = 0;
								editor.putInt("LockerEnDis", 0).commit();
								listView.setAdapter(null);
								stopService(new Intent(AppLockerSettings.this, LockerService.class));
							}
						}
					});

		// Rows exist only while the locker is on, since the adapter is null otherwise. Without a
		// password both rows open the set-password dialog; with one, row 0 resets it and row 1
		// opens AddLockerApps. Other positions do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							if(locker_pass_set == 0){
								ShowSetPasswordWindow();
							}
							else{							
								ShowRenamePassword();
							}
						}
						if(position == 1){
							if(locker_pass_set == 0){
								ShowSetPasswordWindow();
							}
							else{							
								startActivity(new Intent(AppLockerSettings.this, AddLockerApps.class));
							}
						}
					}
				});
}
	
	/**
	 * Saves a new password only when all three fields are non-empty, the old one equals
	 * locker_pass and the two new ones match; otherwise a toast is shown and nothing is stored.
	 * The dialog closes either way.
	 */
	public void ShowRenamePassword(){
		AlertDialog.Builder builder = new AlertDialog.Builder(AppLockerSettings.this,
				R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle("Reset Password");
		
		View alertView = LayoutInflater.from(AppLockerSettings.this).inflate(
				R.layout.change_password_locker, null);
		
		final EditText password_old = (EditText) alertView.findViewById(R.id.pass_set_locker_edit_old);
		final EditText password_new = (EditText) alertView.findViewById(R.id.pass_set_locker_edit_renew);
		final EditText password_new_confirm = (EditText) alertView.findViewById(R.id.pass_set_locker_edit_renew_confirm);
		
		builder.setView(alertView);
		// Not cancelable, so it closes only through Done or Cancel.
		builder.setCancelable(false);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String old_pass = password_old.getText().toString();
				String new_pass = password_new.getText().toString();
				String new_pass_confirm = password_new_confirm.getText().toString();
				
				if ((new_pass.length() == 0) || (new_pass_confirm.length() == 0) || (old_pass.length() == 0))
				   {
				    Toast.makeText(getApplicationContext(),"Password cannot be empty!!\nEnter valid Password...", 500).show();
				   }
				else {
					if(old_pass.equals(locker_pass) && new_pass.equals(new_pass_confirm)){
						editor.putString("LockerPassword", new_pass).commit();
						// The flag is already 1 on this path; the reload puts the new password
						// into locker_pass for the next change.
						editor.putInt("LockerPassSet", 1).commit();
						LoadPreferences();
					}
					else{
						Toast.makeText(getApplicationContext(),"Password not Matched!!", 500).show();
					}
				}
				dialog.dismiss();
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
	 * Both fields must be non-empty and equal; then the password is stored, the flag set to 1 and
	 * the fields reloaded, so the next tap on row 0 opens the reset dialog.
	 */
	public void ShowSetPasswordWindow(){
		AlertDialog.Builder builder = new AlertDialog.Builder(AppLockerSettings.this,
				R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle("Set Password");
		
		View alertView = LayoutInflater.from(AppLockerSettings.this).inflate(
				R.layout.locker_password_set, null);
		
		final EditText password_new = (EditText) alertView.findViewById(R.id.pass_set_locker_edit);
		final EditText password_new_confirm = (EditText) alertView.findViewById(R.id.pass_set_locker_edit_confirm);
		
		builder.setView(alertView);
		builder.setCancelable(false);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String new_pass = password_new.getText().toString();
				String new_pass_confirm = password_new_confirm.getText().toString();
				
				if ((new_pass.length() == 0) || (new_pass_confirm.length() == 0))
				   {
				    Toast.makeText(getApplicationContext(),"Password cannot be empty!!\nEnter valid Password...", 500).show();
				   }
				else{
				if(new_pass.equals(new_pass_confirm)){
					editor.putString("LockerPassword", new_pass).commit();
					editor.putInt("LockerPassSet", 1).commit();
					LoadPreferences();
				}
				else{
					Toast.makeText(getApplicationContext(),"Password not Matched!!", 500).show();
				}
				}
				dialog.dismiss();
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
	 * Missing keys give the defaults: locker off, no password flag, empty password. An exception
	 * stops the reads at that point, and the fields not yet read keep their earlier values.
	 */
	public void LoadPreferences() {
		try {
			locker_value = locker.getInt("LockerEnDis", 0);
			locker_pass_set = locker.getInt("LockerPassSet", 0);
			locker_pass = locker.getString("LockerPassword", "");
		} catch (Exception e) {

		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar up arrow enabled in onCreate just closes this screen.
		if (id == android.R.id.home) {
			AppLockerSettings.this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	
	}
}
