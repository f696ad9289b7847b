/*
 * Callback for a CustomDefaultDialog button press, with its text and index.
 */
package com.example.wsq.library.view.alertdialog;

public interface OnDialogClickListener {
    void onClick(CustomDefaultDialog dialog, String btnText, int which);
}
