/*
 * Contract for supplying views by index: an item count, an item view and an empty filler view that
 * may reuse convertView, plus DataSetObserver registration for data changes.
 */
package com.pelvino.www.freesinglepurchase.adapter.wheelviewadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    View getEmptyItem(View convertView, ViewGroup parent);

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
