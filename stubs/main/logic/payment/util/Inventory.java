// Stand-in for the in-app billing helper's Inventory (the items the user owns, read from Google Play), which can't be had here: a map of purchases by sku that only this package can fill.
package logic.payment.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }
}
