/*
 * Lists TagModel entries as card rows showing the table name, recycling row views through a holder
 * in each view's tag. setTagList replaces the list and redraws. Taps and long presses on a card
 * pass the whole row view and its TagModel to the listener.
 */
package com.brarodor.kopay.tagswriter.Adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.TagModel;

import java.util.ArrayList;
import java.util.List;

public class TableAdapter extends BaseAdapter {
    List<TagModel> mTagList = new ArrayList<>();
    Activity activity;
    OnClickListener listener;

    /**
     * Starts with the empty default list, so nothing shows until setTagList is called.
     */
    public TableAdapter(Activity activity, OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public TableAdapter(List<TagModel> mTagList, Activity activity, OnClickListener listener) {
        this.mTagList = mTagList;
        this.activity = activity;
        this.listener = listener;
    }

    public void setTagList(List<TagModel> mTagList) {
        this.mTagList = mTagList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTagList.size();
    }

    @Override
    public Object getItem(int i) {
        return mTagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id zero, so ids cannot identify items.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TagModel tagModel = (TagModel) getItem(i);
        ViewHolder vh;
        // A non-null view here is a recycled row that already carries its holder from the inflate
        // branch.
        if (view != null) {
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_table, viewGroup, false);
            vh.tv_name = view.findViewById(R.id.tv_table_name);
            vh.cv_table = view.findViewById(R.id.cv_table);
            view.setTag(vh);
        }
        vh.tv_name.setText(tagModel.getTableName());
        // Listeners are built again on each bind so a reused card reports the TagModel it now
        // shows; both pass the row view, not the card.
        final View finalView = view;
        vh.cv_table.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(finalView, tagModel);
                }
                // Consuming the long press keeps a click from firing after it.
                return true;
            }
        });
        vh.cv_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(finalView, tagModel);
                }
            }
        });
        return view;
    }

    public interface OnClickListener {
        void onClick(View v, TagModel tagModel);

        void onLongClick(View view, TagModel tagModel);
    }

    static class ViewHolder {
        TextView tv_name;
        CardView cv_table;
    }
}
