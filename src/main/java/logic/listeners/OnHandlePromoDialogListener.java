/*
 * Callback interface whose onBuyItem receives a price passed as a string.
 */
package logic.listeners;

public interface OnHandlePromoDialogListener {
    void onBuyItem(String price);
}
