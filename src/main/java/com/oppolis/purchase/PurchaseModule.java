/*
 * Subclasses supply the subscription screen and the store prices, and purchase changes are
 * announced through the shared sendPurchaseUpdateMessage.
 */
package com.oppolis.purchase;

import android.app.Activity;

import com.velsanor.Build13MessageHelper;

/**
 * The app's way to sell issues; each app supplies its own.
 */
public abstract class PurchaseModule {

    public abstract void displaySubsUI(Activity activity);

    /**
     * The product's price as the store shows it, or null when it is not known.
     */
    public abstract String getItemPrice(String productID);

    /**
     * Tells the store controllers to list their issues again.
     */
    public void sendPurchaseUpdateMessage() {
        Build13MessageHelper.sendRefreshAfterPublicationChange();
    }
}
