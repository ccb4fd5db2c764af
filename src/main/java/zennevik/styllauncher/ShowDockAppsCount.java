/*
 * Lists the apps recorded in the MOSTVISITED table, most-launched first, with the icon and name
 * taken from HomeScreen's app array, and lets each row be deleted. onCreate opens the STYLLAUNCHER
 * database, builds the list and hands it, with the open database, to ShowDocksAdapter. onDestroy
 * closes that database, so the adapter's deletes work only while this activity lives.
 */
package zennevik.styllauncher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zennevik.styllauncher.model.MostVisitedAppsBean;

public class ShowDockAppsCount extends ActionBarActivity{

	Cursor fetch;
	ListView appsList;
	SQLiteDatabase db;
	List<Pac> pacsList;
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opened read-write because the adapter deletes rows through this same handle.
		db = openOrCreateDatabase("STYLLAUNCHER", SQLiteDatabase.OPEN_READWRITE,null);
		
		Pac[] pacs = HomeScreen.pacs;
		List<MostVisitedAppsBean> appsListArray = new ArrayList<MostVisitedAppsBean>();
		// Any exception in this block, such as a missing MOSTVISITED table, is swallowed; the list
		// keeps the rows added so far and the screen still opens.
		try{
			String query = "SELECT * FROM MOSTVISITED ORDER BY TIMES DESC";
			fetch = db.rawQuery(query,null);

			if(fetch.moveToFirst())
			{
				do {
					String packagename = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
					String actname = fetch.getString(fetch.getColumnIndex("ACTNAME"));
					int times = fetch.getInt(fetch.getColumnIndex("TIMES"));

					Drawable icon = null;
					 String appName = null;

					// Every entry in pacs is scanned and only the package name is compared; if
					// several entries share the package, the last match supplies icon and label.
					for(int i=0;i<pacs.length;i++)
					{
						if(pacs[i].packagename.equals(packagename))
						{
							//check for apps not installed.
							icon = pacs[i].icon;
							appName = pacs[i].label;
						}
					}

					// Rows whose package isn't in pacs are left out of the list but stay in the
					// table.
					if(appName!=null)
					{
						MostVisitedAppsBean visitedBean = new MostVisitedAppsBean(packagename, actname, appName, times, icon);
						appsListArray.add(visitedBean);
					}

				}while(fetch.moveToNext());
			}
			fetch.close();
		}catch(Exception e){
		}
		
		setContentView(R.layout.show_dock_apps_main);
		appsList = (ListView)findViewById(R.id.dock_apps_list);
		toolbar = (Toolbar) findViewById(R.id.dock_apps_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundColor(Color.BLUE);
		toolbar.setTitleTextColor(Color.WHITE);
		ShowDocksAdapter showDocksAdapter = new ShowDocksAdapter(this, appsListArray, db);
		appsList.setAdapter(showDocksAdapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch(item.getItemId()){
			// The toolbar's up arrow acts like the back button.
			case android.R.id.home:
					onBackPressed();
					result = true;
					break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
