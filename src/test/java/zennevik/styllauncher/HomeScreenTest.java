package zennevik.styllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts, loads the apps sorted by label and shows the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startShowsHomePageWithSortedAppsAndDock() {
        HomeScreen home = Device.startLauncher();
        // The five apps and the launcher itself, sorted by label whatever the case.
        String labels = "";
        for (Pac pac : HomeScreen.pacs) {
            labels += pac.label + ",";
        }
        assertTrue(labels, labels.startsWith("Browser,camera,Clock,Maps,Notes,"));
        assertEquals(2, HomeScreen.mViewPager.getCurrentItem());
        assertEquals(5, HomeScreen.mViewPager.getAdapter().getCount());
        RecyclerView dock = (RecyclerView) home.findViewById(R.id.recyclerView);
        assertEquals(HomeScreen.pacs.length, dock.getAdapter().getItemCount());
        assertEquals("57%", ((TextView) home.findViewById(R.id.battery)).getText().toString());
    }

    /** Rotation or process death: the system brings the pages back through their bare constructors. */
    @Test
    public void launcherSurvivesTheSystemRecreatingIt() {
        Device.startLauncher();
        for (int page : new int[] {1, 3}) {
            HomeScreen.mViewPager.setCurrentItem(page);
            Device.idle();
            Device.launcher.recreate();
            Device.idle();
        }
        RecyclerView dock = (RecyclerView) Device.launcher.get().findViewById(R.id.recyclerView);
        assertEquals(HomeScreen.pacs.length, dock.getAdapter().getItemCount());
    }
}
