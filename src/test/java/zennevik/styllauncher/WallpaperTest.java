/*
 * Drives SelectWallpaper under Robolectric and checks two things: the bitmap it shows as its
 * preview background, and the system wallpaper it sets. Each test gets the activity from start(),
 * which first makes AsyncTask work run at once on the calling thread, so the results are ready as
 * soon as a click returns. It then clicks the gallery or built-in button and feeds in a picked
 * image or a list choice. set() taps the set button and reads the wallpaper back. The last test
 * checks that a content URI with no file path never reaches the crop step.
 */
package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

/** SelectWallpaper previews a gallery image cropped to a ratio, or a built-in one, and sets it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void galleryImageCroppedToRatioBecomesWallpaper() throws Exception {
        SelectWallpaper select = start();
        select.findViewById(R.id.choose_galley).performClick();
        SettingsTest.choose(1); // Square (1:1)
        // Red bands at the sides of a green square: a square crop keeps only the green.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The green rectangle spans x 50 to 249 of a 300x200 image, a 200x200 square in the
        // middle. The largest centred 1:1 area of 300x200 is exactly that square, so a correct
        // crop holds no red pixel at all.
        new Canvas(photo).drawRect(new Rect(50, 0, 250, 200), green);
        File image = new File(Environment.getExternalStorageDirectory(), "photo.png"); // shared storage
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SettingsTest.cropThrough(select, image);
        assertTrue(image.exists()); // the picked image stays
        Bitmap preview = background(select);
        // The two opposite corners are tested because a red band left on either side would show up
        // at one of them.
        assertEquals("400x600", preview.getWidth() + "x" + preview.getHeight());
        assertEquals(Color.GREEN, preview.getPixel(0, 0));
        assertEquals(Color.GREEN, preview.getPixel(399, 599));
        Bitmap wall = set(select);
        assertEquals(Color.GREEN, wall.getPixel(0, 0));
        assertEquals(Color.GREEN, wall.getPixel(wall.getWidth() - 1, wall.getHeight() - 1));
    }

    @Test
    public void builtInWallpaperPreviewedThenSet() {
        SelectWallpaper select = start();
        select.findViewById(R.id.choose_style).performClick();
        AlertDialog walls = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) walls.findViewById(R.id.font_list);
        // Two built-in wallpapers are listed, and row 1 is the one expected to load wall_green.
        assertEquals(2, list.getAdapter().getCount());
        SettingsTest.click(list, 1);
        ImageView preview = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.wall_image_preview);
        // getCreatedFromResId tells which drawable resource the preview image was built from, so
        // the test needs no pixel comparison here.
        assertEquals(R.drawable.wall_green, shadowOf(preview.getDrawable()).getCreatedFromResId());
        SettingsTest.done();
        walls.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // The expected colour is read from the decoded resource rather than written as a constant,
        // so the check still holds if the drawable's colour changes.
        int green = BitmapFactory.decodeResource(select.getResources(), R.drawable.wall_green).getPixel(0, 0);
        assertEquals(green, background(select).getPixel(0, 0));
        assertEquals(green, set(select).getPixel(10, 10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as Android does: no file, no bitmap
    public void imageWithNoFilePathIsNotCropped() {
        SelectWallpaper select = start();
        select.findViewById(R.id.choose_galley).performClick();
        SettingsTest.choose(1);
        // This is the gallery request the activity started after the ratio was chosen; the result
        // below answers it.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // A documents provider's image: no file path to read it from.
        Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        // Null means nothing was started after the pick: with no readable file, the crop activity
        // is never launched.
        assertNull(shadowOf(select).getNextStartedActivityForResult());
    }

    private static SelectWallpaper start() {
        // Each Runnable runs inside execute(), on the caller's thread, so an AsyncTask's
        // background work and its result handling finish before the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any click.
        return Robolectric.buildActivity(SelectWallpaper.class).setup().get();
    }

    private static Bitmap background(SelectWallpaper select) {
        // The cast assumes the preview background was set from a bitmap; any other drawable type
        // would throw ClassCastException here.
        return ((BitmapDrawable) select.findViewById(R.id.visualizer).getBackground()).getBitmap();
    }

    /** Taps the set button; the screen closes and the wallpaper is what it showed. */
    private static Bitmap set(SelectWallpaper select) {
        select.findViewById(R.id.set_wall).performClick();
        Device.idle();
        // Finishing shows that the set button both applied the wallpaper and closed the screen.
        assertTrue(select.isFinishing());
        // FLAG_SYSTEM reads the home-screen wallpaper that the shadow WallpaperManager recorded.
        return shadowOf(WallpaperManager.getInstance(select)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }
}
