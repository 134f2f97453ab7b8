/*
 * Shows a result message with a success or failure icon on a transparent window sized to 90% of
 * the screen width. Callers chain setMessage, setStatus and setDismissListener on getInstance
 * before showing it, and init reads message and status when the view is built. Message and status
 * survive recreation through the saved state bundle, and on dismissal the listener, if one is set,
 * receives the same status.
 */
package com.brarodor.kopay.tagswriter.CustomizeUI.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Utils;

/**
 * Set status before showing, because init unboxes it and a null status would throw. Recreated with
 * its activity, it keeps message and status and has no listener.
 */
@SuppressLint("ValidFragment")
public class WriteStatusDialog extends BaseDialogFragment {

    ImageView iv_status;
    TextView tv_message;

    String message;
    /**
     * Boxed and null until setStatus or a restore; onSaveInstanceState and onDismiss unbox it as
     * well, so a null value also throws there.
     */
    Boolean status;
    /**
     * Optional; onDismiss checks it before calling.
     */
    DismissListener listener;
    Activity activity;

    public WriteStatusDialog() {
    }

    public WriteStatusDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the fragment's host so that a recreated dialog, built with the no-argument
        // constructor, can still compute its width in onResume.
        activity = getActivity();
        if (savedInstanceState != null) {
            // Values written by onSaveInstanceState replace whatever the setters gave the restored
            // instance.
            message = savedInstanceState.getString("message");
            status = savedInstanceState.getBoolean("status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putBoolean("status", status);
    }

    public static WriteStatusDialog getInstance(Activity context) {

        return new WriteStatusDialog(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The default window background is cleared, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.layout_writestatus_dialog, container);
        init(view);
        return view;
    }

    @Override
    protected void init(View view) {
        tv_message = view.findViewById(R.id.tv_message_writestatus);
        tv_message.setText(message);
        iv_status = view.findViewById(R.id.iv_status_writestatus);
        // True selects the complete icon and false the fail icon.
        if (status) {
            iv_status.setImageResource(R.drawable.ic_writetag_complete);
        } else {
            iv_status.setImageResource(R.drawable.ic_writetag_fail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is recomputed on every resume and the height wraps the content.
        getDialog().getWindow().setLayout((int) (Utils.getScreenWidth(activity) * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public WriteStatusDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public WriteStatusDialog setStatus(Boolean status) {
        this.status = status;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal of the dialog, whatever closed it, and passes along the status
        // that was shown.
        super.onDismiss(dialog);
        if(listener!=null){
            listener.onDismiss(status);
        }
    }

    public WriteStatusDialog setDismissListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives a primitive boolean, so status is unboxed when this is called.
     */
    public interface DismissListener{
        void onDismiss(boolean status);
    }

}
