package billing;

import java.util.HashMap;
import java.util.HashSet;

/**
 * STAND-IN for the app stores' billing services (Google Play, Amazon), which cannot be had here.
 * It answers unpaid and knows no price; only a test's own call to setPrice or setPaid changes
 * that.
 */
public class StoreBilling {

    public static final StoreBilling GOOGLE_PLAY = new StoreBilling();
    public static final StoreBilling AMAZON = new StoreBilling();

    private final HashMap<String, String> prices = new HashMap<String, String>();
    private final HashSet<String> paid = new HashSet<String>();

    /** The product's price, or null while none is known. */
    public String getPrice(String productID) {
        return prices.get(productID);
    }

    /** True only when the purchase was paid. */
    public boolean purchase(String productID) {
        return paid.contains(productID);
    }

    public void setPrice(String productID, String price) {
        if (price == null) prices.remove(productID);
        else prices.put(productID, price);
    }

    public void setPaid(String productID, boolean isPaid) {
        if (isPaid) paid.add(productID);
        else paid.remove(productID);
    }
}
