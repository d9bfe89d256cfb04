package info.applike.lab.fadingedgescrollview;

import com.facebook.react.uimanager.L;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.facebook.react.views.scroll.g_2;

/**
 * Scroll view manager registered as "FadingEdgeScrollView"; its views fade along their vertical
 * edges.
 */
public class FadingEdgeScrollViewManager extends ReactScrollViewManager {

    @Override
    public String getName() {
        return "FadingEdgeScrollView";
    }

    @Override
    public g_2 createViewInstance(L reactContext) {
        g_2 scrollView = new g_2(reactContext);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The fade length is given in pixels, so it does not scale with screen density.
        scrollView.setFadingEdgeLength(200);
        return scrollView;
    }
}
