/*
 * Takes "package" and "actname" from the extras, bumps that package's launch count in the
 * MOSTVISITED table of the STYLLAUNCHER database, then starts the target activity in a new task
 * and finishes itself. The count is recorded before the launch and the database is closed before
 * the target starts.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class LaunchApps extends Activity {

	SQLiteDatabase db;
	PackageManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
		
		int anim = HomeScreen.appOpnAnim;
		if(anim != 0)
			overridePendingTransition(HomeScreen.app_open_anim.getResourceId(anim-1, 1),HomeScreen.app_close_anim.getResourceId(anim-1, 1));

		pm = getPackageManager();

		Bundle bn = getIntent().getExtras();
		String packagename = bn.getString("package");
		String actname = bn.getString("actname");

		DockAppsUtility utility = new DockAppsUtility();
		int theCurrentLaunchNumber = utility.getTheCurrentLaunchNumber(db, packagename,this);

		// A current count of 1 inserts a new row storing 2; any other value is incremented and
		// written back through insertNewNumberForPackage.
		if( theCurrentLaunchNumber == 1){
			theCurrentLaunchNumber++;
			db.execSQL("INSERT INTO MOSTVISITED VALUES(?,?,?)", new Object[]{packagename, actname, String.valueOf(theCurrentLaunchNumber)});
		}
		else{
			theCurrentLaunchNumber++;
			utility.insertNewNumberForPackage(db, packagename, theCurrentLaunchNumber ,LaunchApps.this);

		}
		db.close();

		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);		
		// Needed to start the target as its own task; finish() then removes this activity from the
		// stack.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		launchIntent.setComponent(new ComponentName(packagename, actname));
		startActivity(launchIntent);
		
		finish();

	}


}
