/*
 * Adapter for search results: it keeps a list of indexes into HomeScreen.pacs and shows each
 * referenced app's label and icon in white, sliding every row in as it is bound.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewSearchAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Each element's toString must parse to an int index into HomeScreen.pacs; e.g. [3, 7] yields
     * two rows showing pacs[3] and pacs[7].
     */
    ArrayList poiner = new ArrayList();
    
    public ListViewSearchAdapter(Context context, ArrayList positions) {
    	this.mContext = context;
    	this.poiner = positions;
     
		
	}
	@Override
	public int getCount() {
		return poiner.size();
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
		
		ViewHolderSearch holder;
		
		// New rows use the same layout as ListViewAppsAdapter, with their views cached in a holder
		// tag.
		if(convertView == null)
		{
			holder = new ViewHolderSearch();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_adapter_normal, null);
			holder.app_label =(TextView) convertView.findViewById(R.id.add_apps_label);
			holder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon_normal);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderSearch) convertView.getTag();
		}
		 // The animation is loaded and started for every bind, recycled rows included, with a 500
		 // ms duration.
		 Animation aniRol = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        
		 int list_position = Integer.parseInt(poiner.get(position).toString());
     
        holder.app_label.setText(HomeScreen.pacs[list_position].label);
    	holder.app_icon.setImageDrawable(HomeScreen.pacs[list_position].icon);
    	holder.app_label.setTextColor(Color.parseColor("#FFFFFFFF"));
    	aniRol.setDuration(500);
		convertView.startAnimation(aniRol);
		return convertView;
	}
	
	public class ViewHolderSearch{
		 TextView app_label;
		 ImageView app_icon;
		
	}

}
