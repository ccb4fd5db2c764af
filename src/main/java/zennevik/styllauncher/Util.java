/*
 * Converts a dp value to whole pixels for the display's density, dropping any fraction.
 */
package zennevik.styllauncher;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    public static int dpToPx(Resources res,int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,res.getDisplayMetrics());
    }
}
