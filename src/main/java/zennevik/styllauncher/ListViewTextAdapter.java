package zennevik.styllauncher;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per string, for the settings lists. Clicks are handled by position in the owning
 * screens.
 */
public class ListViewTextAdapter extends BaseAdapter {

    Context mContext;
    String[] items;

    public ListViewTextAdapter(Context context, String[] items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderText holder;
        if (convertView == null) {
            holder = new ViewHolderText();
            TextView text = new TextView(mContext);
            int pad = Util.dpToPx(mContext.getResources(), 16);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // A mid grey keeps the rows readable on the white and on the black list background
            // (DigitalClockSettings switches between the two).
            text.setTextColor(0xFF777777);
            holder.label = text;
            convertView = text;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderText) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }

    public class ViewHolderText {
        TextView label;
    }
}
