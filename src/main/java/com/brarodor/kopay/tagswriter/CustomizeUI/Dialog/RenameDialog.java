/*
 * Lets the user type a new name for a POS and sends it with Rest.updatePos. The field shows the
 * current name only as a hint, while a text watcher copies each edit into pos_name and flags an
 * empty entry. When the rename button is pressed with text present, the listener hears
 * onStartRename, the name is written into the POS and the request is sent. A returned result
 * closes the dialog and reports success on OK; a failure restores the old name and shows the
 * message under the field.
 */
package com.brarodor.kopay.tagswriter.CustomizeUI.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.brarodor.kopay.tagswriter.Model.Pos;
import com.brarodor.kopay.tagswriter.Model.Response;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.Service.Rest;
import com.brarodor.kopay.tagswriter.Utils;
import com.google.gson.Gson;

/**
 * The listener and POS are set through chained setters after getInstance; setPos must come before
 * the view is built, because updateUI reads it. Recreated with its activity, it keeps the POS and
 * has no listener.
 */
@SuppressLint("ValidFragment")
public class RenameDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * May be null; each call through it is checked first.
     */
    OnRenameDialogListener renameListener;
    /**
     * Mirrors the field's text through onTextChanged and starts empty, matching the empty field.
     */
    String pos_name = "";
    Button btn_rename;
    EditText edt_rename;
    TextInputLayout til_rename;
    private Pos pos;
    /**
     * Replaced by getActivity() in onCreate, so a recreated dialog also has it for the width
     * calculation and the request.
     */
    Activity activity;

    /**
     * Used when the framework recreates the fragment; activity stays null until onCreate fills it.
     */
    public RenameDialog() {
    }

    public RenameDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The POS comes back from the JSON written in onSaveInstanceState, so after recreation it
        // is a new object, not the one the caller passed to setPos.
        if (savedInstanceState != null)
            pos = new Gson().fromJson(savedInstanceState.getString("pos"), Pos.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pos", new Gson().toJson(pos));
    }

    public RenameDialog setRenameListener(OnRenameDialogListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    /**
     * Callers chain setPos and setRenameListener on the returned dialog before showing it.
     */
    public static RenameDialog getInstance(Activity context) {

        return new RenameDialog(context);
    }

    public RenameDialog setPos(Pos pos) {
        this.pos = pos;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.layout_rename_pos, container);
        init(view);
        return view;
    }

    @Override
    protected void init(View view) {
        btn_rename = view.findViewById(R.id.btn_rename);
        edt_rename = view.findViewById(R.id.edt_rename);
        til_rename = view.findViewById(R.id.til_rename);
        setAction();
        updateUI();
    }

    private void updateUI() {
        // Only the hint is set, so the field starts empty and the button refuses to rename until
        // the user types something.
        edt_rename.setHint(pos.getPos_name());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 90% of the screen width, for example 972 pixels on a 1080-pixel screen; height
        // wraps the content.
        getDialog().getWindow().setLayout((int) (Utils.getScreenWidth(activity) * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setAction() {
        btn_rename.setOnClickListener(this);

        edt_rename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is copied on every change, so pos_name always matches the
                // field when the button is pressed.
                pos_name = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the required-name error while the field is empty and replaces it with an
                // empty message once text is present.
                if (edt_rename.getText().toString().equals("")) {
                    til_rename.setError(getString(R.string.please_insert_posname));
                } else {
                    til_rename.setError("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rename:
                // The same empty check guards the request, so a blank name is never sent.
                if (edt_rename.getText().toString().equals("")) {
                    til_rename.setError(getString(R.string.please_insert_posname));
                } else {
                    if (renameListener != null) {
                        renameListener.onStartRename();
                    }
                    // The POS is changed in place before the request; a failed update puts the old
                    // name back.
                    final String saved_name = pos.getPos_name();
                    pos.setPos_name(pos_name);
                    Rest.updatePos(pos, activity, new Rest.Callback<Response>() {
                        @Override
                        public void onResult(Response result) {
                            dismiss();
                            // The dialog closes for any returned result, but the listener hears
                            // onDismiss(pos, true) only when the result code equals OK.
                            if (result.getResultCode().equals("OK") && renameListener != null) {
                                renameListener.onDismiss(pos, true);
                            }
                        }

                        @Override
                        public void onFailure(String mess) {
                            pos.setPos_name(saved_name);
                            // The dialog stays open with the server message under the field, so
                            // the user can retry.
                            til_rename.setError(mess);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * onStartRename fires before the request is sent; onDismiss fires only after an OK result.
     */
    public interface OnRenameDialogListener {
        void onDismiss(Pos pos, boolean isSuccess);

        void onStartRename();
    }
}
