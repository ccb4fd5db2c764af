package zennevik.styllauncher;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Background service that polls the foreground app and puts LockerScreen over any package listed
 * in LOCKERAPPS.
 */
public class LockerService extends Service{

	Thread mThread;
	SQLiteDatabase db;
	Cursor fetch;
	// Synchronized: start commands append while the monitor thread reads.
	List locked_apps = Collections.synchronizedList(new ArrayList<String>());
	String launched;//Cancel launching of the same application twice
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// LOCKERAPPS is read on every start command and appended to locked_apps. Repeated starts add
		// duplicates, which contains() tolerates.
		db = openOrCreateDatabase("STYLLAUNCHER", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS LOCKERAPPS(LABEL VARCHAR,PACKAGENAME VARCHAR,ACTNAME VARCHAR)");
				try
				{
					fetch = db.rawQuery("SELECT * FROM LOCKERAPPS",null);
					if(fetch.moveToFirst())
					{
						do
						{
							// Only PACKAGENAME is kept; it is compared with the foreground
							// package.
							String packagename = fetch.getString(fetch.getColumnIndex("PACKAGENAME"));
							locked_apps.add(packagename);
						}while(fetch.moveToNext());
					}
					fetch.close();
				}
				catch(Exception e)
				{}
		db.close();
		
		// One monitor thread per service: a later start command reuses the running one.
		if (mThread == null) {
			mThread = new MonitorThread(this);
			mThread.start();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}


	@Override
    public void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }
	
	
	private class MonitorThread extends Thread {

        Context mcnt;
        
        public MonitorThread(Context cnt) {
            mcnt = cnt;
        }

        @SuppressWarnings("deprecation")
		@Override
		public void run() {
            // Checks the foreground task every 100 ms until onDestroy interrupts the thread.
            while (!isInterrupted()) {
                try {
                    Thread.sleep(100);
                    
                    //Get the current package name
                    ActivityManager mActivityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
                    String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
					
                    // launched holds the last package locked, so staying in that app does not
                    // reopen the PIN screen on every poll. It is reset once another app than it, the
                    // PIN screen and LaunchApps is in front (home, say), so reopening it asks again.
                    String foregroundClassName = foregroundTaskInfo.topActivity.getClassName();
                    if (!foregroundTaskPackageName.equals(launched) && !foregroundClassName.equals(LockerScreen.class.getName())
                            && !foregroundClassName.equals(LaunchApps.class.getName()))
                        launched = null;
                    if (!foregroundTaskPackageName.equals(launched)&&locked_apps.contains(foregroundTaskPackageName))
                    {
                    	        	
                    	Intent lock_intent = new Intent(LockerService.this,LockerScreen.class);
                        // NEW_TASK is required when starting an activity from a service context.
                        lock_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        lock_intent.putExtra("Package", ""+foregroundTaskPackageName);
                        
                        // ACT comes from the first HomeScreen.pacs entry with the same package.
                        // With no match, the extra is not set.
                        for(int i=0;i<HomeScreen.pacs.length;i++)
                        {
                        	if(HomeScreen.pacs[i].packagename.equals(foregroundTaskPackageName))
                        		{
                        			lock_intent.putExtra("ACT", ""+HomeScreen.pacs[i].acname);
                        			break;
                        		}
                        }                                        
                        launched = foregroundTaskPackageName;                        
                        startActivity(lock_intent);
                        
                    }
                } catch (InterruptedException ex) {
                    // sleep() clears the interrupt flag; setting it again and breaking ends the
                    // loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
   }
}
