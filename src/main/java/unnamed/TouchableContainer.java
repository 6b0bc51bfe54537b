/*
 * Declares a touch-driven container with a main view and a header view. It takes raw touch events,
 * edge-touch bounds and scroll height, a callback, and a menu fragment with a menu view and
 * shadow. It also builds animator update listeners from a top margin.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface TouchableContainer {

    @NonNull View getView();

    @NonNull View getHeaderView();

    void onTouchEvent(MotionEvent ev);

    void updateLayout(int edgeTouchMaxY, int edgeTouchMinY, int scrollViewHeight);

    void setCallback(ContainerCallback callback);

    void attachTo(MenuFragment menuFragment, View abMenu, View shadow);

    boolean isActive();

    boolean isReady();

    void setAnimating(boolean animating);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int topMargin);
}
