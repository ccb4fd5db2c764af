/*
 * One list adapter is shared by several screens, and the constructor's id chooses the static
 * source that feeds the rows: 0 FavApps.labels_apps, 1 HomeScreen.pacs, 2
 * LauncherSettings.settings_array, 4 SelectWallpaper.wall_names, 6 FloaterSettings.icon_names, 7
 * FavContacts.consFav. getCount and getView both branch on that id, so any other id yields zero
 * rows. The three TypedArray fields are copied from other screens' statics at construction, so
 * those must be loaded already for the modes that use them. Rows reuse a view holder and may play
 * a list animation chosen on the home screen.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.FileInputStream;

public class ListViewAppsAdapter extends BaseAdapter	{

    Context mContext;
    /**
     * Read once at construction; if image_ids is still null then, this field stays null even after
     * LauncherSettings loads it.
     */
    TypedArray imgs = LauncherSettings.image_ids;
    TypedArray imgs_walls = SelectWallpaper.wallPreviews;
    TypedArray imgs_Floater = FloaterSettings.icon_values;
    int id;
    
    public ListViewAppsAdapter(Context context, int contextId) {
    	this.mContext = context;
    	this.id = contextId;
    	
		
	}
	@Override
	public int getCount() {
		
		int count = 0;
		if(id == 0){
			count = FavApps.labels_apps.size();
		}
		if(id == 1){
			count = HomeScreen.pacs.length;
		}
		if(id == 2){
			count = LauncherSettings.settings_array.length;
		}
		if(id == 4){
			count = SelectWallpaper.wall_names.length;
		}
		if(id == 6){
			count = FloaterSettings.icon_names.length;
		}
		if(id == 7){
			count = FavContacts.consFav.length;
		}
		
		return count;
	}

	/**
	 * getItem and getItemId carry no data; click handlers work from the row position directly.
	 */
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
		
		ViewHolderApps holder;
		
		// A row is inflated and its two child views cached in a ViewHolderApps tag only when no
		// recycled view is passed in.
		if(convertView == null)
		{
			holder = new ViewHolderApps();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_adapter_normal, null);
			holder.app_label =(TextView) convertView.findViewById(R.id.add_apps_label);
			holder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon_normal);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderApps) convertView.getTag();
		}
		
          
        	  
        		int listAnim =  HomeScreen.listViewAnim;
        		 
        		// listViewAnim 0 disables the row animation; n picks entry n-1 of
        		// HomeScreen.listView_anim, e.g. 2 loads entry 1, with the duration forced to 500
        		// ms. It runs on every bind, recycled rows included.
        		if(listAnim != 0){
        		int animId=0;
        		animId = HomeScreen.listView_anim.getResourceId(listAnim - 1, 0);
        		
        		// load the animation
        		Animation animSlideDown = 
        		    AnimationUtils.loadAnimation(mContext,animId);
        
        		// set animation duration
        		animSlideDown.setDuration(500);
        
        		// animate the row
        		convertView.startAnimation(animSlideDown);
        		
        		}
        		
        		
		if(id == 0){
        holder.app_label.setText(FavApps.labels_apps.get(position).toString());
    	// pacs_number holds indexes into HomeScreen.pacs as strings, so an entry "5" shows the
    	// icon of pacs[5] beside the label at the same position.
    	int pacIndex = Integer.parseInt(FavApps.pacs_number.get(position).toString());
    	holder.app_icon.setImageDrawable(HomeScreen.pacs[pacIndex].icon);
    	
    	// A size string such as "12dp" becomes pixels, so the size is set in pixel units to avoid
    	// scaling it twice.
    	float dim = DimensionConverter.stringToDimension(
				HomeScreen.home_text_size, mContext.getResources()
						.getDisplayMetrics());
    	
    	// Font type 0 keeps the default typeface; n selects fonts[n-1] from the assets.
    	if (HomeScreen.home_font_type != 0) {

			Typeface type = Typeface.createFromAsset(mContext.getAssets(),
					HomeScreen.fonts[HomeScreen.home_font_type - 1]);
			holder.app_label.setTypeface(type);
		 }
    	// Stored colours are hex without '#', e.g. "FFFFFF" becomes "#FFFFFF".
    	holder.app_label.setTextColor(Color.parseColor("#" + HomeScreen.home_text_color));
    	holder.app_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
    	
         }
		
		
		
		if(id == 1){
	        holder.app_label.setText(HomeScreen.pacs[position].label);
	    	holder.app_icon.setImageDrawable(HomeScreen.pacs[position].icon);
	    	
	    	float dim = DimensionConverter.stringToDimension(
					ListViewApps.drawer_font_size, mContext.getResources()
							.getDisplayMetrics());
	    	
	    	if (ListViewApps.drawer_font_type != 0) {

				Typeface type = Typeface.createFromAsset(mContext.getAssets(),
						ListViewApps.fonts[ListViewApps.drawer_font_type - 1]);
				holder.app_label.setTypeface(type);
			}
	    	
	    	holder.app_label.setTextColor(Color.parseColor("#" + ListViewApps.drawer_font_color));
	    	
	    	holder.app_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
	    	
	         }
		
		if(id == 2){
			holder.app_label.setText(LauncherSettings.settings_array[position]);
			// Row i's icon is entry i of the settings icon array, or resource 0 if that entry has
			// none.
			holder.app_icon.setImageResource(imgs.getResourceId(position, 0));
		}
		
		if(id == 4){
			holder.app_label.setText(SelectWallpaper.wall_names[position]);
			// Modes 4 and 6 force white labels, while mode 2 keeps the layout's colour.
			holder.app_label.setTextColor(Color.WHITE);
			holder.app_icon.setImageResource(imgs_walls.getResourceId(position, 0));
		}
		if(id == 6){
			holder.app_label.setText(FloaterSettings.icon_names[position]);
			holder.app_label.setTextColor(Color.WHITE);
			holder.app_icon.setImageResource(imgs_Floater.getResourceId(position, 0));
		}
		if(id == 7){
	        holder.app_label.setText(FavContacts.consFav[position].name);
	    	holder.app_icon.setImageBitmap(FavContacts.consFav[position].icon);
	    	
	    	float dim = DimensionConverter.stringToDimension(
					HomeScreen.home_text_size, mContext.getResources()
							.getDisplayMetrics());
	    	
	    	if (HomeScreen.home_font_type != 0) {

				Typeface type = Typeface.createFromAsset(mContext.getAssets(),
						HomeScreen.fonts[HomeScreen.home_font_type - 1]);
				holder.app_label.setTypeface(type);
		}
	    	
	    	holder.app_label.setTextColor(Color.parseColor("#" + HomeScreen.home_text_color));
	    	holder.app_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
	    	
	         }
		
		
		
		
		
		
		return convertView;
	}

    /**
     * Reads a bitmap from the app's private files folder and returns null when the file is missing
     * or cannot be decoded.
     */
    public Bitmap getBitmap(String image) {
	    Bitmap bitmap= null;
	    try {

	        FileInputStream in = null;
	        in = new FileInputStream(mContext.getFileStreamPath(image));

	        bitmap = BitmapFactory.decodeStream(in);
	        in.close();
	    }catch(Exception e){
	        }
	    return bitmap;
	    }
	
	/**
	 * Holds a row's label and icon views so findViewById runs once per inflated row.
	 */
	public class ViewHolderApps{
		 TextView app_label;
		 ImageView app_icon;
		
	}

}
