package zennevik.styllauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.util.HashMap;

/**
 * Puts an icon pack's icons on HomeScreen.pacs. An icon pack answers the category
 * com.anddoes.launcher.THEME (the one LookAndFeelSettings.selectTheme offers) and its
 * appfilter.xml maps "ComponentInfo{package/activity}" to drawable names. Apps the pack does not
 * list, and every app when the package is no icon pack, keep their icons.
 */
public class Themes {

    public Themes(Context context, String iconPackPackage) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent theme = new Intent(Intent.ACTION_MAIN);
            theme.addCategory("com.anddoes.launcher.THEME");
            theme.setPackage(iconPackPackage);
            if (pm.queryIntentActivities(theme, 0).isEmpty()) {
                return;
            }
            Resources res = pm.getResourcesForApplication(iconPackPackage);

            // appfilter.xml is looked for in the pack's res/xml, then in its assets.
            XmlPullParser parser;
            int xmlId = res.getIdentifier("appfilter", "xml", iconPackPackage);
            if (xmlId > 0) {
                parser = res.getXml(xmlId);
            } else {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(res.getAssets().open("appfilter.xml"), null);
            }

            HashMap<String, String> drawables = new HashMap<String, String>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        drawables.put(component, drawable);
                    }
                }
                event = parser.next();
            }

            Pac[] pacs = HomeScreen.pacs;
            for (int i = 0; i < pacs.length; i++) {
                String drawable = drawables.get("ComponentInfo{" + pacs[i].packagename + "/"
                        + pacs[i].acname + "}");
                if (drawable != null) {
                    int id = res.getIdentifier(drawable, "drawable", iconPackPackage);
                    if (id > 0) {
                        pacs[i].icon = res.getDrawable(id);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
