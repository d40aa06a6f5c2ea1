/*
 * Lists the attribute groups for choosing a goods variant, one row per group with its name above a
 * grid of its values. getView reuses the cached row views but creates a new GrildAdapter for the
 * row's grid on each call and fills it with resetList. The adapter made last is kept in a field so
 * setPause can forward the pause flag to it.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.AttrAndValueesData;
import com.pelvino.www.freesinglepurchase.view.MyGridView;

import java.util.List;

public class SkuListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<AttrAndValueesData> attrAndValueesDatas;
    private GrildAdapter mAdapter;
    private TextView mLabelType;
    private MyGridView mTypeGrid;

    public SkuListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // When no data is set the count is zero, so getView is never asked for a row and needs no
        // null check of its own.
        return attrAndValueesDatas==null?0:attrAndValueesDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_sku,null);
            viewHolder = new ViewHolder();
            viewHolder.mLabelType = (TextView) view.findViewById(R.id.label_type);
            viewHolder.mTypeGrid = (MyGridView) view.findViewById(R.id.type_grid);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mLabelType.setText(attrAndValueesDatas.get(i).attrName);
        // A new grid adapter is made on each call, so mAdapter ends up pointing at the one for the
        // row bound most recently.
        mAdapter = new GrildAdapter(mContext);
        viewHolder.mTypeGrid.setAdapter(mAdapter);
        AttrAndValueesData valuees = attrAndValueesDatas.get(i);
        mAdapter.resetList(valuees);
        return view;
    }

    public void setData(List<AttrAndValueesData> attrs) {
        attrAndValueesDatas = attrs;
        notifyDataSetChanged();

    }

    class ViewHolder{
        TextView mLabelType;
        MyGridView mTypeGrid;
    }

    /**
     * Reaches only the grid adapter held in mAdapter, and does nothing before the first row is
     * bound.
     */
    public void setPause(boolean isPause){
        if(mAdapter!=null){
            mAdapter.setPause(isPause);
        }
    }

}
