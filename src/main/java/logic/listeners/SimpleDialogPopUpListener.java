/*
 * Callback pair fired by a dialog's confirm and cancel button clicks.
 */
package logic.listeners;

public interface SimpleDialogPopUpListener {

    void onConfirmButtonClick();
    void onCancelButtonClick();
}
