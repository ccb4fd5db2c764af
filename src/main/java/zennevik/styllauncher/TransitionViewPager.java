package zennevik.styllauncher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that moves the two pages in view by a transition effect while the user pages. The
 * adapters register each page's Fragment under its position with setObjectForPosition; the pages
 * are found through those fragments' views.
 */
public class TransitionViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
        RotateUp, RotateDown, Accordion
    }

    TransitionEffect effect = TransitionEffect.Standard;
    HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public TransitionViewPager(Context context) {
        super(context);
    }

    public TransitionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    // A later object for the same position replaces the earlier one.
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object instanceof Fragment) {
            return ((Fragment) object).getView();
        }
        return null;
    }

    /**
     * position is the page on the left of the screen, offset (0 to 1) how far it has moved out to
     * the left, and the page at position + 1 comes in from the right by the same amount. At offset
     * 0 the left page is always back to normal.
     */
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        reset(left);
        reset(right);
        if (left != null) {
            transform(left, offset, offsetPixels, true);
        }
        if (right != null) {
            transform(right, 1 - offset, offsetPixels, false);
        }
    }

    // Back to an unmoved page, which is what Standard shows.
    void reset(View page) {
        if (page == null) {
            return;
        }
        page.setTranslationX(0);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        ViewCompat.setTranslationZ(page, 0);
    }

    /**
     * out is how far the page is out of view (0 in full view, 1 gone). isLeft tells the leaving
     * left page from the coming right one: many effects mirror between the two.
     */
    void transform(View page, float out, int offsetPixels, boolean isLeft) {
        int width = page.getWidth();
        int height = page.getHeight();
        float side = isLeft ? 1 : -1;
        // Holds the page where it would be in full view, instead of sliding with the pager.
        float hold = isLeft ? offsetPixels : offsetPixels - width;
        switch (effect) {
            case Standard:
                break;
            case Tablet:
                page.setRotationY(side * 30 * out);
                break;
            case CubeIn:
                page.setPivotX(isLeft ? width : 0);
                page.setRotationY(side * 90 * out);
                break;
            case CubeOut:
                page.setPivotX(isLeft ? width : 0);
                page.setRotationY(-side * 90 * out);
                break;
            case FlipVertical:
                page.setTranslationX(hold);
                page.setRotationX(side * 180 * out);
                // Past half way a page shows its back, so it is hidden.
                page.setAlpha(out < 0.5f ? 1 : 0);
                break;
            case FlipHorizontal:
                page.setTranslationX(hold);
                page.setRotationY(side * 180 * out);
                page.setAlpha(out < 0.5f ? 1 : 0);
                break;
            case Stack:
                // The left page slides off on top of the right one, which waits in place.
                if (isLeft) {
                    if (out > 0) {
                        ViewCompat.setTranslationZ(page, 1);
                    }
                } else {
                    page.setTranslationX(hold);
                }
                break;
            case ZoomIn:
                page.setScaleX(1 - out);
                page.setScaleY(1 - out);
                break;
            case ZoomOut:
                page.setScaleX(1 - out / 2);
                page.setScaleY(1 - out / 2);
                break;
            case RotateUp:
                page.setPivotY(0);
                page.setRotation(side * 30 * out);
                break;
            case RotateDown:
                page.setPivotY(height);
                page.setRotation(-side * 30 * out);
                break;
            case Accordion:
                // The pages fold against the screen's edges and share the screen between them.
                page.setTranslationX(hold);
                page.setPivotX(isLeft ? 0 : width);
                page.setScaleX(1 - out);
                break;
        }
    }
}
