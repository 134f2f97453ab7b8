/*
 * A LinearLayout that shows the values of a map as a run of TextViews acting as single-choice
 * options, colouring the chosen one with the checked colour and the rest with the unchecked
 * colour. Callers set the map with setListItems and then call an updateRefreshUI overload, which
 * rebuilds all children. After that, taps move the selection and report key and text through
 * OnItemCheckedListener. Colours, margins and text size are read from XML attributes in the
 * constructor.
 */
package com.brarodor.kopay.tagswriter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CustomRadioText extends LinearLayout {

    /**
     * Keys are read as positions 0 to size-1, so the map needs contiguous keys starting at 0, and
     * a missing key gives a null label.
     */
    HashMap<Integer, String> items;
    TextView textViewChecked;
    OnItemCheckedListener onItemCheckedListener;
    LinearLayout linearLayout;

    int checkedColor;
    int uncheckedColor;
    Float textSize;
    Float marginItemLeft;
    Float marginItemRight;

    /**
     * Only the updateRefreshUI(int) overload fills this, keyed by position.
     */
    HashMap<Integer, TextView> itemViews;

    public CustomRadioText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(
                attrs, R.styleable.CustomRadioText);

        checkedColor = arr.getColor(R.styleable.CustomRadioText_itemColorChecked, Color.BLACK);
        uncheckedColor = arr.getColor(R.styleable.CustomRadioText_itemColorUnchecked, Color.GRAY);
        marginItemLeft = arr.getDimension(R.styleable.CustomRadioText_itemMarginLeft, 0);
        marginItemRight = arr.getDimension(R.styleable.CustomRadioText_itemMarginRight, 0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pixel size goes through COMPLEX_UNIT_PX, which leaves it unchanged, so textSize is
        // the attribute's size in pixels, or 0 when the attribute is absent.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(R.styleable.CustomRadioText_itemTextSize, 0), metrics);
        Log.d("CustomRadioText", textSize + "textSize");

        arr.recycle();
        itemViews = new HashMap<>();
        // While the constructor runs the view has no parent yet, so getRootView returns this view
        // and items are added directly into it unless setLinearLayout points elsewhere.
        linearLayout = (LinearLayout) getRootView();

    }

    /**
     * Rebuilds every item unchecked and then checks the last one. With an empty map nothing is
     * added and textViewChecked becomes null.
     */
    public void updateRefreshUI() {
        linearLayout.removeAllViews();
        TextView textViewItem = null;
        for (int i = 0; i < items.size(); i++) {
            textViewItem = addChildItem(items.get(i));
            setUncheck(textViewItem);
            addEventClick(textViewItem, i);
        }
        textViewChecked = textViewItem == null ? null : setCheck(textViewItem);
    }

    public void updateRefreshUI(int indexItemSelect) {
        // An out-of-range index falls back to the last item: with 5 items, both 7 and -1 become 4.
        // With an empty map the index becomes -1, no item is checked and textViewChecked keeps its
        // old value.
        if (indexItemSelect < 0 || indexItemSelect > items.size() - 1) {
            indexItemSelect = items.size() - 1;
        }
        linearLayout.removeAllViews();
        TextView textViewItem = null;
        for (int i = 0; i < items.size(); i++) {
            textViewItem = addChildItem(items.get(i));
            setUncheck(textViewItem);
            addEventClick(textViewItem, i);
            if (i == indexItemSelect) {
                textViewChecked = setCheck(textViewItem);
            }
            itemViews.put(i, textViewItem);
        }
    }


    public void setOnClickItem(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    private void addEventClick(final TextView textViewItem, final Integer key) {

        textViewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already checked does nothing. Otherwise the old item is
                // recoloured, the new one is checked, and the listener receives the position key
                // and the displayed text.
                if (textViewItem != textViewChecked) {
                    setUncheck(textViewChecked);
                    textViewChecked = textViewItem;
                    setCheck(textViewChecked);
                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onCheckedItem(key, textViewItem.getText().toString());
                    }
                }
            }
        });
    }

    private TextView addChildItem(String itemTextView) {

        TextView item = new TextView(getContext());
        item.setText(itemTextView);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The float margins are cut to whole pixels.
        params.setMargins(marginItemLeft.intValue(), 0, marginItemRight.intValue(), 0);
        item.setLayoutParams(params);

        linearLayout.addView(item, linearLayout.getChildCount());
        return item;
    }

    /**
     * Returns the item so a caller can check it and assign it in one step.
     */
    private TextView setCheck(TextView item) {
        item.setTextColor(checkedColor);
        return item;
    }

    private void setUncheck(TextView item) {
        item.setTextColor(uncheckedColor);
    }

    public interface OnItemCheckedListener {
        void onCheckedItem(Integer key, String value);
    }

    public HashMap<Integer, String> getItems() {
        return items;
    }

    public void setListItems(HashMap<Integer, String> items) {
        this.items = items;
    }

    public TextView getTextViewChecked() {
        return textViewChecked;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    /**
     * Existing children keep their colour until the next refresh or tap.
     */
    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    public int getUncheckColor() {
        return uncheckedColor;
    }

    public void setUncheckColor(int uncheckColor) {
        this.uncheckedColor = uncheckColor;
    }

}
