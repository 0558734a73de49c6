/*
 * Keeps the rows in one list that the adapter owns; getCount, getItem and getItemId all read it.
 * Ids are positions, so they are not stable across replaceData.
 */
package com.belnevex.mtsdk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list part the SDK's list adapters share: rows are replaced as a whole by replaceData.
 */
public abstract class MeritListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> data = new ArrayList<>();

    public MeritListAdapter(Context context) {
        this.mContext = context;
    }

    public void replaceData(List<T> list) {
        // Copies the rows into the adapter's own list and does not call notifyDataSetChanged, so
        // the caller must notify for the view to update. Passing null empties the list.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
