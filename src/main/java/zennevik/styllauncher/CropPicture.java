/*
 * Runs a two-step pick-and-crop flow with no layout of its own. onCreate copies the caller's
 * extras into fields and opens a chooser for any image. The first result hands the picked file's
 * path to CropImage. The second result writes the returned bitmap to a file and stores one
 * preference int. The fields set in onCreate are the only state carried between the two results.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.droid4you.util.cropimage.CropImage;

import java.io.FileOutputStream;

/**
 * Picks an image, has CropImage crop it at XVAL:YVAL to outputX x outputY, saves it as PNGname in
 * the app's files and stores the custom image value (CustomValue, 2 by default) under Param in
 * the PrefName preferences. A cancelled pick or crop stores nothing.
 */
public class CropPicture extends Activity {

	/**
	 * These request codes tell the two results apart in onActivityResult; a successful result with
	 * any other code matches no case and leaves the screen open.
	 */
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	String param, png_name, pref_name;
	int xval, yval, output_x, output_y, custom_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bn = getIntent().getExtras();
		param = bn.getString("Param");
		xval = bn.getInt("XVAL");
		yval = bn.getInt("YVAL");
		output_x = bn.getInt("outputX");
		output_y = bn.getInt("outputY");
		png_name = bn.getString("PNGname");
		pref_name = bn.getString("PrefName");
		// When the caller sends no CustomValue, 2 is stored, which DockSetings relies on for
		// DockBGType, where 2 is the Custom Image choice.
		custom_value = bn.getInt("CustomValue", 2);

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at either step closes the screen before anything is written, so the previous
		// setting and image stay.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		switch (requestCode) {
			case PICK_FROM_FILE:
				Intent intent = new Intent(this, CropImage.class);
				// CropImage is given a file path rather than a content URI, so the URI is turned
				// into a path first.
				intent.putExtra("image-path", getRealPathFromURI(data.getData()));
				intent.putExtra("outputX", output_x);
				intent.putExtra("outputY", output_y);
				intent.putExtra("aspectX", xval);
				intent.putExtra("aspectY", yval);
				intent.putExtra("scale", true);
				// return-data asks for the cropped bitmap in the result's "data" extra, which the
				// second case reads.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			case CROP_FROM_CAMERA:
				Bitmap photo = data.getExtras().getParcelable("data");
				try {
					// If writing the image throws, the commit below is skipped and the stored
					// value stays as it was; MODE_PRIVATE replaces an earlier file of the same
					// name.
					FileOutputStream fos = openFileOutput(png_name, Context.MODE_PRIVATE);
					photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					SharedPreferences shared = getApplicationContext().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
					shared.edit().putInt(param, custom_value).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
		}
	}

	private String getRealPathFromURI(Uri contentURI) {
		// A null cursor, as for a plain file URI, means the URI's own path is used as the file
		// path.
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
}
