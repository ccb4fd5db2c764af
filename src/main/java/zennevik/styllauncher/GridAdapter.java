/*
 * Supplies the cells for one page of a paged app grid: a window of up to nItems entries from the
 * shared HomeScreen.pacs array, starting at index stPoint. getCount trims that window at
 * HorizontalPaging.no_apps. getView sizes each new cell to an equal share of the usable screen and
 * fills it with a scaled icon and a label styled from HorizontalPaging settings. All data and
 * settings come from static fields of HomeScreen and HorizontalPaging, so these must be populated
 * before the grid is laid out.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter {
	Context mContext;
	int nItems;
	int stPoint;
	/**
	 * Bar heights in px, kept between calls; on levels that look them up, a missing resource
	 * leaves the previous value, which starts at 0.
	 */
	int status_bar, nav_bar;

	public GridAdapter(Context conext, int noitems, int start) {
		super();
		mContext = conext;
		nItems = noitems;
		stPoint = start;
	}

	/**
	 * Example: nItems 20, stPoint 40 and no_apps 50 give 60 > 50, so this last page shows 10
	 * cells.
	 */
	public int getCount() {
		int count = nItems;

		if (nItems + stPoint > HorizontalPaging.no_apps)
			count = HorizontalPaging.no_apps - stPoint;

		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * The id is the absolute index into HomeScreen.pacs, not the page-relative position.
	 */
	public long getItemId(int position) {
		return (stPoint + position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAppsDrawer viewHolder;
		int height = HomeScreen.height;
		int width = HomeScreen.width;
		// Usable height excludes the system bars, measured differently per API level
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			status_bar = HomeScreen.status_bar_height;
			nav_bar = HomeScreen.nav_bar_height;
			height = height - status_bar - nav_bar;
		}
		// Below KitKat only the navigation bar is subtracted, using the system dimen resource; the
		// status bar height is looked up but not deducted. API levels that match none of these
		// branches, such as 15, keep the full screen height.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int resourceId = mContext.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				status_bar = mContext.getResources().getDimensionPixelSize(
						resourceId);
			}
			resourceId = mContext.getResources().getIdentifier(
					"navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				nav_bar = mContext.getResources().getDimensionPixelSize(
						resourceId);
			}
			height = height - nav_bar;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			int resourceId = mContext.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				status_bar = mContext.getResources().getDimensionPixelSize(
						resourceId);
			}
			resourceId = mContext.getResources().getIdentifier(
					"navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				nav_bar = mContext.getResources().getDimensionPixelSize(
						resourceId);
			}
			height = height - nav_bar;
		}
		int dimenicon = (int) DimensionConverter.stringToDimension(
				HorizontalPaging.drawer_icon_size, mContext.getResources()
						.getDisplayMetrics());

		if (convertView == null) {
			viewHolder = new ViewHolderAppsDrawer();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_adapter_item, null);
			// Cell size is set only when a view is first inflated, and recycled views keep these
			// params. Example: a usable height of 1752 px over 4 rows gives 438 px per cell.
			int app_height = height / HorizontalPaging.rows;
			int app_width = width / HorizontalPaging.cols;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					app_width, app_height);
			convertView.setLayoutParams(params);
			viewHolder.app_label = (TextView) convertView
					.findViewById(R.id.app_name_grid);
			viewHolder.app_icon = (ImageView) convertView
					.findViewById(R.id.app_icon_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderAppsDrawer) convertView.getTag();
		}
		// Clamps the absolute index into the bounds of pacs before it is used.
		int objectId = position + stPoint;
		if (objectId < 0)
			objectId = 0;
		if (objectId >= HomeScreen.pacs.length)
			objectId = HomeScreen.pacs.length - 1;
		float dimen1 = DimensionConverter.stringToDimension(
				HorizontalPaging.drawer_font_size, mContext.getResources()
						.getDisplayMetrics());
		// The icon is drawn into a bitmap at its intrinsic size, then scaled to a dimenicon square
		// without filtering.
		Bitmap bitmap = getBitmapFromDrawable(HomeScreen.pacs[objectId].icon);
		viewHolder.app_icon.setImageBitmap(Bitmap
				.createScaledBitmap(bitmap, dimenicon, dimenicon, false));
		viewHolder.app_label.setText(HomeScreen.pacs[objectId].label);
		viewHolder.app_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen1);
		// Font type 0 keeps the default typeface; n selects the asset path fonts[n-1], which is
		// loaded again on every bind.
		if (HorizontalPaging.drawer_font_type != 0) {
			Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
					HorizontalPaging.fonts[HorizontalPaging.drawer_font_type - 1]);
			viewHolder.app_label.setTypeface(typeFace);
		}
		// The stored color has no leading '#', which parseColor requires.
		viewHolder.app_label.setTextColor(Color
				.parseColor("#" + HorizontalPaging.drawer_font_color));
		return convertView;
	}

	/**
	 * Renders a drawable into a new ARGB_8888 bitmap at its intrinsic size. Both dimensions must
	 * be positive, because createBitmap rejects sizes of zero or less.
	 */
	@NonNull
	private static Bitmap getBitmapFromDrawable(@NonNull final Drawable drawable) {
		final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * Stored in each cell's tag so that recycled cells skip findViewById.
	 */
	public class ViewHolderAppsDrawer {
		ImageView app_icon;
		TextView app_label;
	}
}
