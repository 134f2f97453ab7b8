/*
 * Base for support-library dialog fragments that bind their inflated views in init.
 */
package com.brarodor.kopay.tagswriter.CustomizeUI.Dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

abstract public class BaseDialogFragment extends DialogFragment{

    abstract void init(View view);
}
