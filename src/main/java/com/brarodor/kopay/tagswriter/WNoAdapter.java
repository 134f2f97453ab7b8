/*
 * Binds a list of store records to rows that show a numbered name, an address and a radio button,
 * with at most one row checked, at selectPos. Taps on a row or on its radio button are only passed
 * to onAdapterClickListener with the position. The adapter never changes the selection itself, so
 * the caller must call setSelectPos to move the check.
 */
package com.brarodor.kopay.tagswriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;

import java.util.List;

public class WNoAdapter extends BaseAdapter {
    private List<StoreWNoModel.LstStore> lstStores;
    private Context mContext;
    private onAdapterClickListener listener;
    /**
     * -1 means no row is checked, and any value outside the list also checks none.
     */
    private int selectPos = -1;

    public WNoAdapter(List<StoreWNoModel.LstStore> lstStores, Context mContext) {
        this.lstStores = lstStores;
        this.mContext = mContext;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setListener(onAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lstStores.size();
    }

    @Override
    public Object getItem(int i) {
        return lstStores.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * selectPos is kept as it is, so it can point past a shorter list until it is reset.
     */
    public void refresh(List<StoreWNoModel.LstStore> lstStores) {
        this.lstStores = lstStores;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyHolder myHolder;
        if (view == null) {
            // The holder caches the child views in the row's tag so recycled rows skip
            // findViewById.
            myHolder = new MyHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wno, viewGroup, false);
            myHolder.tvStoreName = view.findViewById(R.id.tv_store_name);
            myHolder.tvStoreAddress = view.findViewById(R.id.tv_store_add);
            myHolder.chBox = view.findViewById(R.id.ch_box);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }

        StoreWNoModel.LstStore storeWNoModel = (StoreWNoModel.LstStore) getItem(i);
        // Numbering starts at 1, so position 0 shows as "1.".
        myHolder.tvStoreName.setText((i + 1) + ". Store name: " + storeWNoModel.getStoreName());
        myHolder.tvStoreAddress.setText("Store address: " + storeWNoModel.getAddress());
        // Cleared first because a recycled row keeps the checked state of the item it showed
        // before.
        myHolder.chBox.setChecked(false);
        if (selectPos >= 0) {
            if (i == selectPos)
                myHolder.chBox.setChecked(true);
        }
        final int position = i;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, position);
                }
            }
        });

        myHolder.chBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, position);
                }
            }
        });
        return view;
    }

    public interface onAdapterClickListener {
        void onClick(View view, int pos);
    }

    public class MyHolder {
        public TextView tvStoreName;
        public TextView tvStoreAddress;
        public RadioButton chBox;

        public MyHolder() {
        }
    }
}
