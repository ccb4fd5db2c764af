/*
 * Binds every entry of HomeScreen.pacs, in array order, into one grid whose label style comes from
 * VerticalPaging settings. Unlike the paged adapter, it sets each icon drawable directly without
 * rescaling. Items carry no data and no distinct id, so views are bound by position alone.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewAdapter extends BaseAdapter{

		Context mContext;
		
		public GridViewAdapter(Context context){
			mContext = context;
		} 
		
		@Override
		public int getCount() {
			return HomeScreen.pacs.length;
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
			ViewHolderVertical viewHolder; 
			if(convertView==null){
				viewHolder = new ViewHolderVertical();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.grid_adapter_item, null);
				viewHolder.app_label = (TextView) convertView.findViewById(R.id.app_name_grid);
				viewHolder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon_grid);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolderVertical) convertView.getTag();
			}
			// gridViewAnim is a 1-based index into the listView_anim typed array, and 0 means no
			// animation. The duration is forced to 500 ms, and the animation replays on every
			// bind, recycled views included.
			int anim = HomeScreen.gridViewAnim;			
			if(anim!=0){
				int resID = HomeScreen.listView_anim.getResourceId(anim - 1, 0);
				Animation mLoadAnimation = AnimationUtils.loadAnimation(mContext, resID);
				mLoadAnimation.setDuration(500);
				convertView.startAnimation(mLoadAnimation);
			}
			float dimen1 = DimensionConverter.stringToDimension(VerticalPaging.drawer_font_size, mContext.getResources().getDisplayMetrics());
			viewHolder.app_icon.setImageDrawable(HomeScreen.pacs[position].icon);
			viewHolder.app_label.setText(HomeScreen.pacs[position].label);
			// Labels here are 4 px smaller than the configured drawer font size, already in px.
			viewHolder.app_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen1 - 4);
			// Font type 0 keeps the default typeface; n loads the asset fonts[n-1] on each bind.
			if (VerticalPaging.drawer_font_type != 0) {
				Typeface typeFace = Typeface.createFromAsset(mContext.getAssets()
						, VerticalPaging.fonts[VerticalPaging.drawer_font_type - 1]);
				viewHolder.app_label.setTypeface(typeFace);
			}
			// A '#' is prefixed because the stored color omits it.
			viewHolder.app_label.setTextColor(Color.parseColor("#" + VerticalPaging.drawer_font_color));
			return convertView;
		}
		/**
		 * Kept in the cell's tag so repeated binds skip the child lookups.
		 */
		public class ViewHolderVertical{
			TextView app_label;
			ImageView app_icon;
		}
}
