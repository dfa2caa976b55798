/*
 * Builds the HTML of one scrubber item per issue. Orientation 2 selects the frontL.jpg cover and
 * the L class, and any other value selects frontP.jpg and P. The matching nocover drawable stands
 * in while the cover file is missing or empty.
 */
package com.velsanor;

import Helpers.FileUtilities;

import android.text.TextUtils;

import com.oppolis.gp.GPEdition;

public class Build13Helper {

    public static boolean isLandscapeImageFromEdition(GPEdition ed) {
        return ed.orientation == 2;
    }

    public static String getFileNameFromOrientation(GPEdition ed) {
        return isLandscapeImageFromEdition(ed) ? "frontL.jpg" : "frontP.jpg";
    }

    public static double imageRatioLandscapeImage() {
        return Build13Constants.LANDSCAPE_SCALE_FACTOR;
    }

    public static double imageRatioPortraitImage() {
        return Build13Constants.PORTRAIT_SCALE_FACTOR;
    }

    /**
     * One scrubber item: the issue's cover from its folder, or the nocover image while it has
     * none, its name under it, and a click that reports its id.
     */
    public static String buildScrubberHTML(GPEdition ed) {
        boolean landscape = isLandscapeImageFromEdition(ed);
        String cover = getFileNameFromOrientation(ed);
        String folder = ed._getIssueFolder();
        // Example: orientation 2 with no frontL.jpg in the folder gives nocoverl.png and the class
        // "item L".
        String src = FileUtilities.fileExistsAndIsNotZeroBytes(folder, cover, false)
                ? "file://" + folder + "/" + cover
                : "file:///android_res/drawable/" + (landscape ? "nocoverl.png" : "nocover.png");
        // The name is HTML-encoded so markup characters in it stay text; the int issueID goes bare
        // into the scrubberClicked call.
        return "<div class=\"item " + (landscape ? "L" : "P") + "\" onclick=\"JSInterface.scrubberClicked(" + ed.issueID + ")\">"
                + "<img src=\"" + src + "\"/><p>" + TextUtils.htmlEncode(ed.name) + "</p></div>";
    }
}
