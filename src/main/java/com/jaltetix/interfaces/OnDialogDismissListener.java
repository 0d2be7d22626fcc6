/*
 * LoginAsGuestFragment calls this from closeDialog, just before the dialog closes.
 */
package com.jaltetix.interfaces;

public interface OnDialogDismissListener {

    void onDialogDismiss();
}
