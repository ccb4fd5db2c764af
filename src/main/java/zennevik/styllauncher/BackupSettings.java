/*
 * Copies the app's private databases, shared_prefs and files folders into matching folders under
 * ".styllauncher" on external storage. onCreate creates a progress dialog and starts an AsyncTask
 * whose background step runs the three copies in turn. When it finishes, it hides the dialog,
 * shows a toast if any single copy threw, and closes the activity. The failed field is the only
 * state passed from the background copies to that final step.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupSettings extends Activity{
	
	ProgressDialog pd;
	String sharedPreferencesPath = Environment.getDataDirectory() + "/data/zennevik.styllauncher/shared_prefs/";
	String databasePath = Environment.getDataDirectory() + "/data/zennevik.styllauncher/databases/";
	String filesPath = Environment.getDataDirectory() + "/data/zennevik.styllauncher/files/";
	boolean failed = false;// set by a copy that failed, shown when the backup ends
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = new ProgressDialog(this);
		new BackUPSettingsAsync().execute();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// The background copy keeps running after a pause; onPostExecute dismisses the dialog
    	// again and finishes the activity.
    	pd.dismiss();
    }
    
    
    /**
     * Each top-level regular file is copied and subfolders are skipped; existing targets are
     * overwritten. A folder that cannot be listed gives null from listFiles and ends the step
     * without setting failed.
     */
    public void backUpFiles(){
		File newFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.styllauncher/files/");
        if (!newFolder.exists()) 
            newFolder.mkdirs();
		
		File directory = new File(filesPath); 
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		for (File file : fList) {
			// A failure on one file sets failed and the loop moves on to the next file.
			if (file.isFile()) {
				try{
					File fileCreate = new File(Environment.getExternalStorageDirectory().toString()
							+"/.styllauncher/files/"+file.getName());
			        if (!fileCreate.exists()) 
			            fileCreate.createNewFile();
			        copyFile(file,fileCreate);
				}
				catch(Exception e) { failed = true; }
			}
		}
	}
	
	
	/**
	 * Follows the same steps as backUpFiles, for the databases folder.
	 */
	public void backUpDatabase(){
		File newFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.styllauncher/databases/");
        if (!newFolder.exists()) 
            newFolder.mkdirs();
		
		File directory = new File(databasePath); 
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		for (File file : fList) {
			if (file.isFile()) {
				try{
					File fileCreate = new File(Environment.getExternalStorageDirectory().toString()
							+"/.styllauncher/databases/"+file.getName());
			        if (!fileCreate.exists()) 
			            fileCreate.createNewFile();
			        copyFile(file,fileCreate);
				}
				catch(Exception e) { failed = true; }
			}
		}
	}
	
	
	/**
	 * Follows the same steps as backUpFiles, for shared_prefs, skipping one file by name.
	 */
	public void backUpSharedPrefs(){
		File newFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.styllauncher/shared_prefs/");
        if (!newFolder.exists()) 
            newFolder.mkdirs();
		
		File directory = new File(sharedPreferencesPath); 
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		for (File file : fList) {
			// LockerSettings holds the locker password in plain text: it stays out of shared storage.
			if (file.isFile() && !file.getName().equals("LockerSettings.xml")) {
				try{
					File fileCreate = new File(Environment.getExternalStorageDirectory().toString()
							+"/.styllauncher/shared_prefs/"+file.getName());
			        if (!fileCreate.exists()) 
			            fileCreate.createNewFile();
			        copyFile(file,fileCreate);
				}
				catch(Exception e) { failed = true; }
			}
		}
	}
	
	
	 /**
	  * Copies inChannel.size() bytes starting at offset 0. FileOutputStream empties an existing
	  * target first, so a longer old backup leaves no trailing bytes. Both channels are closed in
	  * finally, even when the transfer throws.
	  */
	 private static void copyFile(File src, File dst) throws IOException {
	        FileChannel inChannel = new FileInputStream(src).getChannel();
	        FileChannel outChannel = new FileOutputStream(dst).getChannel();

	        try {
	            inChannel.transferTo(0, inChannel.size(), outChannel);
	        } finally {
	            if (inChannel != null) {
	                inChannel.close();
	            }
	            if (outChannel != null) {
	                outChannel.close();
	            }
	        }

	    }
	
public class BackUPSettingsAsync extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Backing up Styl Launcher settings!!");
			pd.setCancelable(false);
            pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Databases, then preferences, then files; each step runs even if an earlier one had
			// failures.
			backUpDatabase();
			backUpSharedPrefs();
			backUpFiles();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// This flag covers copy exceptions from all three steps; a backup with no failures
			// closes with no message.
			if (failed)
				Toast.makeText(getApplicationContext(), "Backup failed!!", Toast.LENGTH_LONG).show();
			BackupSettings.this.finish();
		}
}
}
