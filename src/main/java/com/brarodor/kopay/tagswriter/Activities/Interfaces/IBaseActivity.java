/*
 * Declares the user-feedback calls an activity offers: short and long snackbars tied to a view,
 * toasts from a resource id or a string, a write-result dialog, and progress and alert dialogs
 * with matching close calls.
 */
package com.brarodor.kopay.tagswriter.Activities.Interfaces;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public interface IBaseActivity {
    void showShortSnackbar(final View view, final String msg);

    void showLongSnackbar(final View view, final String msg);

    void showToast(int strId);

    void showToast(String str);

    void showWriteStatusDialog(Activity activity, String msg, Boolean isSucess);

    void showprogressDialog(String title, String message, boolean cancel, boolean touchoutside, DialogInterface.OnDismissListener onDismissListener, int theme);

    /**
     * The long overload takes button labels with their click listeners and a dismiss listener; the
     * two-argument overload takes only a title and a message.
     */
    void showAlertDialog(String title, String message, boolean cancel, boolean touchoutside, String negative, DialogInterface.OnClickListener negaListener, String positive, DialogInterface.OnClickListener posListener, DialogInterface.OnDismissListener onDismissListener);

    void showAlertDialog(String title, String message);

    void closeProgressDialog();

    void closeAlertDialog();
}
