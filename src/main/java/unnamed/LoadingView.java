/*
 * Only showLoading and hideLoading must be implemented. Every state and request callback defaults
 * to ending the loading state: onNext goes to showContent, onError to showError, and onFinish to
 * hideLoading and then onComplete. attach asks a LoadingView to place itself next to a target
 * view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Something that shows the state of a request: a loading dialog, a base screen, or a state view
 * laid over a list. RequestTransformers drives it with onNext/onError/onFinish; screens set the
 * states directly. Java, so that its default methods reach Kotlin subclasses of the Java
 * BaseFragment.
 */
public interface LoadingView {

    void showLoading(String tips);

    void hideLoading();

    default void showContent() {
        hideLoading();
    }

    default void showEmpty() {
        hideLoading();
    }

    default void showError(Throwable exception) {
        hideLoading();
    }

    /**
     * By default a message is only logged, never shown.
     */
    default void showMessage(String message) {
        Logger.log("LoadingView", message);
    }

    /** A result arrived. */
    default void onNext() {
        showContent();
    }

    /** The request failed. */
    default void onError(Throwable e) {
        showError(e);
    }

    /** The request ended, after a result or an error. */
    default void onFinish() {
        hideLoading();
        onComplete();
    }

    default void onComplete() {
    }

    /** Puts this view into target at index; views that show themselves return themselves. */
    default LoadingView bindTo(ViewGroup target, int index) {
        // The default adds nothing to target, so attach then just returns the same object.
        return this;
    }

    /** Lays loadingView over target, just after it in its parent. */
    @SuppressWarnings("unchecked")
    static <T extends LoadingView> T attach(T loadingView, View target) {
        // Returns null when the target is detached or its parent isn't a ViewGroup.
        if (!(target.getParent() instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) target.getParent();
        // Example: a target at index 2 gets the loading view at index 3, after it in the parent's
        // drawing order.
        return (T) loadingView.bindTo(parent, parent.indexOfChild(target) + 1);
    }

    /** Shows the empty state of loadingView, e.g. when a search finds nothing. */
    static void show(LoadingView loadingView) {
        if (loadingView != null) loadingView.showEmpty();
    }
}
