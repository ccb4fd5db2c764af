package zennevik.styllauncher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers that read and write launch counts in MOSTVISITED and order installed apps by them.
 */
public class DockAppsUtility {

    /**
     * Gets the No Of Times this application is Launched
     *
     * @param db             Datbase
     * @param packageName    Name of the package
     * @param mContext       Context
     * @return               the stored launch count, or 1 if none is found
     */
    public int getTheCurrentLaunchNumber(SQLiteDatabase db, String packageName, Context mContext) {

        // Returned unchanged when no row matches or the query fails.
        int nTimes = 1;

        try {

            Cursor fetch = db.rawQuery("SELECT * FROM MOSTVISITED WHERE PACKAGENAME=?", new String[]{packageName});

            if (fetch.moveToFirst()) {
                // If several rows share the package name, the last one read wins.
                do {
                    nTimes = fetch.getInt(fetch.getColumnIndex("TIMES"));
                } while (fetch.moveToNext());
            }
            fetch.close();

        } catch (Exception e) {

        }

        return nTimes;
    }

    /**
     * It Saves The New Number In the Database
     *
     * @param db             Datbase
     * @param packageName    Name of the package
     * @param newNumber      New Number of time the application is Launched
     * @param mContext       Context
     */
    public void insertNewNumberForPackage(SQLiteDatabase db, String packageName, int newNumber, Context mContext) {

        // UPDATE changes existing rows only, so a package with no MOSTVISITED row gets nothing
        // written.
        db.execSQL("UPDATE MOSTVISITED SET TIMES = '" + newNumber + "' WHERE " + "PACKAGENAME=?", new Object[]{packageName});
    }

    /**
     * Retrieves All the Packagenames within the MOSTVISITED Table in the Db as
     * ArrayList
     *
     * @param db           Database
     * @param context      Context
     * @return             Arraylist of the package names
     */
    public List<String> getPackageNamesInMostVisited(SQLiteDatabase db, Context context) {

        List<String> packageNames = new ArrayList<>();

        // Sorted by TIMES descending, so the most launched package comes first.
        Cursor fetch = db.rawQuery("SELECT * FROM MOSTVISITED ORDER BY TIMES DESC", null);

        if (fetch.moveToFirst()) {

            do {
                String packagName = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
                packageNames.add(packagName);
            } while (fetch.moveToNext());

        }
        fetch.close();

        return packageNames;
    }

    /**
     * By comparing the Package names the Details of the Package are set to ArrayList and
     * Sorted According To Number Of Times The Application is Launched
     *
     * @param db            Database
     * @param context       Context
     * @return              Returns the ArrayList
     */
    public List<Pac> getVisitedPacs(SQLiteDatabase db, Context context) {

        // Result is the pacs found in MOSTVISITED in launch-count order, then every other pac in
        // HomeScreen.pacs order. Example: counts A=5, C=2 and pacs [A,B,C,D] give [A,C,B,D]. A
        // package listed twice in the table adds its pacs twice.
        List<Pac> pacs = new ArrayList<>();

        // Get the Package Names which are firt Sorted
        List<String> packages = getPackageNamesInMostVisited(db, context);
        Iterator<String> iterator = packages.iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            // Every pac with a matching package name is added, so a package with several launcher
            // activities contributes all of them.
            for (int i = 0; i < HomeScreen.pacs.length; i++) {

                String name = HomeScreen.pacs[i].packagename;

                // Compare the Packagenames
                if (packageName.equals(name)) {

                    pacs.add(HomeScreen.pacs[i]);
                }
            }

        }
        // All The Pacs Which are not yet Launched or are not there in Db
        for (int i = 0; i < HomeScreen.pacs.length; i++) {

            String name = HomeScreen.pacs[i].packagename;

            // Checking Whether a Packagename is there in the List of Packages to be fetched form Db
            if (!packages.contains(name)) {
                pacs.add(HomeScreen.pacs[i]);
            }
        }

        return pacs;
    }

}
