/*
 * Gives subclassing activities a common base: overriding setContentView(int) makes layout
 * inflation run getFromIntent, init and setEvent in that order. The progress and alert helpers
 * each keep one dialog in a field, create it on first use, and reconfigure and reshow that same
 * instance on later calls. The remaining helpers show toasts, snackbars, a one-off OK alert and
 * the write status dialog through the support fragment manager.
 */
package com.brarodor.kopay.tagswriter.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brarodor.kopay.tagswriter.Activities.Interfaces.IBaseActivity;
import com.brarodor.kopay.tagswriter.CustomizeUI.Dialog.WriteStatusDialog;

public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity {
    /**
     * Created lazily on the first showprogressDialog call and reused after that;
     * closeProgressDialog dismisses it but keeps the instance.
     */
    ProgressDialog progressDialog;
    /**
     * Reused by the multi-argument showAlertDialog; the two-argument overload builds its own
     * dialog and leaves this field alone.
     */
    AlertDialog alertDialog;

    /**
     * The three hooks must follow super.setContentView because init and setEvent look up views
     * that exist only after inflation; getFromIntent runs first so both can use what it extracted.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getFromIntent(this.getIntent());
        init();
        setEvent();
    }

    abstract protected void init();

    protected abstract void setEvent();

    abstract protected void getFromIntent(Intent mIntent);

    /**
     * The theme and the no-title feature take effect only when the dialog is first built, so later
     * calls with another theme or title reuse the first window setup. The title must be non-null
     * because equals is called on it.
     */
    @Override
    public void showprogressDialog(String tilte, String message, boolean canclable, boolean touchoutside, final DialogInterface.OnDismissListener dismissListener, int theme) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, theme);
            if (tilte.equals("")) {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

        }

        progressDialog.setTitle(tilte);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(touchoutside);
        progressDialog.setCancelable(canclable);
        // A null listener clears the one from an earlier call; otherwise a stale listener would
        // still fire on the reused dialog.
        if (dismissListener != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss(dialogInterface);
                }
            });
        } else
            progressDialog.setOnDismissListener(null);
        progressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showAlertDialog(String tilte, String message, boolean canclable, boolean touchoutside, String negative, DialogInterface.OnClickListener negaListener, String positive, DialogInterface.OnClickListener posListener, final DialogInterface.OnDismissListener dismissListener) {
        // The builder exists only on the first call; after that the same dialog is updated, so a
        // button set earlier stays when a later call passes a null or empty label, and a null
        // title keeps the previous title.
        AlertDialog.Builder alertBuilder = null;
        if (alertDialog == null) {
            alertBuilder = new AlertDialog.Builder(this);
            alertDialog = alertBuilder.create();
        }

        if (tilte != null) {
            alertDialog.setTitle(tilte);
        }

        if (negative != null && !negative.equals("")) {
            if (negaListener != null) {
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negaListener);
            } else {
                // A no-op listener still gives the dialog a button, and clicking an AlertDialog
                // button closes it by default.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }

        if (positive != null && !positive.equals("")) {
            if (posListener != null) {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, posListener);
            } else {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }

        if (dismissListener != null) {
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss(dialogInterface);
                }
            });
        } else
            alertDialog.setOnDismissListener(null);

        // Message and cancelability are applied on every call, unlike the title and buttons, which
        // may carry over.
        alertDialog.setMessage(message);
        alertDialog.setCancelable(canclable);
        alertDialog.show();

    }

    @Override
    public void closeAlertDialog() {

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Here msg is a string resource id, resolved by Toast.makeText.
     */
    @Override
    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLongSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showShortSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Builds a new non-cancelable dialog per call, so only the OK button closes it.
     */
    @Override
    public void showAlertDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * getInstance receives the passed activity, while the dialog is attached to this activity's
     * support fragment manager under the tag complete_dialog.
     */
    @Override
    public void showWriteStatusDialog(Activity activity, String mess, Boolean status) {
        WriteStatusDialog.getInstance(activity)
                .setMessage(mess)
                .setStatus(status)
                .show(getSupportFragmentManager(), "complete_dialog");
    } //SHOW DIALOG COMPLETE WRITE
}
