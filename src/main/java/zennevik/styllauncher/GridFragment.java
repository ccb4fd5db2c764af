/*
 * Shows one page of the paged app drawer. onCreateView inflates the page and keeps its GridView.
 * onActivityCreated runs afterwards and attaches a GridAdapter for num_items apps from
 * start_point, applies the background chosen by HorizontalPaging.drawer_bg_type, and launches
 * tapped apps through LaunchApps. With the no-argument constructor mContext stays null, so none of
 * that setup happens.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileInputStream;

public class GridFragment extends android.support.v4.app.Fragment {

	Context mContext;
	GridView gridView;
	GridAdapter gridAdapter;
	int fragment_position;
	int start_point;
	int num_items;

	public GridFragment(Context context_,int fragment_position_,int start_point_,int nitems_){
		mContext = context_;
		fragment_position = fragment_position_;
		start_point = start_point_;
		num_items = nitems_;
	}

	public GridFragment(){

	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onCreateView having already assigned gridView.
		gridView.setNumColumns(HorizontalPaging.cols);
		if(mContext!=null){
			if(gridView!=null){
				gridAdapter = new GridAdapter(mContext,num_items,start_point);
				gridView.setAdapter(gridAdapter);
				// Types 0 and 1 both parse drawer_bg_trans joined with drawer_bg, and together
				// these must form a string Color.parseColor accepts. Type 2 uses drawerbg.png from
				// internal storage, and type 3 a fixed rounded drawable. Any other value keeps the
				// layout's background.
				switch (HorizontalPaging.drawer_bg_type) {
					case 0:
						String color = HorizontalPaging.drawer_bg_trans
								+ HorizontalPaging.drawer_bg;
						System.out.println(color);
						gridView.setBackgroundColor(Color.parseColor(color));
						break;
					case 1:
						String color1 = HorizontalPaging.drawer_bg_trans
								+ HorizontalPaging.drawer_bg;
						gridView.setBackgroundColor(Color.parseColor(color1));
						break;
					case 2:
						Bitmap bitmap = getBitmap("drawerbg.png");
						Drawable drawable = new BitmapDrawable(bitmap);
						gridView.setBackgroundDrawable(drawable);
						break;
					case 3:
						gridView.setBackgroundResource(R.drawable.rounded_background_home_pages);
						break;
				}
			}

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is relative to this page, so start_point is added to reach the app
					// in HomeScreen.pacs. When drawer_behaviour is 1 the host activity is finished
					// first, and the launch still goes ahead in the same call.
					if (HorizontalPaging.drawer_behaviour == 1)
						((Activity)mContext).finish();
					String actname = HomeScreen.pacs[start_point + position].acname;
					String packagename = HomeScreen.pacs[start_point + position].packagename;
					Intent intent = new Intent(mContext, LaunchApps.class);
					intent.putExtra("package", packagename);
					intent.putExtra("actname", actname);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Decodes a file from the app's private files directory; any failure, including a missing
	 * file, returns null.
	 */
	public Bitmap getBitmap(String imageName) {
		Bitmap bitmap = null;
		try {
			File filePath = mContext.getFileStreamPath(imageName);
			FileInputStream fi = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(fi);
			fi.close();
		} catch (Exception e) {
		}
		return bitmap;
	}
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.grid_fragment_layout, null);
		gridView = (GridView) view.findViewById(R.id.grid_view_apps_paging);
		return view;
	}
}
