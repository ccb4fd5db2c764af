package zennevik.styllauncher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer as big as its handle and content need, where the platform's drawer always
 * takes the whole size its parent offers.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

    boolean vertical;
    int topOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same attributes SlidingDrawer reads (sorted by id, as obtainStyledAttributes needs).
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.orientation, android.R.attr.topOffset});
        vertical = a.getInt(0, SlidingDrawer.ORIENTATION_VERTICAL) == SlidingDrawer.ORIENTATION_VERTICAL;
        topOffset = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View handle = getHandle();
        View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int width, height;
        if (vertical) {
            // The content may use what is left below the handle, but only as much as it needs.
            int space = MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight() - topOffset;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(space, MeasureSpec.AT_MOST));
            width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
            height = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
        } else {
            int space = MeasureSpec.getSize(widthMeasureSpec) - handle.getMeasuredWidth() - topOffset;
            content.measure(MeasureSpec.makeMeasureSpec(space, MeasureSpec.AT_MOST), heightMeasureSpec);
            width = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
            height = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
    }
}
