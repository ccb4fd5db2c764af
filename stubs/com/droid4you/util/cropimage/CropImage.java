/*
 * Stand-in for com.droid4you.util.cropimage.CropImage, the image cropping activity of an outside
 * library that no package registry serves. A small working replacement with no cropping UI: it
 * crops the largest centred area of the aspect ratio asked for and returns it.
 */
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Reads "image-path", "aspectX", "aspectY", "outputX", "outputY", "scale" and "return-data";
 * returns the cropped image in the result's "data" extra, or RESULT_CANCELED when the image
 * can't be read.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		boolean scale = intent.getBooleanExtra("scale", false);
		boolean returnData = intent.getBooleanExtra("return-data", false);

		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		if (image == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int w = image.getWidth();
		int h = image.getHeight();
		int cropW = w;
		int cropH = h;
		if (aspectX > 0 && aspectY > 0) {
			// The largest area of aspectX:aspectY that fits, centred on the image.
			if ((long) w * aspectY > (long) h * aspectX) {
				cropW = Math.max(1, (int) ((long) h * aspectX / aspectY));
			} else {
				cropH = Math.max(1, (int) ((long) w * aspectY / aspectX));
			}
		}
		Bitmap cropped = Bitmap.createBitmap(image, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		if (scale && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}

		Intent result = new Intent();
		if (returnData) {
			result.putExtra("data", cropped);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
