/*
 * View manager registered as FadingEdgeScrollView. It keeps all props and behaviour of
 * ReactScrollViewManager and only changes how each scroll view is created, turning on the vertical
 * fading edge.
 */
package info.applike.lab.fadingedgescrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.facebook.react.views.scroll.ReactScrollView;

public class FadingEdgeScrollViewManager extends ReactScrollViewManager {

    @Override
    public String getName() {
        return "FadingEdgeScrollView";
    }

    @Override
    public ReactScrollView createViewInstance(ThemedReactContext reactContext) {
        ReactScrollView scrollView = new ReactScrollView(reactContext);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // Android takes this length in pixels, so 200 is not scaled for screen density.
        scrollView.setFadingEdgeLength(200);
        return scrollView;
    }
}
