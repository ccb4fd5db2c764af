/*
 * Lets the user pick a new wallpaper, either a bundled image or a gallery image cropped to a
 * chosen aspect ratio, shows it as the background of a preview layout and applies it on confirm.
 * onCreate loads the resource arrays, shows the current wallpaper and wires three buttons. The
 * gallery path runs: ratio dialog, image picker (PICK_FROM_FILE), doCrop, crop activity
 * (CROP_FROM_CAMERA), then onActivityResult, which stores the cropped bitmap in photo. The bundled
 * path runs: list dialog, then SELECT, which decodes the chosen resource into photo. Either path
 * sets choosen, after which the set button runs WallpaperSet to scale photo to the screen and hand
 * it to WallpaperManager.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.droid4you.util.cropimage.CropImage;

import java.io.File;
import java.io.IOException;

public class SelectWallpaper extends Activity {

	LinearLayout vis;
	WrappingSlidingDrawer sliding_drawer;
	Button gallery, styl;
	ImageButton set_wall;
	String[] crop_ratios;
	/**
	 * Request codes for onActivityResult: CROP_FROM_CAMERA marks the crop activity's result and
	 * PICK_FROM_FILE the image picker's.
	 */
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private Uri mImageCaptureUri;
	/**
	 * photo is the bitmap that becomes the wallpaper; both choice paths write it and WallpaperSet
	 * reads it.
	 */
	Bitmap photo, wally;
	/**
	 * Index into walls and wall_names of the last tapped row. It starts at 0, so SELECT without a
	 * tap uses the first image.
	 */
	int selected_wall;
	/**
	 * These arrays are parallel to crop_ratios; the entries at the chosen index are copied into
	 * xval and yval.
	 */
	int[] crop_x,crop_y;
	int xval,yval;
	/**
	 * Static fields, reassigned from resources on every onCreate.
	 */
	public static TypedArray walls, wallPreviews;
	public static String[] wall_names;
	Bitmap bitmap;
	/**
	 * Becomes true once either path has set photo; until then the set button only closes the
	 * screen.
	 */
	boolean choosen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		crop_ratios = getResources().getStringArray(R.array.crop_ratios);
		crop_x = getResources().getIntArray(R.array.cropx);
		crop_y = getResources().getIntArray(R.array.cropy);
		wall_names = getResources().getStringArray(R.array.walls_names);
		wallPreviews = getResources().obtainTypedArray(R.array.preview_walls);
		walls = getResources().obtainTypedArray(R.array.walls);
		
		setContentView(R.layout.activity_select_wallpaper);
        
        vis = (LinearLayout)findViewById(R.id.visualizer);
        sliding_drawer = (WrappingSlidingDrawer)findViewById(R.id.wall_drawer);
        gallery = (Button)findViewById(R.id.choose_galley);
        styl = (Button)findViewById(R.id.choose_style);
        set_wall = (ImageButton)findViewById(R.id.set_wall);
        
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(SelectWallpaper.this);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		
		// The preview area starts out showing the current system wallpaper.
		vis.setBackgroundDrawable(wallpaperDrawable);
		
		sliding_drawer.open();
		
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sliding_drawer.close();
				ShowAlertCropRatios();
			}
		});
		
		styl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sliding_drawer.close();
				ShowStylWalls();
			}
		});
		
		set_wall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no choice made, the button finishes without changing the wallpaper.
				if(choosen)
					new WallpaperSet().execute();
				else 
					finish();
			}
		});
	}
	
	public void ShowStylWalls(){
		
		// Reuses the font selector layout, relabelled, with a ListViewAppsAdapter built with
		// argument 4 filling the list.
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectWallpaper.this,R.style.Theme_AppCompat_Dialog);
		builder.setTitle("Select wallpaper");
		
		LayoutInflater li = LayoutInflater.from(SelectWallpaper.this);
		View alertView = li.inflate(R.layout.fontelector, null);
		
		final ListView wallsList = (ListView)alertView.findViewById(R.id.font_list);
		final TextView choiceText = (TextView)alertView.findViewById(R.id.font_preview);
		choiceText.setText("Tap to preview Wallpaper");

		wallsList.setAdapter(new ListViewAppsAdapter(SelectWallpaper.this,4 ));
		
		builder.setView(alertView);
		builder.setCancelable(false);
		
		wallsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap only records the row and opens a preview; the choice takes effect on
				// SELECT.
				selected_wall = position;
				choiceText.setText("Wallpaper Choosen : "+wall_names[position]);
				ShowStylPreview(selected_wall);
			}
		});
		
		builder.setPositiveButton("SELECT", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				
				// Decodes the full resource at selected_wall; getResourceId yields 0 if that index
				// holds no resource.
				photo = BitmapFactory.decodeResource(getResources(), SelectWallpaper.walls.getResourceId(selected_wall, 0));
				
				Drawable drawable = new BitmapDrawable(photo);
 
				vis.setBackgroundDrawable(drawable);
				choosen = true;
		    }
		   });
			
		   builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		    });
		   builder.show();
	}
	
	/**
	 * Shows the bundled image at index value in a dialog that can't be cancelled, only closed with
	 * OKAY.
	 */
	public void ShowStylPreview(int value){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectWallpaper.this,R.style.Theme_AppCompat_Dialog);
		builder.setTitle("Wallpaper Preview");
		
		LayoutInflater li = LayoutInflater.from(SelectWallpaper.this);
		View alertView = li.inflate(R.layout.wallpaper_preview, null);
		
		ImageView iv = (ImageView)alertView.findViewById(R.id.wall_image_preview);
		iv.setImageResource(walls.getResourceId(value, 0));
		
		builder.setView(alertView);
		builder.setCancelable(false);
		builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
		    }
		   });
		   builder.show();
	}
	
	public void ShowAlertCropRatios(){
				
		AlertDialog.Builder builder= new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("Select Aspect Ratio");
		builder.setCancelable(true);
		// which is the tapped index in crop_ratios; if crop_x[which] were 9 and crop_y[which] 16,
		// the crop frame would be 9:16.
		builder.setItems(crop_ratios, new DialogInterface.OnClickListener() {
    	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				xval =crop_x[which]; 
				yval = crop_y[which];
				Intent intent = new Intent();           
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);           
	            startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);               
			    dialog.dismiss();
			}
		});
		builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker or crop leaves photo, the preview and choosen as they were.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
			case CROP_FROM_CAMERA:
				// The crop activity returns the bitmap in the "data" extra because doCrop sets
				// return-data to true.
				Bundle extras = data.getExtras();
				if (extras != null) {
				photo = extras.getParcelable("data");
				
				Drawable drawable = new BitmapDrawable(photo);
				vis.setBackgroundDrawable(drawable);
				
				choosen = true;
		    	}
	 
				// mImageCaptureUri still holds the URI that the PICK_FROM_FILE result stored
				// before this crop started.
				File f = new File(mImageCaptureUri.getPath());
				// Only a file in the app's own folder goes, never the image the user picked.
				if (f.exists() && f.getPath().startsWith(getApplicationInfo().dataDir)) f.delete();
	    
				break;
			case PICK_FROM_FILE:
				mImageCaptureUri = data.getData();
				doCrop();               
				break;
		}
	}
	
	/**
	 * Resolves a picked URI to a file path. With no cursor, for example a provider that returns
	 * none, the URI's own path is used; otherwise the DATA column of the first row is read.
	 */
	private String getRealPathFromURI(Uri contentURI) {
	   	Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
	    	if (cursor == null) {
	    		return contentURI.getPath();
	    	} else {
	    		cursor.moveToFirst();
	    		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	    		// A provider with no DATA column (documents, cloud) gives no path.
	    		String result = idx == -1 ? null : cursor.getString(idx);
	    		cursor.close();
	    		return result;
	    	}
    	}
	
	private void doCrop() {
		Intent intent = new Intent(this, CropImage.class);
		intent.setType("image/*");
		// The picked file is fully decoded here only to test that it can be read. The path is then
		// resolved a second time for the extra.
		Bitmap photoNew = BitmapFactory.decodeFile(getRealPathFromURI(mImageCaptureUri));
		// No readable file at the picked image's path: nothing to crop.
		if (photoNew == null)
			return;
		
		String TAG = "DOCK";
		intent.putExtra("image-path", getRealPathFromURI(mImageCaptureUri));
		Log.i(TAG, "mImageCaptureUri in dock is: " + mImageCaptureUri.getPath());
        // These extras tell the crop activity the output size (400x600), the aspect ratio from the
        // chosen item, and to return the scaled bitmap in the result.
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 600);
        intent.putExtra("aspectX", xval);
        intent.putExtra("aspectY", yval);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	public class WallpaperSet extends AsyncTask<Void, Void, Void>{
	
		ProgressDialog pd = new ProgressDialog(SelectWallpaper.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Please Wait......\nChanging Wallpaper..........");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			WindowManager wm = (WindowManager)SelectWallpaper.this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			// The screen size in pixels. photo is scaled to exactly this size whatever its ratio:
			// a 400x600 crop on a 1080x1920 screen is stretched 2.7x across and 3.2x down.
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;

			WallpaperManager myWallpaperManager = WallpaperManager
					.getInstance(SelectWallpaper.this);
		
			Bitmap new_bt = Bitmap.createScaledBitmap(photo, width, height, true);

			try {
				// One offset step in each direction, and a desired size equal to the screen, ask
				// for a wallpaper that doesn't scroll across home pages.
				myWallpaperManager.setWallpaperOffsetSteps(1, 1);
				myWallpaperManager.setBitmap(new_bt);
				myWallpaperManager.suggestDesiredDimensions(width, height);
			} catch (IOException e) {
				// An IOException is only printed; onPostExecute still closes the screen.
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			SelectWallpaper.this.finish();
		}
		
	}
}
