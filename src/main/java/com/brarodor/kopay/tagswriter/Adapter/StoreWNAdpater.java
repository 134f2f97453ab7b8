/*
 * Adapts a list of store entries to card rows showing name and address, reusing row views through
 * a holder kept in each view's tag. setListStore swaps the backing list and refreshes the view.
 * Taps on the card or its image and long presses on the card all pass the whole row view and that
 * row's store to the listener.
 */
package com.brarodor.kopay.tagswriter.Adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel.LstStore;
import com.brarodor.kopay.tagswriter.R;

import java.util.ArrayList;
import java.util.List;

public class StoreWNAdpater extends BaseAdapter {
    Activity mActivity;
    OnClickListener listener;

    /**
     * The list stays at the empty field default, so getCount returns zero until setListStore is
     * called.
     */
    public StoreWNAdpater(Activity mActivity, OnClickListener clickListener) {
        this.mActivity = mActivity;
        this.listener = clickListener;
    }

    List<LstStore> mListStore = new ArrayList<>();

    /**
     * This constructor sets no listener, so every click and long press on the rows it builds is
     * ignored.
     */
    public StoreWNAdpater(List<LstStore> mListStore, Activity mActivity) {
        this.mListStore = mListStore;
        this.mActivity = mActivity;
    }

    /**
     * Replaces the list reference rather than its contents, and redraws at once.
     */
    public void setListStore(List<LstStore> mListStore) {
        this.mListStore = mListStore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListStore.size();
    }

    @Override
    public Object getItem(int i) {
        return mListStore.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of zero.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_store, viewGroup, false);
            vh = new ViewHolder();
            vh.tvStoreAddress = view.findViewById(R.id.tv_store_address);
            vh.tvStorename = view.findViewById(R.id.tv_store_name);
            vh.cvStore = view.findViewById(R.id.cv_store);
            vh.img = view.findViewById(R.id.img);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final LstStore store = (LstStore) getItem(position);
        vh.tvStorename.setText(store.getStoreName());
        vh.tvStoreAddress.setText(store.getAddress());
        final View finalView = view;
        vh.cvStore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(finalView, store);
                }
                // True consumes the long press so no click follows it.
                return true;
            }
        });
        vh.cvStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(finalView, store);
                }
            }
        });
        // The image uses the same onClick callback as the card, so the listener cannot tell the
        // two apart.
        vh.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(finalView, store);
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView tvStorename;
        TextView tvStoreAddress;
        CardView cvStore;
        ImageView img;
    }

    public interface OnClickListener {
        void onClick(View view, LstStore store);

        void onLongClick(View view, LstStore store);
    }
}
