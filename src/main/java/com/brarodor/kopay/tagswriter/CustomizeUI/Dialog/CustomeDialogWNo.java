/*
 * Shows an information dialog for one of three sources: a store list entry, a store with its tag,
 * or a POS. Each constructor fills only the fields for its source. onCreate inflates the layout,
 * then chooses labels and values according to which of tagModel, mPos and store are non-null. The
 * cancel button reports to the dismiss listener and then closes the dialog.
 */
package com.brarodor.kopay.tagswriter.CustomizeUI.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Model.Pos;
import com.brarodor.kopay.tagswriter.Model.Store;
import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.TagModel;

public class CustomeDialogWNo extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog d;
    private Button   btnCancel;
    private TextView tvStoreName;
    private TextView tvStoreAdd;
    private TextView tvTableName;
    private TextView tvId;
    private TextView tvAddress;
    private TextView tvName;
    /**
     * Which of these four are set depends on the constructor used, and onCreate branches on
     * exactly that.
     */
    private StoreWNoModel.LstStore lstStore = null;
    private Store store = null;
    TagModel tagModel = null;
    Pos mPos = null;
    DialogInterface.OnDismissListener listener;

    @SuppressLint("ResourceAsColor")
    public CustomeDialogWNo(Activity activity, Pos pos , DialogInterface.OnDismissListener listener) {
        super(activity);
        this.activity = activity;
        mPos = pos;
        this.listener = listener;
        // Not cancelable, so the back key and outside taps do not close the dialog and the cancel
        // button path is the one that notifies the listener.
        this.setCancelable(false);
    }

    public CustomeDialogWNo(Activity activity, Store mStore,TagModel mTagModel, DialogInterface.OnDismissListener listener) {
        super(activity);
        this.activity = activity;
        this.store = mStore;
        this.setCancelable(false);
        this.listener = listener;
        this.tagModel = mTagModel;
    }


    public CustomeDialogWNo(Activity activity, StoreWNoModel.LstStore lstStore, DialogInterface.OnDismissListener listener) {
        super(activity);
        this.activity = activity;
        this.lstStore = lstStore;
        this.listener = listener;
        this.setCancelable(false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_wno);
        btnCancel = findViewById(R.id.btn_cancel);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreAdd = findViewById(R.id.tv_store_add);
        tvTableName = findViewById(R.id.tv_table_name);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvId = findViewById(R.id.tv_id);
        // Reached through the list-entry constructor, which sets lstStore and leaves both tagModel
        // and mPos null; the ID and table rows are hidden because a list entry fills only name and
        // address.
        if (tagModel==null&&mPos==null){
            tvStoreName.setText(lstStore.getStoreName());
            tvStoreAdd.setText(lstStore.getAddress());
            tvId.setVisibility(View.GONE);
            tvTableName.setVisibility(View.GONE);

        }else {
            // The Pos constructor leaves store null, so this block runs only for the store-and-tag
            // constructor; tagModel is read here and must be non-null.
            if (store != null){
                tvAddress.setText("Store address:");
                tvId.setText("Table name:");
                tvStoreName.setText(store.getStore_name());
                tvStoreAdd.setText(store.getStore_addr());
                tvTableName.setText(tagModel.getTableName());
                btnCancel.setBackgroundResource(R.color.ln_ordertag);
            }
        }
        // Runs after the branch above and overrides its labels; the views are reused, so the
        // store-name view shows the POS name, the address view the POS ID and the table view the
        // store ID.
        if (mPos != null){
            tvAddress.setText("POS ID:");
            tvName.setText("POS name:");
            tvId.setText("Store ID:");
            tvStoreName.setText(mPos.getPos_name());
            tvStoreAdd.setText(mPos.getPos_id());
            tvTableName.setText(mPos.getStore_id());
            btnCancel.setBackgroundResource(R.color.s2pay_colorPrimary);
        }

        btnCancel.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancel:
                // The listener, which must not be null, is told first and receives this dialog;
                // dismiss follows.
                listener.onDismiss(this);
                dismiss();
                break;
            default:
                break;
        }
    }
}
