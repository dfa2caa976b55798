/*
 * Implements the purchase module over a StoreBilling instance, which also supplies prices.
 * displaySubsUI offers a dialog: Subscribe buys SUBSCRIPTION_ID, the member button opens
 * MainMenu's member panel, and the third button just closes it. The static membership check is
 * separate: it asks the membership service about one id and records a yes in preferences.
 */
package cyvaren.fitpro;

import Helpers.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.oppolis.BaseGPApplication;
import com.oppolis.purchase.PurchaseModule;
import com.preferences.PrefsHelper;

import java.net.URLEncoder;

import billing.StoreBilling;

/**
 * FitPro's purchase module: a subscription through the app store's billing, or a FitPro
 * membership.
 */
public class FitProSubscriptionModule extends PurchaseModule {

    /** The membership service's address. */
    public static String MEMBERSHIP_SERVER = "http://localhost:8089/member";
    public static final String SUBSCRIPTION_ID = "fitpro_subscription";

    protected final MainMenu mainMenu;
    protected final StoreBilling billing;

    public FitProSubscriptionModule(MainMenu mainMenu) {
        // The public constructor always uses StoreBilling.GOOGLE_PLAY; subclasses pick another
        // billing through the protected one.
        this(mainMenu, StoreBilling.GOOGLE_PLAY);
    }

    protected FitProSubscriptionModule(MainMenu mainMenu, StoreBilling billing) {
        this.mainMenu = mainMenu;
        this.billing = billing;
    }

    /**
     * Asks the membership service whether memberId belongs to a member ("1" yes, "0" no); a
     * member is stored as VALID_FITPRO_USER. With logAnswer the service's answer is logged.
     */
    public static boolean connectToFitProSubscriptionService(String memberId, boolean logAnswer) {
        String answer;
        try {
            // A null id makes URLEncoder throw, and any request failure also lands in the catch.
            answer = BaseGPApplication.getURLFormatter().ExecuteFunction(MEMBERSHIP_SERVER + "?id=" + URLEncoder.encode(memberId, "UTF-8"));
        } catch (Exception e) {
            // The "-1^" prefix means a failure never reads as "1", so it returns false while still
            // giving something to log.
            answer = "-1^" + e;
        }
        if (logAnswer) Helper.oppLog(Log.DEBUG, "Membership", answer);
        // Only "1" after trimming counts. "0" or anything else returns false and leaves an earlier
        // stored true in place, since the preference is never reset here.
        if (!answer.trim().equals("1")) return false;
        PrefsHelper.setBooleanPref("VALID_FITPRO_USER", true);
        return true;
    }

    @Override
    public String getItemPrice(String productID) {
        return billing.getPrice(productID);
    }

    @Override
    public void displaySubsUI(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("FitPro")
                .setMessage("Subscribe to read every issue, or log in with your FitPro membership.")
                .setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // purchase answers within the click: true broadcasts the purchase update,
                        // false only shows an alert.
                        if (billing.purchase(SUBSCRIPTION_ID)) {
                            sendPurchaseUpdateMessage();
                        } else {
                            StoreView.showAlert("Subscribe", "The subscription was not paid.");
                        }
                    }
                })
                .setNeutralButton("Member log in", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mainMenu.showMemberPanel();
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }
}
