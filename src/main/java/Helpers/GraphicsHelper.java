/*
 * Gives the screen's density scale, the number of pixels in one density-independent pixel.
 */
package Helpers;

import com.oppolis.BaseGPApplication;

public class GraphicsHelper {

    public static float GetDensity() {
        return BaseGPApplication.getAppContext().getResources().getDisplayMetrics().density;
    }
}
