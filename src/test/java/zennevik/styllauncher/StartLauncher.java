package zennevik.styllauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher as Android would, on a device with a few apps installed, prints what the
 * home page shows and writes a screenshot to target/launcher.png. Run by the README's start
 * command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        HomeScreen home = Device.startLauncher();
        Device.idle();
        Thread.sleep(1200);
        Device.idle();
        System.out.println("Clock: " + ((TextView) home.findViewById(R.id.clock)).getText());
        System.out.println("Date: " + ((TextView) home.findViewById(R.id.date)).getText());
        RecyclerView dock = (RecyclerView) home.findViewById(R.id.recyclerView);
        java.util.List<Pac> docked = new DockAppsUtility().getVisitedPacs(
                home.openOrCreateDatabase("STYLLAUNCHER", 0, null), home);
        for (int i = 0; i < dock.getAdapter().getItemCount(); i++) {
            System.out.println("Dock app " + (i + 1) + ": " + docked.get(i).label);
        }
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(HomeScreen.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HomeScreen.height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, HomeScreen.width, HomeScreen.height);
        Bitmap shot = Bitmap.createBitmap(HomeScreen.width, HomeScreen.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Stands for the wallpaper that shows behind the launcher on a device.
        canvas.drawColor(0xFF404040);
        screen.draw(canvas);
        FileOutputStream out = new FileOutputStream("target/launcher.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/launcher.png");
    }
}
