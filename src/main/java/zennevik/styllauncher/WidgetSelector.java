/*
 * Runs one of two picker flows, chosen by the WidgetKey extra, and ends each by inserting one
 * WIDGETS row and finishing. The app widget flow allocates an id from the widget host, has the
 * system picker bind a widget to it, and runs the widget's configuration activity first when it
 * declares one. The shortcut flow lets the user choose an activity that answers
 * ACTION_CREATE_SHORTCUT, starts it, and stores the intent, label and icon it returns.
 * onActivityResult moves the flow on by request code, and any result other than RESULT_OK ends the
 * flow at once.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * Adds a row to the WIDGETS table that the Widgets page shows. WidgetKey 0 picks an app widget
 * (TYPE "0", NAME the widget id), WidgetKey 1 picks a shortcut (TYPE "1", NAME its label, URI its
 * intent, icon saved as "<label>.png"). It has no screen of its own and finishes when done.
 */
public class WidgetSelector extends Activity {

	/**
	 * The widget flow returns with 1, then with 2 only if a configuration step runs; the shortcut
	 * flow returns with 3, then 4.
	 */
	private static final int REQUEST_PICK_APPWIDGET = 1;
	private static final int REQUEST_CREATE_APPWIDGET = 2;
	private static final int REQUEST_PICK_SHORTCUT = 3;
	private static final int REQUEST_CREATE_SHORTCUT = 4;

	SQLiteDatabase db;
	LauncherAppWidgetHost mAppWidgetHost;
	/**
	 * -1 means no widget id was allocated; in the shortcut flow mAppWidgetHost stays null, and
	 * this value keeps the cancel path from touching it.
	 */
	int appWidgetId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
		// Creating the table here lets the insert succeed even when nothing else has created it
		// yet.
		db.execSQL("CREATE TABLE IF NOT EXISTS WIDGETS(TYPE VARCHAR,NAME VARCHAR,URI VARCHAR)");

		// A missing extra counts as 0, so the app widget flow runs.
		int key = getIntent().getIntExtra("WidgetKey", 0);
		if (key == 0) {
			mAppWidgetHost = new LauncherAppWidgetHost(this, R.id.APPWIDGET_HOST_ID);
			// ACTION_APPWIDGET_PICK binds the chosen widget to an id given in advance, so the id
			// is allocated before the picker starts.
			appWidgetId = mAppWidgetHost.allocateAppWidgetId();
			Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
		} else {
			Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
			// The picker lists the activities that match the given intent and returns the intent
			// of the chosen one.
			pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
			startActivityForResult(pick, REQUEST_PICK_SHORTCUT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			// A cancelled step frees the widget id allocated for it.
			if (appWidgetId != -1)
				mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			finish();
			return;
		}
		switch (requestCode) {
			case REQUEST_PICK_APPWIDGET:
				// The picker's answer carries the bound id; the allocated id is the fallback when
				// the extra is absent.
				appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
				// A configurable widget is saved only after its configuration activity returns OK,
				// under REQUEST_CREATE_APPWIDGET.
				if (info.configure != null) {
					Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					configure.setComponent(info.configure);
					configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
				} else {
					SaveWidget();
				}
				break;
			case REQUEST_CREATE_APPWIDGET:
				SaveWidget();
				break;
			case REQUEST_PICK_SHORTCUT:
				// Starting the chosen activity makes it return the shortcut's intent, label and
				// icon as extras.
				startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
				break;
			case REQUEST_CREATE_SHORTCUT:
				SaveShortcut(data);
				break;
		}
	}

	public void SaveWidget() {
		ContentValues values = new ContentValues();
		values.put("TYPE", "0");
		// The id is stored as text, so widget id 17 becomes NAME "17".
		values.put("NAME", String.valueOf(appWidgetId));
		db.insert("WIDGETS", null, values);
		finish();
	}

	public void SaveShortcut(Intent data) {
		Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (icon == null) {
			// Shortcuts may name a resource of their own package instead of giving a bitmap.
			try {
				Intent.ShortcutIconResource res = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				Resources resources = getPackageManager().getResourcesForApplication(res.packageName);
				// resourceName is the full "package:type/name" form, so getIdentifier needs no
				// separate type or package; any failure on this path, including an absent resource
				// extra, leaves icon null.
				icon = BitmapFactory.decodeResource(resources, resources.getIdentifier(res.resourceName, null, null));
			} catch (Exception e) {
			}
		}
		ContentValues values = new ContentValues();
		values.put("TYPE", "1");
		values.put("NAME", name);
		// Widgets reads the intent back with Intent.getIntent, which parses this form.
		values.put("URI", shortcut.toUri(0));
		db.insert("WIDGETS", null, values);
		if (icon != null)
			saveImageToInternalStorage(icon, name);
		finish();
	}

	public void saveImageToInternalStorage(Bitmap store, String short_name) {
		FileOutputStream fos;
		try {
			fos = openFileOutput(short_name + ".png", Context.MODE_PRIVATE);
			// PNG is lossless, so the quality argument of 100 has no effect.
			store.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
