package zennevik.styllauncher;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only shows activity_developer_info, the page about the app's developer.
 */
public class DeveloperInfo extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer_info);
	}
}
