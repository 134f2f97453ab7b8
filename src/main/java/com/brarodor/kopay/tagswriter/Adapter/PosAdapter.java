/*
 * Backs a list view with an in-memory list of Pos records and builds each row from a recycled or
 * newly inflated card showing name, id and dates. Callers replace the list with setPoses, edit it
 * by id through updatePos and removeItem, or clear it with removeAll. Taps and long presses on a
 * card are forwarded with that row's Pos to the listener given at construction.
 */
package com.brarodor.kopay.tagswriter.Adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarodor.kopay.tagswriter.Model.Pos;
import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.R;

import java.util.ArrayList;
import java.util.ListIterator;

public class PosAdapter extends BaseAdapter {
    ArrayList<Pos> poses;
    Activity activity;
    OnClickListener listener;

    public PosAdapter(Activity activity, OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        poses = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object instead of copying it and does not call notifyDataSetChanged,
     * so the caller must refresh the view afterwards.
     */
    public void setPoses(ArrayList<Pos> poses) {
        this.poses = poses;
    }

    /**
     * Matches by Pos id and changes only the name of each match; each match triggers its own
     * refresh, and an id with no match changes nothing.
     */
    public void updatePos(Pos pos) {
        ListIterator<Pos> lit = poses.listIterator();
        while (lit.hasNext()) {
            Pos pos1 = lit.next();
            if (pos1.getPos_id().equals(pos.getPos_id())) {
                pos1.setPos_name(pos.getPos_name());
                notifyDataSetChanged();
            }
        }
    }
    public void removeAll()
    {
        poses = new ArrayList<>();
        notifyDataSetChanged();
    }
    public void removeItem(Pos pos)
    {
        // The iterator's own remove lets entries be deleted during the loop without a concurrent
        // modification error; every entry sharing the id is removed.
        ListIterator<Pos> lit = poses.listIterator();
        while (lit.hasNext()) {
            Pos pos1 = lit.next();
            if (pos1.getPos_id().equals(pos.getPos_id())) {
                lit.remove();
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getCount() {
        return poses.size();
    }

    @Override
    public Object getItem(int i) {
        return poses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Pos pos = (Pos) getItem(i);
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_pos, viewGroup, false);
            vh.tv_name = view.findViewById(R.id.tv_pos_name);
            vh.tv_id = view.findViewById(R.id.tv_pos_id);
            vh.tv_update_date = view.findViewById(R.id.tv_update_date);
            vh.tv_insert_date = view.findViewById(R.id.tv_insert_date);
            vh.cv_pos = view.findViewById(R.id.cv_pos);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Captured as final so the long-press handler can report the whole row view, while the
        // click handler passes on the card view it receives.
        final View finalView = view;
        // Listeners are set again on every bind, so a recycled row always reports the Pos it
        // currently shows.
        vh.cv_pos.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(finalView, pos);
                }
                // Returning true consumes the long press, so no normal click is delivered after
                // it.
                return true;
            }
        });
        vh.cv_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, pos);
                }
            }
        });
        vh.tv_name.setText(pos.getPos_name());
        MyLog.d("POS ID: " + pos.getPos_id());
        vh.tv_id.setText("POS ID: " + pos.getPos_id());
        vh.tv_update_date.setText("Update Date: " + pos.getUpdate_date());
        vh.tv_insert_date.setText("Create Date: " + pos.getInsert_date());
        return view;
    }

    public interface OnClickListener {
        void onClick(View view, Pos pos);

        void onLongClick(View view, Pos pos);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MyLog.d("notifyDataSetChanged");
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_id;
        TextView tv_update_date;
        TextView tv_insert_date;
        CardView cv_pos;
    }
}
