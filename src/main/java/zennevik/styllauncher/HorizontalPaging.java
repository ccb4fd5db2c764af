/*
 * Builds the paged app drawer: the apps in HomeScreen.pacs are split into pages of rows times
 * cols, each shown by a GridFragment in a TransitionViewPager. Drawer preferences from "AppDrawer"
 * are loaded into static fields before the page count is worked out, because rows and cols decide
 * it. The adapter computes each page's start offset and size, registers the fragment with the
 * pager and reapplies the scroll effect chosen in preferences.
 */
package zennevik.styllauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import zennevik.styllauncher.TransitionViewPager.TransitionEffect;

public class HorizontalPaging extends FragmentActivity {

	TransitionViewPager app_pager;
	PagerAdapterAppDrawer pagerAdapterAppDrawer;

	public static int no_rows = 4;
	public static int no_cols = 4;
	public static int no_fragments=0, no_items=0,no_apps;

	//Shared Preferences for Preferences
		public static int rows,cols;
		SharedPreferences appDrawer;
		public static int drawer_bg_type,drawer_behaviour,drawer_scroll,drawer_type,drawer_font_type,position_bar;
		public static String drawer_icon_size,drawer_bg,drawer_font_size,drawer_bg_trans,drawer_font_color;
		
		public static String[] fonts;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int anim = HomeScreen.drawerAnim;
		// Zero means no override; otherwise anim-1 indexes HomeScreen's typed arrays, with 1 as
		// getResourceId's fallback.
		if(anim != 0)
			overridePendingTransition(HomeScreen.app_open_anim.getResourceId(anim-1, 1),HomeScreen.app_close_anim.getResourceId(anim-1, 1));

		StatusBarSetter.setStatusNavigationBarColors(this, "#00000000","#00000000");

		appDrawer = getApplicationContext().getSharedPreferences("AppDrawer",Context.MODE_PRIVATE);

		setContentView(R.layout.activity_horizontal_paging);
		fonts = getResources().getStringArray(R.array.font_paths);
		// Must run before no_items is computed, since it sets rows and cols.
		LoadDrawerPreferences();

		no_apps = HomeScreen.pacs.length;

		no_items = rows * cols;
		// Ceiling division: with 4x4 (16 items) and 37 apps, 37 % 16 = 5, so 2 + 1 = 3 pages; 32
		// apps give exactly 2.
		if(no_apps % no_items != 0){
			no_fragments = (no_apps / no_items) + 1;
		}
		else
		{
			no_fragments = no_apps / no_items;
		}

		System.out.println(""+no_fragments+" frags , "+no_items+" items, "+no_apps+" apps");

		app_pager = (TransitionViewPager)findViewById(R.id.app_drawer_pager);
		pagerAdapterAppDrawer = new PagerAdapterAppDrawer(getSupportFragmentManager());
		app_pager.setAdapter(pagerAdapterAppDrawer);
		
		try{
		    // Pushes the pager below the status bar; if the params are not margin params the cast
		    // fails and the margin is left alone.
		    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) app_pager.getLayoutParams();

		    lp.topMargin = HomeScreen.status_bar_height ;
		    app_pager.setLayoutParams(lp);
		}catch(Exception ee){}

	}

	

	public void LoadDrawerPreferences(){
		try{

		rows = appDrawer.getInt("Rows", 4);
		cols = appDrawer.getInt("Cols", 4);

		drawer_bg_type = appDrawer.getInt("DrawerBackgroundType",0);
		drawer_bg = appDrawer.getString("DrawerBG", "000000");
		drawer_bg_trans = appDrawer.getString("DrawerBGTrans", "" + ""+"#00");
		drawer_behaviour = appDrawer.getInt("DrawerBehaviour",0);
		drawer_scroll = appDrawer.getInt("DrawerScroll", 0);
		drawer_icon_size = appDrawer.getString("DrawerIconSize", "42dp");
		drawer_font_type = appDrawer.getInt("DrawerFontType",0);
		drawer_font_size = appDrawer.getString("DrawerFontSize", "6dp");
		drawer_font_color = appDrawer.getString("DrawerFontcolor","FFFFFF");
		}catch(Exception e){}
	}


	public class PagerAdapterAppDrawer extends FragmentStatePagerAdapter{


		public PagerAdapterAppDrawer(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment;
			int num_items;
			num_items = no_items;

			// The last page only holds the remaining apps
			if(position == no_fragments - 1){

				// Continuing the example, page index 2 holds 5 apps; when the apps divide evenly
				// the remainder is 0 and the last page stays full.
				if(no_apps % no_items > 0){
					num_items = no_apps % no_items;
				}

			}

			// Page numbers start at 1; the start offset is no_items * position, e.g. 32 for index
			// 2 of a 16-item grid.
			fragment = new GridFragment(HorizontalPaging.this,position+1, (no_items * position), num_items);

			app_pager.setObjectForPosition(fragment, position);

			// The effect is set again each time a page is created, using drawer_scroll.
			ScrollMethod();

			return fragment;
		}

		@Override
		public int getCount() {

			return no_fragments;
		}
	}
	/**
	 * Maps drawer_scroll 0 to 11 onto pager effects; any other value leaves the current effect
	 * unchanged.
	 */
	public void ScrollMethod(){
		switch(drawer_scroll)
		{
		case 0:
			app_pager.setTransitionEffect(TransitionEffect.Standard);
			break;
		case 1:
			app_pager.setTransitionEffect(TransitionEffect.Tablet);
			break;
		case 2:
			app_pager.setTransitionEffect(TransitionEffect.CubeIn);
			break;
		case 3:
			app_pager.setTransitionEffect(TransitionEffect.CubeOut);
			break;
		case 4:
			app_pager.setTransitionEffect(TransitionEffect.FlipVertical);
			break;
		case 5:
			app_pager.setTransitionEffect(TransitionEffect.FlipHorizontal);
			break;
		case 6:
			app_pager.setTransitionEffect(TransitionEffect.Stack);
			break;
		case 7:
			app_pager.setTransitionEffect(TransitionEffect.ZoomIn);
			break;
		case 8:
			app_pager.setTransitionEffect(TransitionEffect.ZoomOut);
			break;
		case 9:
			app_pager.setTransitionEffect(TransitionEffect.RotateUp);
			break;
		case 10:
			app_pager.setTransitionEffect(TransitionEffect.RotateDown);
			break;

		case 11:
			app_pager.setTransitionEffect(TransitionEffect.Accordion);
			break;

		}
	}

}
