package zennevik.styllauncher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Starts the shortcut intent that the clicked view holds as its tag.
 */
public class ShortcutClickListener implements View.OnClickListener {

	Context mContext;

	public ShortcutClickListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = (Intent) v.getTag();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
