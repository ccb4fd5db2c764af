/*
 * Adapter that shows each most-visited entry as a row with an icon, a name with a count, and a
 * delete button. Row views are recycled through ViewHolder, and each getView rebinds text, icon
 * and delete listener and replays a slide-in animation. Delete runs on the database handle owned
 * by ShowDockAppsCount, removes the item from the list that activity built, and refreshes the
 * rows.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zennevik.styllauncher.model.MostVisitedAppsBean;

public class ShowDocksAdapter extends BaseAdapter {

	Context mContext;
	Pac[] pacs_adap;
	List<MostVisitedAppsBean> appsListArray;
	SQLiteDatabase db;
	int id;
	
	public ShowDocksAdapter(Context context, List<MostVisitedAppsBean> appsListArray, SQLiteDatabase db){
		
		mContext=context;
		pacs_adap=HomeScreen.pacs;
		this.appsListArray = appsListArray;
		this.db = db;
	}
	
	@Override
	public int getCount() {
		// The count follows the shared list, which the delete button shrinks.
		return appsListArray.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A view is inflated only when none is recycled; its holder is kept in the tag for later
		// reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.show_dock_apps_adapter, null);
			
			viewHolder.textView=(TextView)convertView.findViewById(R.id.dock_list_app_icon);
			viewHolder.appIcon = (ImageView)convertView.findViewById(R.id.dock_app_icon);
			viewHolder.deleteIcon = (ImageButton)convertView.findViewById(R.id.delete_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Loaded on every call, so each bound row, new or recycled, slides in over 500 ms.
		Animation anm= AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
		
		// Any exception while binding is swallowed, and the row keeps whatever a recycled view
		// showed before.
		try {
			// The count shown is one less than TIMES: TIMES 5 shows "Name(4)".
			int times = appsListArray.get(position).getTimes() - 1;
			viewHolder.textView.setText(appsListArray.get(position).getAppName()+"("+times+")");

			viewHolder.appIcon.setImageDrawable(appsListArray.get(position).getIcon());

			final String packageName = appsListArray.get(position).getPackageName();
			// The listener is replaced on each bind, so a recycled row deletes the package it now
			// shows.
			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Deletes by package only, so every table row for that package goes, whatever
					// its activity name.
					db.execSQL("DELETE FROM MOSTVISITED WHERE PACKAGENAME=?", new Object[]{packageName});

					appsListArray.remove(position);
					// Rebinds all rows, so the rows after the removed one get listeners with their
					// new positions.
					ShowDocksAdapter.this.notifyDataSetChanged();
				}
			});
		}catch (Exception e){
			
		}
		
		anm.setDuration(500);
		convertView.startAnimation(anm);

		return convertView;
	
	}

	public class ViewHolder{
		
		TextView textView;
		ImageButton deleteIcon;
		ImageView appIcon;
	}
	
}
