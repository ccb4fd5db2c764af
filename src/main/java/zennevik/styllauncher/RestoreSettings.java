/*
 * Restores the launcher's databases, shared preferences and files from a backup folder on external
 * storage into the app's private data folders, then restarts the home screen. onCreate checks that
 * the backup folder exists, finishes the running home screen and starts the background task. The
 * task copies databases, then preferences, then files, and each folder goes through the same
 * steps: create it, list the backup, then delete, recreate and copy each file. A failed copy sets
 * the shared failed flag, which is read on the main thread once all three copies are done. The
 * task then rereads the restored preference files, closes the settings screen and this one, and
 * opens HomeScreen.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class RestoreSettings extends Activity{

	/**
	 * Source folders of the backup. Each ends in a slash so a file name can be appended, and each
	 * mirrors one target folder under the app's data directory.
	 */
	String sharedPreferencesPath = Environment.getExternalStorageDirectory() + "/.styllauncher/shared_prefs/";
	String databasePath = Environment.getExternalStorageDirectory() + "/.styllauncher/databases/";
	String filesPath = Environment.getExternalStorageDirectory() + "/.styllauncher/files/";
	/**
	 * These hold the running activities, read from static fields in onCreate, so they can be
	 * finished around the restore.
	 */
	Activity homeScreen;
	Activity launcher;
	boolean failed = false;// set by a copy that failed, shown when the restore ends
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File newFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.styllauncher/");
        
		// With no backup folder nothing is touched: the toast shows and the activity closes
		// without starting the task.
		if(!newFolder.exists())
		{
			Toast.makeText(this.getApplicationContext(), "No backups found!!", 500).show();
			this.finish();
		}
		else
		{
			// The home screen is finished here, before the task starts any copy.
			homeScreen = HomeScreen.homeScreen;
		    homeScreen.finish();
			
			// Only stored here; it is finished in onPostExecute after all copies have run.
			launcher = LauncherSettings.launcherSettings;
			
			new RestoreSettingsAsync().execute();
		}
	}
	public class RestoreSettingsAsync extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Built with this activity as context when the task object is created, shown in
		 * onPreExecute and dismissed in onPostExecute. It is not cancelable, so it stays up for
		 * the whole copy.
		 */
		ProgressDialog pd = new ProgressDialog(RestoreSettings.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Restoring Styl Launcher settings!!");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Each restore method returns early if its backup subfolder can't be listed, so a
			// missing subfolder skips only that part.
			restoreDatabase();
			restoreSharedPrefs();
			restoreFiles();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (failed)
				Toast.makeText(getApplicationContext(), "Restore failed!!", Toast.LENGTH_LONG).show();
			// Android keeps each preferences file it has read in memory: reread the restored ones.
			if (new File(sharedPreferencesPath).isDirectory())
			for (File file : new File(sharedPreferencesPath).listFiles()) {
				// The file name without ".xml" is the preferences name: "launcher.xml" is reopened
				// as "launcher".
				getSharedPreferences(file.getName().replace(".xml", ""), MODE_MULTI_PROCESS);
			}
			launcher.finish();
			RestoreSettings.this.finish();
			Intent intent = new Intent(RestoreSettings.this.getApplicationContext(),HomeScreen.class);
			// CLEAR_TOP removes activities above an existing HomeScreen in the task, and EXIT=true
			// is passed to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}		
	}
	
	/**
	 * Copies every regular file from the files backup into /data/data/zennevik.styllauncher/files/
	 * under the data directory, creating that folder first if needed.
	 */
	public void restoreFiles(){
	
		File newFolder = new File(Environment.getDataDirectory().toString() + "/data/zennevik.styllauncher/files/");
		
		if(!newFolder.exists())
			newFolder.mkdirs();
		
		try {
			Runtime.getRuntime().exec("chmod 771"+newFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File directory = new File(filesPath);
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		// Only regular files are copied; subfolders in the backup are skipped, not entered.
		for (File file : fList) {
			if (file.isFile()) {
				try{
					File fileCreate = new File(Environment.getDataDirectory().toString() +"/data/zennevik.styllauncher/files/" + file.getName());

					// A target that already exists is deleted and recreated, and chmod runs only
					// on such a replaced file.
					if(!fileCreate.exists())
						fileCreate.createNewFile();
					else
					{
						fileCreate.delete();
						fileCreate.createNewFile();
						Runtime.getRuntime().exec("chmod 760 " + fileCreate);
					}

					copyFile(file, fileCreate);

				}catch (Exception e) {
					System.out.println("file error");
					// One failing file does not stop the loop: failed is set and the remaining
					// files are still copied.
					failed = true;
				}
		    }
		}
	}

	/**
	 * Same steps as restoreFiles, for the databases backup and the app's databases folder; a
	 * failure sets failed without logging.
	 */
	public void restoreDatabase(){

		File newFolder = new File(Environment.getDataDirectory().toString() + "/data/zennevik.styllauncher/databases/");
		
		if(!newFolder.exists())
			newFolder.mkdirs();
		
		try {
			Runtime.getRuntime().exec("chmod 777"+newFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File directory = new File(databasePath);
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		for (File file : fList) {
			if (file.isFile()) {
				try{
					File fileCreate = new File(Environment.getDataDirectory().toString() +"/data/zennevik.styllauncher/databases/" + file.getName());

					if(!fileCreate.exists())
						fileCreate.createNewFile();
					else
					{
						fileCreate.delete();
						fileCreate.createNewFile();
						Runtime.getRuntime().exec("chmod 760 " + fileCreate);
					}

					copyFile(file, fileCreate);

				}catch (Exception e) {
					failed = true;
				}
		    }
		}
	}

	/**
	 * Same steps as restoreFiles, for the shared_prefs folder; onPostExecute later rereads every
	 * XML file in the backup folder.
	 */
	public void restoreSharedPrefs(){

		File newFolder = new File(Environment.getDataDirectory().toString() + "/data/zennevik.styllauncher/shared_prefs/");
		
		if(!newFolder.exists())
			newFolder.mkdirs();
		
		try {
			Runtime.getRuntime().exec("chmod 771"+newFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File directory = new File(sharedPreferencesPath);
		File[] fList = directory.listFiles();
		if (fList == null)
			return;

		for (File file : fList) {
			if (file.isFile()) {
				try{
					File fileCreate = new File(Environment.getDataDirectory().toString() +"/data/zennevik.styllauncher/shared_prefs/" + file.getName());

					if(!fileCreate.exists())
						fileCreate.createNewFile();
					else
					{
						fileCreate.delete();
						fileCreate.createNewFile();
						Runtime.getRuntime().exec("chmod 760 " + fileCreate);
					}

					copyFile(file, fileCreate);

				}catch (Exception e) {
					failed = true;
				}
		    }
		}

	}

	/**
	 * Copies the whole source in one transferTo call, from position 0 for inChannel.size() bytes.
	 * Opening dst with FileOutputStream truncates it first, and the finally block closes both
	 * channels even when the transfer throws.
	 */
	private static void copyFile(File src, File dst) throws IOException {

	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = new FileOutputStream(dst).getChannel();
	    try
	    {
	      inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    finally
	    {
	      if (inChannel != null)
	        inChannel.close();
	      if (outChannel != null)
	        outChannel.close();
	    }
	}
}
