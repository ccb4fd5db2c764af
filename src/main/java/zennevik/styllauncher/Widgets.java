/*
 * Shows a launcher page with a vertical list of app widgets and shortcuts, built from the WIDGETS
 * table of the host's database and styled from the "HomeSettings" preferences. onCreateView wires
 * the views, starts the widget host and calls RetrieveWidgets. RetrieveWidgets clears the
 * container, hands each row to CreateWidgets or CreateShortcuts, then paints the page background;
 * onResume runs the rebuild again. Adding opens a dialog that starts WidgetSelector with WidgetKey
 * 0 for widgets or 1 for shortcuts. Removing deletes the matching row and rebuilds: a long press
 * on a shortcut opens a confirm dialog, and a long press on a widget opens a context menu.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.net.URISyntaxException;

public class Widgets extends Fragment {
	
	Context mContext;
	SharedPreferences home_settings;	
	SharedPreferences.Editor editor;
	RelativeLayout main_layout;
	LinearLayout widgets_container;
	SQLiteDatabase database;
	ImageButton add_widgets;
	AppWidgetManager mAppWidgetManager;
	LauncherAppWidgetHost mAppWidgetHost;
	/**
	 * Holds the widget view whose context menu opened most recently; onContextItemSelected reads
	 * its tag to know which row to delete.
	 */
	LauncherAppWidgetHostView hostView;
	String[] fonts;
	/**
	 * Colours are kept as an alpha prefix plus six hex digits and joined before parsing. For
	 * example, "#00" + "000000" gives "#00000000", which is fully transparent black.
	 */
	String home_bg,home_trans,home_text_color,home_text_size;
	String widgets_bg,widget_trans;
	int home_bg_type,home_font_type,widget_bg_type;

	/**
	 * Both values are overwritten in onCreateView from getActivity(), so what is passed here is
	 * only used until the view is created.
	 */
	public Widgets(HomeScreen homeScreen, SQLiteDatabase db) {
		this.mContext = homeScreen;
		this.database = db;
	}
	
	/**
	 * Fragments need a no-argument constructor so the framework can recreate them. This one leaves
	 * mContext and database unset; onCreateView takes them from the host HomeScreen.
	 */
	public Widgets() { }

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Any exception during the rebuild is swallowed here, so a bad setting or row never stops
		// the fragment from resuming.
		try {
			widgets_container.removeAllViews();
			RetrieveWidgets();
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		// Taking the context and database from the activity means an instance made by the
		// no-argument constructor still has both. The cast requires the host activity to be a
		// HomeScreen.
		mContext = getActivity();
		database = ((HomeScreen) mContext).db;
		try {
			home_settings = mContext.getApplicationContext().getSharedPreferences("HomeSettings", Context.MODE_PRIVATE);
			fonts = this.mContext.getResources().getStringArray(R.array.font_paths);
		} catch (Exception e) {
		}
		View v = inflater.inflate(R.layout.activity_widgets, container, false);
		main_layout = (RelativeLayout) v.findViewById(R.id.widgets_page);
		widgets_container = (LinearLayout) v.findViewById(R.id.widgets_container);
		add_widgets = (ImageButton) v.findViewById(R.id.add_widgets);
		mAppWidgetManager = AppWidgetManager.getInstance(this.mContext);
		// The host must be listening before views are created, so hosted widgets get updates from
		// their providers.
		mAppWidgetHost = new LauncherAppWidgetHost(this.mContext, R.id.APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
		add_widgets.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowWidgetsMenu();
			}
		});
		// First fill of the list. Unlike in onResume, exceptions thrown here reach the caller.
		RetrieveWidgets();
		return v;
	}
	
	public void ShowWidgetsMenu(){
		// The dialog offers two choices, and each choice dismisses the dialog after starting the
		// selector.
		final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.WidgetsAlert).create();
		View alertView = LayoutInflater.from(mContext).inflate(R.layout.widgets_alert_window, null);
		TextView select_widget = (TextView) alertView.findViewById(R.id.select_widget);
		TextView select_shortcut = (TextView) alertView.findViewById(R.id.select_shortcut);
		dialog.setView(alertView);
		dialog.setCancelable(true);
		select_shortcut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WidgetSelector.class);
				// WidgetKey 1 matches the TYPE "1" shortcut rows read in RetrieveWidgets.
				intent.putExtra("WidgetKey", 1);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		select_widget.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WidgetSelector.class);
				// WidgetKey 0 matches the TYPE "0" app widget rows.
				intent.putExtra("WidgetKey", 0);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void RetrieveWidgets(){
		try {
			// When a key is missing, the defaults give a colour background (type 0) of transparent
			// black, white 16dp text and the default font.
			home_bg_type = home_settings.getInt("HomeBGType", 0);
			home_bg = home_settings.getString("HomeBG", "000000");
			home_trans = home_settings.getString("HomeBGTrans", "#00");
			home_font_type = home_settings.getInt("HomeFontType", 0);
			home_text_size = home_settings.getString("HomeTextSize", "16dp");
			home_text_color = home_settings.getString("HomeTextColor", "FFFFFF");
			widget_bg_type = home_settings.getInt("WidgetBGType", 0);
			widgets_bg = home_settings.getString("WidgetBG", "000000");
			widget_trans = home_settings.getString("WidgetBGTrans", "#00");
		} catch (Exception e) {
		}
		try{
			// The container is cleared first so each call rebuilds the list from scratch instead
			// of adding duplicates after a delete or resume.
			widgets_container.removeAllViews();
			// Rows are shown in the order the query returns them. An exception from a shortcut row
			// ends this whole pass, so later rows are not shown; widget rows are caught one at a
			// time below.
			Cursor fetch = database.rawQuery("SELECT * FROM WIDGETS", null);
			if(fetch.moveToFirst()){
				do{
					// TYPE "1" rows are shortcuts, TYPE "0" rows are app widgets
					String value_type = fetch.getString(fetch.getColumnIndex("TYPE"));
					if (value_type.equals("1")){
						String name = fetch.getString(fetch.getColumnIndex("NAME"));
						String uri = fetch.getString(fetch.getColumnIndex("URI"));
						CreateShortcuts(name,uri);
					}
					if (value_type.equals("0")){
						String name = fetch.getString(fetch.getColumnIndex("NAME"));
						// A widget that cannot be shown, e.g. its provider app is gone, is skipped
						// and the rows after it are still shown.
						try {
							CreateWidgets(name);
						} catch (Exception e) {
						}
					}
				}while(fetch.moveToNext());
			}
			fetch.close();
		} catch (Exception e){
		}
		// Types 0 and 1 both parse the joined ARGB string. Type 2 loads homepagebg.png from
		// private storage, type 3 uses a fixed drawable, and any other value leaves the background
		// unchanged.
		switch(home_bg_type){
		case(0):
			// For example, "#80" + "FF0000" gives "#80FF0000", a half-transparent red. A malformed
			// pair makes Color.parseColor throw, and nothing in this method catches it.
			String color = this.home_trans + this.home_bg;
			main_layout.setBackgroundColor(Color.parseColor(color));
			break;
		case(1):
			main_layout.setBackgroundColor(Color.parseColor(this.home_trans + this.home_bg));
			break;
		case(2):
			Bitmap bt = this.getBitmap("homepagebg.png");
    		Drawable drawable = new BitmapDrawable(bt);
    		main_layout.setBackgroundDrawable(drawable);
    		break;
		case(3):
			main_layout.setBackgroundResource(R.drawable.rounded_background_home_pages);
			break;
		}
	}
	
	public void CreateWidgets(String id){
		// For TYPE "0" rows, NAME holds the app widget id as decimal text. A non-numeric value
		// throws here, and RetrieveWidgets then skips this row and goes on with the later ones.
		int appWidgetId = Integer.parseInt(id);
		// If the id has no bound provider, the info is null and the minHeight read below throws,
		// which the caller catches.
		AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		// This local variable shadows the field of the same name, so the long-click listener below
		// always refers to this exact view.
		final LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView)mAppWidgetHost.createView(this.mContext, appWidgetId, appWidgetInfo);
		hostView.setAppWidget(appWidgetId, appWidgetInfo);
		// Each widget spans HomeScreen.width and takes its provider's minimum height.
		int widget_height = appWidgetInfo.minHeight;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(HomeScreen.width, widget_height);
        int right = (int) getResources().getDimension(R.dimen.widget_right);
        int top = (int) getResources().getDimension(R.dimen.widget_top);
        lp.rightMargin = right;
        lp.topMargin = top;
        // The tag keeps the integer id, so onContextItemSelected can match it back to the NAME
        // column.
        hostView.setTag(appWidgetId);
        // Uses the same rules as the page background, but with the widget keys and widgetbg.png.
        switch (widget_bg_type){
		case(0):
			String color = this.widget_trans + this.widgets_bg;
			hostView.setBackgroundColor(Color.parseColor(color));
			break;
		case(1):
			hostView.setBackgroundColor(Color.parseColor(this.widget_trans + this.widgets_bg));
			break;
		case(2):
			Bitmap bt = this.getBitmap("widgetbg.png");
    		Drawable drawable = new BitmapDrawable(bt);
    		hostView.setBackgroundDrawable(drawable);
    		break;
		case(3):
			hostView.setBackgroundResource(R.drawable.rounded_background_home_pages);
			break;
		}
        // Returning false leaves the long press unconsumed, so after registration the framework
        // goes on to open the context menu for this view.
        hostView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				registerForContextMenu(hostView);
				return false;
			}
        });
        widgets_container.addView(hostView,lp);
	}
	
	public void CreateShortcuts(final String label, String URI){
		Intent intent = null;
        try {
            // If the URI cannot be parsed, intent stays null, and the view is tagged with null.
            intent = Intent.getIntent(URI);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) li.inflate(R.layout.shortcuts_add_window , null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(HomeScreen.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int right = (int) getResources().getDimension(R.dimen.widget_right);
        int top = (int) getResources().getDimension(R.dimen.widget_top);
        lp.rightMargin = right;
        lp.topMargin = top;
        // The icon is read from a private file named after the label, for example "Mail" gives
        // "Mail.png". If that file is absent, getBitmap returns null.
        Bitmap icon = this.getBitmap(label + ".png");
        ((ImageView)ll.findViewById(R.id.short_icon)).setImageBitmap(icon);
        ((TextView)ll.findViewById(R.id.short_name)).setText(label);
        switch (widget_bg_type){
		case(0):
			String color = this.widget_trans + this.widgets_bg;
			ll.setBackgroundColor(Color.parseColor(color));
			break;
		case(1):
			ll.setBackgroundColor(Color.parseColor(this.widget_trans + this.widgets_bg));
			break;
		case(2):
			Bitmap bt = this.getBitmap("widgetbg.png");
    		Drawable drawable = new BitmapDrawable(bt);
    		ll.setBackgroundDrawable(drawable);
    		break;
		case(3):
			ll.setBackgroundResource(R.drawable.rounded_background_home_pages);
			break;
		}
        // Font type 0 keeps the default typeface. Type n uses fonts[n - 1], so type 2 loads the
        // second path in font_paths.
        if(home_font_type!=0){
        	Typeface m_typeFace = Typeface.createFromAsset(mContext.getAssets(), this.fonts[home_font_type-1]);
    		((TextView)ll.findViewById(R.id.short_name)).setTypeface(m_typeFace);
        }
        // A size string such as "16dp" is turned into pixels, which is why the size is set in
        // COMPLEX_UNIT_PX. The stored text colour has no '#', so "FFFFFF" becomes "#FFFFFF".
        float dimen = DimensionConverter.stringToDimension(home_text_size, this.mContext.getResources().getDisplayMetrics());
		((TextView)ll.findViewById(R.id.short_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
		((TextView)ll.findViewById(R.id.short_name)).setTextColor(Color.parseColor("#" + home_text_color));
        // A long press asks whether to remove the shortcut, using the label captured for this row.
        ll.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				DeleteShortcut(label);
				return false;
			}
		});
        ll.setOnClickListener(new ShortcutClickListener(mContext));
        // The parsed intent travels in the view tag, so the click listener gets it from the
        // clicked view.
        ll.setTag(intent);
        widgets_container.addView(ll);
	}

	/**
	 * Reads a file from the app's private files directory by name. Any failure, including a
	 * missing file or one that cannot be decoded, returns null.
	 */
	public Bitmap getBitmap(String imageName){
	    Bitmap bitmap = null;
	    try {
	        FileInputStream stream = new FileInputStream(mContext.getFileStreamPath(imageName));
	        bitmap = BitmapFactory.decodeStream(stream);
	        stream.close();
	    }catch (Exception e) {
	    }
	    return bitmap;
	}
	
	public void DeleteShortcut(final String label){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.WidgetsAlert);
		builder.setMessage("Remove shortcut : "+label+" ?");
		// The dialog is not cancelable, so the user must press Remove or Cancel to close it.
		builder.setCancelable(false);
		builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The label is bound as a parameter, and every row whose NAME equals it is
				// deleted, including duplicates. The list is then rebuilt.
				database.execSQL("DELETE FROM WIDGETS WHERE NAME=?", new Object[]{label});
				RetrieveWidgets();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// Stores the pressed view so the menu selection, which does not receive the view, can find
		// the widget id.
		hostView = (LauncherAppWidgetHostView)v;
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		((Activity)mContext).getMenuInflater().inflate(R.menu.widget_remove, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// The tag is the Integer id, so toString gives decimal text that matches NAME. For
		// example, 42 becomes "42", and the query deletes rows where NAME='42' before the list is
		// rebuilt.
		String tag = hostView.getTag().toString();
		int ID = item.getItemId();
		if(ID==R.id.remove_widget){
			database.execSQL("DELETE FROM WIDGETS WHERE NAME='"+tag+"'");
			RetrieveWidgets();
		}
		return super.onContextItemSelected(item);
	}
	
}
