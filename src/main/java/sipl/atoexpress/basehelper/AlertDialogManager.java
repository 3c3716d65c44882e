/*
 * Builds and shows modal alert dialogs whose button taps first dismiss the dialog and then call an
 * optional ICustomClickListener. Both methods follow the same steps: configure an
 * AlertDialog.Builder from the stored context, add a positive button and, only when status is
 * true, a negative one, swallow the back key, forbid cancelling by touching outside, then show the
 * dialog unless the owning Activity is finishing. Because the back key and outside touches are
 * blocked, pressing a button is the only way the user can close the dialog.
 */
package sipl.atoexpress.basehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class AlertDialogManager {

    /**
     * Used both to build dialogs and, cast to Activity, to check whether it is finishing, so it
     * must be an Activity instance.
     */
    Context context;

    public AlertDialogManager(Context context) {
        this.context = context;

    }

    /**
     * @param title            -- Title of Dialog
     * @param message          - message of Dialog
     * @param status is status true than show no otherwise invisible
     *               cancel button
     * @param positiveListener -- Positive click event
     */
    public void showDialog(String title, String message, boolean status,
                           final ICustomClickListener positiveListener, final ICustomClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        // In either branch the dialog is dismissed before any listener runs; a null listener just
        // closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (positiveListener != null) {
                    arg0.dismiss();
                    positiveListener.onClick();

                } else {
                    arg0.dismiss();

                }
            }
        });
        // With status false the dialog has only the OK button.
        if (status) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    if (negativeListener != null) {
                        arg0.dismiss();
                        negativeListener.onClick();
                    } else {
                        arg0.dismiss();
                    }
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                // Returning true consumes the back key so it cannot close the dialog; every other
                // key is left to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                }
                return false;
            }
        });
        Dialog date = builder.create();
        date.setCanceledOnTouchOutside(false);
        // No dialog is shown for a finishing Activity; a context that is not an Activity makes
        // this cast throw ClassCastException.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if (!date.isShowing()) {
                date.show();
            }
        }
    }

    public void showDialogWithButtonTitle(String cancelButtonTitle, String okButtonTitle, String title, String message, boolean status,
                                          final ICustomClickListener positiveListener, final ICustomClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        // The first title argument labels the positive button, which calls positiveListener; the
        // second labels the negative button, which calls negativeListener.
        builder.setPositiveButton(cancelButtonTitle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (positiveListener != null) {
                    arg0.dismiss();
                    positiveListener.onClick();

                } else {
                    arg0.dismiss();

                }
            }
        });

        // Same rule as in showDialog: the second button exists only when status is true.
        if (status) {
            builder.setNegativeButton(okButtonTitle, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    if (negativeListener != null) {
                        arg0.dismiss();
                        negativeListener.onClick();
                    } else {
                        arg0.dismiss();
                    }
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        Dialog date = builder.create();
        date.setCanceledOnTouchOutside(false);
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if (!date.isShowing()) {
                date.show();
            }

        }

    }

}
