/*
 * Runs a PIN pad that stands in front of a locked app. It reads the target package and activity
 * from the launching intent and the stored PIN from the LockerSettings preferences. Digit buttons
 * build entered_pass, which the read-only field mirrors, and the backspace trims it. When the
 * entry equals the stored PIN, the screen hands the target to LaunchApps. Both that path and the
 * back key write "null" under LastLaunched; the back key also sends the user home.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class LockerScreen extends Activity{
	/**
	 * Pixel size of the default display, read once in onCreate and used only to size the pad rows
	 * and buttons.
	 */
	int width,height;
	
	LinearLayout li_number1,li_number2,li_number3,li_number4;
	ImageButton app_icon_pass,bck_pass,verify_pass;
	EditText pass_number;
	Button num0,num1,num2,num3,num4,num5,num6,num7,num8,num9;
	/**
	 * Digits typed so far. Each digit button appends to it, the backspace trims it, and
	 * pass_number only displays it.
	 */
	String entered_pass;
	SharedPreferences locker;
	SharedPreferences.Editor editor;
	/**
	 * locker_pass is the stored PIN. packageName and actName name the locked app and are passed to
	 * LaunchApps after a match.
	 */
	String locker_pass,packageName,actName;
	
	@Override
	public void onBackPressed() 
	{
		Intent intent = new Intent();
		// Going home, rather than back, keeps the locked app behind this screen from reappearing
		// without the PIN.
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Writes the string "null", not a null value, so readers of LastLaunched must compare
		// against that text.
		editor.putString("LastLaunched", "null").commit();
		finish();
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle bn = getIntent().getExtras();
		
		// LockerService puts ACT on the intent only when a HomeScreen.pacs entry matches the
		// package, so actName can be null here.
		packageName = bn.getString("Package");
		actName = bn.getString("ACT");
		
		locker = getApplicationContext().getSharedPreferences("LockerSettings", Context.MODE_PRIVATE);
		editor = locker.edit();
		
		try
		{
			// Falls back to an empty string when no PIN has been saved.
			locker_pass = locker.getString("LockerPassword", "");
		}
		catch(Exception e)
		{}
		
		setContentView(R.layout.activity_locker_screen);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		height = display.getHeight();
		
		li_number1 = (LinearLayout) findViewById(R.id.li_number1);
		li_number2 = (LinearLayout) findViewById(R.id.li_number2);
		li_number3 = (LinearLayout) findViewById(R.id.li_number3);
		li_number4 = (LinearLayout) findViewById(R.id.li_number4);
		
		app_icon_pass = (ImageButton) findViewById(R.id.app_icon_pass);
		pass_number = (EditText) findViewById(R.id.pass_number);
		
		bck_pass = (ImageButton) findViewById(R.id.bck_pass);
		verify_pass = (ImageButton) findViewById(R.id.verify_pass);
		
		num0 = (Button) findViewById(R.id.num0);
		num1 = (Button) findViewById(R.id.num1);
		num2 = (Button) findViewById(R.id.num2);
		num3 = (Button) findViewById(R.id.num3);
		num4 = (Button) findViewById(R.id.num4);
		num5 = (Button) findViewById(R.id.num5);
		num6 = (Button) findViewById(R.id.num6);
		num7 = (Button) findViewById(R.id.num7);
		num8 = (Button) findViewById(R.id.num8);
		num9 = (Button) findViewById(R.id.num9);
		
		//Linear Layout 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height/7);
			// Each of the four pad rows spans the full width and a seventh of the height; on a
			// 1080x1920 screen that is 1080x274 px.
			li_number1.setLayoutParams(lp);
			li_number2.setLayoutParams(lp);
			li_number3.setLayoutParams(lp);
			li_number4.setLayoutParams(lp);
			
			li_number1.setGravity(Gravity.CENTER);
			li_number2.setGravity(Gravity.CENTER);
			li_number3.setGravity(Gravity.CENTER);
			li_number4.setGravity(Gravity.CENTER);
			
		//Buttons
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(height/7, height/7);
			// Buttons are square at a seventh of the height, 274 px on a 1920 px screen, plus 10
			// px on each side. All twelve buttons share this one params object.
			lp1.leftMargin = 10;
			lp1.rightMargin = 10;
			
			num0.setLayoutParams(lp1);
			num1.setLayoutParams(lp1);
			num2.setLayoutParams(lp1);
			num3.setLayoutParams(lp1);
			num4.setLayoutParams(lp1);
			num5.setLayoutParams(lp1);
			num6.setLayoutParams(lp1);
			num7.setLayoutParams(lp1);
			num8.setLayoutParams(lp1);
			num9.setLayoutParams(lp1);
			bck_pass.setLayoutParams(lp1);
			verify_pass.setLayoutParams(lp1);
		
		
	//EditText	
	pass_number.setFocusable(false);
	// With focus off, a tap never raises the soft keyboard, so the field shows only what the pad
	// writes.
	pass_number.setFocusableInTouchMode(false);
	entered_pass = "";
		
	//On Click Listeners	
		num0.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each digit listener appends its own character and rewrites the whole field; the
				// nine listeners below follow the same pattern.
				entered_pass = entered_pass + "0";
				pass_number.setText(entered_pass);
			}
		});
		
		num1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "1";
				pass_number.setText(entered_pass);
			}
		});
		
		num2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "2";
				pass_number.setText(entered_pass);
			}
		});
		
		num3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "3";
				pass_number.setText(entered_pass);
			}
		});
		
		num4.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "4";
				pass_number.setText(entered_pass);
			}
		});
		
		num5.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "5";
				pass_number.setText(entered_pass);
			}
		});
		
		num6.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "6";
				pass_number.setText(entered_pass);
			}
		});
		
		num7.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "7";
				pass_number.setText(entered_pass);
			}
		});
		
		num8.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "8";
				pass_number.setText(entered_pass);
			}
		});
		
		num9.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				entered_pass = entered_pass + "9";
				pass_number.setText(entered_pass);
			}
		});
		
		bck_pass.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int str_lent = entered_pass.length();
				
				// The length check stops substring(0, -1) from throwing on an empty entry; "123"
				// becomes "12".
				if(str_lent != 0)
				{
					entered_pass = ""+entered_pass.substring(0, str_lent-1);
					pass_number.setText(entered_pass);
				}
			}
		});
		
		verify_pass.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A wrong entry does nothing, so the digits stay for the user to correct with
				// backspace.
				if(entered_pass.equals(locker_pass))
				{
					finish();
					Intent intent = new Intent(LockerScreen.this,LaunchApps.class);
					// LaunchApps gets the target under the lowercase keys package and actname,
					// which differ from the keys this screen reads.
					intent.putExtra("package", packageName);
					intent.putExtra("actname", actName);
					startActivity(intent);
					editor.putString("LastLaunched", "null").commit();
				}
			}
		});
		
	}
	
}
