/*
 * Passes StoreBilling.AMAZON to the protected constructor; the dialog, membership check and prices
 * are inherited unchanged.
 */
package cyvaren.fitpro;

import billing.StoreBilling;

/**
 * FitProSubscriptionModule through the Amazon store's billing.
 */
public class FitProSubscriptionModuleAmazon extends FitProSubscriptionModule {

    public FitProSubscriptionModuleAmazon(MainMenu mainMenu) {
        super(mainMenu, StoreBilling.AMAZON);
    }
}
