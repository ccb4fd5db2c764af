/*
 * Activity that only shows the activity_rate_application layout and has no behaviour of its own.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.os.Bundle;

public class RateApplication extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_application);
	}
}
