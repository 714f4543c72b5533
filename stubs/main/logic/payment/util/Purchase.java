// Stand-in for the in-app billing helper's Purchase (the details of one bought item), which can't be had here: holds only the item's sku.
package logic.payment.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
