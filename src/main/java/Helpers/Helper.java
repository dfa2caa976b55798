/*
 * Shared helpers that log through the platform log and name the screen's size class from the app
 * context's configuration.
 */
package Helpers;

import android.content.res.Configuration;
import android.util.Log;

import com.oppolis.BaseGPApplication;

public class Helper {

    public static void oppLog(int level, String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // log.
        Log.println(level, tag, String.valueOf(msg));
    }

    /**
     * The screen's size bucket: "small", "normal", "large" or "xlarge".
     */
    public static String getSizeName() {
        // The mask keeps only the size bits of screenLayout; an undefined size falls through to
        // "normal".
        int size = BaseGPApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }
}
