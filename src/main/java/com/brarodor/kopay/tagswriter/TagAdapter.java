package com.brarodor.kopay.tagswriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Model.Store;

import java.util.List;

/**
 * Store list with one choice: tapping a row selects its store and clears every other.
 */
public class TagAdapter extends BaseAdapter {
    private List<Store> stores;
    private Context mContext;

    public TagAdapter(List<Store> stores, Context mContext) {
        this.stores = stores;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        return stores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wno, viewGroup, false);
        }
        final Store store = stores.get(i);
        ((TextView) view.findViewById(R.id.tv_store_name)).setText(store.getStore_name());
        ((TextView) view.findViewById(R.id.tv_store_add)).setText(store.getStore_addr());
        RadioButton chBox = view.findViewById(R.id.ch_box);
        chBox.setChecked(store.isSelected());
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Store item : stores) {
                    item.setSelected(item == store);
                }
                notifyDataSetChanged();
            }
        };
        view.setOnClickListener(select);
        chBox.setOnClickListener(select);
        return view;
    }
}
