/*
 * Store tab activity. onCreate records itself in storeContext and activity so that static helpers
 * and dialogs elsewhere have a parent to use. setPriceText builds the buy-button label from the
 * purchase module's price and the screen size name. CanShowIssue decides visibility from the
 * volume number range, the stored membership flag and the download state. showAlert hops to the
 * main thread when called from a background task.
 */
package cyvaren.fitpro;

import Helpers.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.velsanor.NewBaseStoreViewController;
import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;
import com.preferences.PrefsHelper;

public class StoreView extends NewBaseStoreViewController {

    public static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // storeContext is the parent for showAlert dialogs and for MainMenu.showMemberPanel, so
        // both need this activity to have been created.
        storeContext = this;

        activity = this;
    }

    @Override
    protected void setPriceText(GPEdition edition) {
        super.setPriceText(edition);

        // download state 3: the issue is already downloaded
        if (edition.getDownloadState() == 3) {
            this.hideBuy();
        } else {
            String priceText = null;
            // Small and normal screens show the bare price; larger ones add a prefix, so a price
            // of 2.99 becomes "BUY - 2.99". Without a price every size shows "BUY".
            if (Helper.getSizeName().equalsIgnoreCase("small")
                    || Helper.getSizeName().equalsIgnoreCase("normal")) {
                priceText = BaseGPApplication.purchaseModule.getItemPrice(edition.productID);

                if (priceText != null) {
                    this.setTextBuyButton(priceText);
                } else {
                    this.setTextBuyButton("BUY");
                }
            } else {
                priceText = BaseGPApplication.purchaseModule.getItemPrice(edition.productID);

                if (priceText != null) {
                    this.setTextBuyButton("BUY - " + priceText);
                } else {
                    this.setTextBuyButton("BUY");
                }
            }

            // Both text views of the buy button get the same size and single-line setting.
            this.setButtonTextSize(buyButtonLeftText);
            this.setButtonTextSize(buyButtonText);
        }

    }

    protected void setButtonTextSize(TextView txt) {
        // Sizes are 10, 12, 14 and 16 for small, normal, large and xlarge; any other size name
        // leaves the size unchanged, but the view is still limited to one line.
        if (Helper.getSizeName().equalsIgnoreCase("small")) {
            txt.setTextSize(10);
        } else if (Helper.getSizeName().equalsIgnoreCase("normal")) {
            txt.setTextSize(12);
        } else if (Helper.getSizeName().equalsIgnoreCase("large")) {
            txt.setTextSize(14);
        } else if (Helper.getSizeName().equalsIgnoreCase("xlarge")) {
            txt.setTextSize(16);
        }

        txt.setMaxLines(1);
    }

    @Override
    public void registerExtraUI() {

    }

    public static void showAlert(final String title, final String msg) {
        // VoucherPanel alerts from its background task; a dialog is built on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted Runnable calls showAlert again on the main looper, where the check passes
            // and the dialog is built; the return keeps the calling thread from building it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showAlert(title, msg);
                }
            });
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(storeContext);
        builder.setTitle(title);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK only closes the alert; no other action is taken.
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();

    }


    @Override
    protected void StartPageView() {
        Intent intent = new Intent(this, PageView.class);
        // The "store" caller extra tells PageView where it was opened from; the result comes back
        // with request code 0.
        intent.putExtra("caller", "store");
        startActivityForResult(intent, 0);
    }

    @Override
    protected boolean CanShowIssue(GPEdition edition) {

        // Volumes 100 to 999 are hidden only when the user is not a member and the issue is not
        // downloaded. Volumes 1000 and up are always shown. Below 100, an issue is free when its
        // productID is null, empty or "free" in any case, and a non-free issue is hidden when
        // membership is active and it is not downloaded. Example: volume 50 with productID "abc",
        // member, not downloaded gives false; the same issue for a non-member gives true.
        boolean membershipActive = PrefsHelper.getBooleanPref("VALID_FITPRO_USER", false);
        boolean alreadyDownloaded = edition.downloadState == 3;
        if (edition.volumeNumber >= 100 && edition.volumeNumber < 1000) {
            if (!membershipActive && !alreadyDownloaded) {
                return false;
            }
        } else if (edition.volumeNumber >= 1000) {
            return true;
        } else {

            boolean freeIssue = !(edition.productID != null && edition.productID.length() != 0) || edition.productID.equalsIgnoreCase("free");
            if (!freeIssue && membershipActive && !alreadyDownloaded) {
                return false;
            }
        }

        return true;
    }

}
