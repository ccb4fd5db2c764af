/*
 * Feeds a RecyclerView one app icon per row, with apps recorded in MOSTVISITED first by descending
 * launch count and all other apps after them. Each bind asks DockAppsUtility.getVisitedPacs for
 * that ordered list, using the database opened in the constructor, and shows the icon at the bound
 * position. Tapping a row starts LaunchApps with the app's package and activity names as the
 * extras "package" and "actname".
 */
package zennevik.styllauncher;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class DockViewAdapter extends RecyclerView.Adapter<DockViewAdapter.MyViewHolder> {

    /**
     * This adapter is used for displaying the most used apps in the Dock Page
     */

    SQLiteDatabase db; // Database
    public Context mContext; // Context

    public DockViewAdapter(Context context) {

        mContext = context;
        // Opens the same STYLLAUNCHER database that holds the MOSTVISITED table read on each bind.
        db = mContext.openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dock_list, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(itemView);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DockAppsUtility dockAppsUtility = new DockAppsUtility();

        // Get The List of Pacs Based Up On The Most Visited Applications from the DB
        List<Pac> visitedPacs = dockAppsUtility.getVisitedPacs(db, mContext);
        // The ordered list is rebuilt from the database on every bind, so a change in launch
        // counts shows up as rows are bound again.
        final Pac packageApp = visitedPacs.get(position);

        System.out.println("Pacakge name " + packageApp.acname);
        if (packageApp != null) {
            holder.image.setImageDrawable(packageApp.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dockLaunch = new Intent(mContext, LaunchApps.class);
                    dockLaunch.putExtra("package", packageApp.packagename);
                    dockLaunch.putExtra("actname", packageApp.acname);
                    mContext.startActivity(dockLaunch);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count follows HomeScreen.pacs, the same array that getVisitedPacs reorders.
        return HomeScreen.pacs.length;
    }

    /**
     * Holds the row's ImageView, found once when the view is created, so binding only swaps the
     * drawable.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.app_icon_dock);
        }
    }
}
