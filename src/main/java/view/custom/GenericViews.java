/*
 * Builds the app's standard pop-ups from a caller's context. createSimpleDialog forwards both
 * buttons and any cancel to an optional listener, shows the dialog and returns it, so the caller
 * can dismiss it later. showDialog shows a one-button message with no callback, and
 * createSimpleToast shows a short text.
 */
package view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import logic.listeners.SimpleDialogPopUpListener;

/**
 * Plain dialogs and toasts shared by the screens.
 */
public class GenericViews {

    /**
     * A dialog with OK and Cancel; each button reports to the listener and closes the dialog.
     * Closing it with Back or a touch outside reports Cancel.
     */
    public static AlertDialog createSimpleDialog(Context ctx, String title, String message, boolean cancelable,
                                                 final SimpleDialogPopUpListener listener) {
        // The dialog is fully built and then shown before it is returned, so callers always
        // receive a dialog that is already on screen.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back and an outside touch reach this listener only when cancelable is true;
                    // with false, only the Cancel button calls onCancelButtonClick.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // A null listener is allowed; each button then only closes the dialog.
                        if (listener != null)
                            listener.onCancelButtonClick();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null)
                            listener.onConfirmButtonClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null)
                            listener.onCancelButtonClick();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The toast is not returned, so the caller cannot cancel it early.
     */
    public static void createSimpleToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with a single OK button.
     */
    public static void showDialog(Context ctx, String title, String message) {
        // The null click listener makes OK only dismiss the message.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
