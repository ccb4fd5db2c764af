package zennevik.styllauncher;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Turns stored sizes such as "12dp", "8sp" or "30px" into pixels.
 */
public class DimensionConverter {

    /**
     * The number is read up to the first letter and the rest names the TypedValue unit: px, dp
     * (or dip), sp, pt, in or mm. "12dp" at density 2 gives 24.
     */
    public static float stringToDimension(String dimension, DisplayMetrics metrics) {
        String value = dimension.trim();
        int i = 0;
        while (i < value.length() && !Character.isLetter(value.charAt(i))) {
            i++;
        }
        float number = Float.parseFloat(value.substring(0, i).trim());
        String unit = value.substring(i).toLowerCase();
        int type;
        if (unit.equals("px")) {
            type = TypedValue.COMPLEX_UNIT_PX;
        } else if (unit.equals("dp") || unit.equals("dip")) {
            type = TypedValue.COMPLEX_UNIT_DIP;
        } else if (unit.equals("sp")) {
            type = TypedValue.COMPLEX_UNIT_SP;
        } else if (unit.equals("pt")) {
            type = TypedValue.COMPLEX_UNIT_PT;
        } else if (unit.equals("in")) {
            type = TypedValue.COMPLEX_UNIT_IN;
        } else if (unit.equals("mm")) {
            type = TypedValue.COMPLEX_UNIT_MM;
        } else {
            throw new IllegalArgumentException("Unknown dimension unit: " + dimension);
        }
        return TypedValue.applyDimension(type, number, metrics);
    }
}
