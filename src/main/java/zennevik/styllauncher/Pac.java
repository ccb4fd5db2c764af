/*
 * Plain holder for one app: package, activity name, label and icon.
 */
package zennevik.styllauncher;

import android.graphics.drawable.Drawable;

public class Pac {
	String packagename;
	String acname;
	String label;
	Drawable icon;
}
