/*
 * Feeds an expandable list in which each group is a StoreExpand header and its children are the
 * entries in that group's store list. Group rows show the header text; child rows show the store
 * name and address. A tap on a child row passes its StoreArea to the shared listener. Row views
 * are recycled through holders kept in each view's tag.
 */
package com.brarodor.kopay.tagswriter.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Adapter.Interface.OnClickListener;
import com.brarodor.kopay.tagswriter.Adapter.Model.StoreExpand;
import com.brarodor.kopay.tagswriter.Model.StoreArea;
import com.brarodor.kopay.tagswriter.R;

import java.util.ArrayList;

public class StoresExpandAdapter extends BaseExpandableListAdapter {
    Activity activity;
    ArrayList<StoreExpand> headers;
    OnClickListener listener;

    /**
     * The headers list is kept by reference, and nothing here refreshes the view when that list
     * changes.
     */
    public StoresExpandAdapter(ArrayList<StoreExpand> headers, Activity activity, OnClickListener listener) {
        this.headers = headers;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getChildrenCount(int i) {
        // Children come straight from the group's stores list, so that list must not be null.
        return headers.get(i).getStores().size();
    }

    @Override
    public Object getChild(int i, int i1) {
        return headers.get(i).getStores().get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are only the index within their group, so the same id repeats across groups;
        // hasStableIds returns false to match.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, final boolean b, View view, ViewGroup viewGroup) {
        // The cast assumes every element of a group's stores list is a StoreArea.
        final StoreArea storeArea = (StoreArea) getChild(i, i1);
        ChildViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_childexpand_store, viewGroup, false);
            vh = new ChildViewHolder();
            vh.tv_store_name = view.findViewById(R.id.tv_store_name);
            vh.tv_store_add = view.findViewById(R.id.tv_store_add);
            view.setTag(vh);
        } else {
            vh = (ChildViewHolder) view.getTag();
        }
        vh.tv_store_name.setText(storeArea.getStore().getStore_name());
        vh.tv_store_add.setText(storeArea.getStore().getStore_addr());
        // The handler is set on the whole row and built again on each bind, so a recycled view
        // reports the child it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(storeArea);
                }
            }
        });
        return view;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public Object getGroup(int i) {
        return headers.get(i);
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        final StoreExpand storeExpand = (StoreExpand) getGroup(i);
        GroupViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_groupexpand_store, viewGroup, false);
            vh = new GroupViewHolder();
            vh.tv_header = view.findViewById(R.id.tv_header);
            view.setTag(vh);
        } else {
            vh = (GroupViewHolder) view.getTag();
        }
        vh.tv_header.setText(storeExpand.getHeader());
        return view;
    }

    static class GroupViewHolder {
        TextView tv_header;
    }

    static class ChildViewHolder {
        TextView tv_store_name;
        TextView tv_store_add;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are marked not selectable; taps are handled by the click listener set on each
        // row instead.
        return false;
    }
}
