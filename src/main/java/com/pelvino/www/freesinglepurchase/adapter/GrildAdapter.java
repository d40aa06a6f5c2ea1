/*
 * Shows the values of one product attribute as selectable buttons and reports the chosen value
 * over EventBus as an EventPostSku carrying attribute name, value and id. resetList supplies the
 * attribute name and values and redraws. While the static isFirst flag holds, binding row 0 posts
 * that value as the default choice. A tap records the checked index, redraws so only that button
 * is highlighted, clears isFirst and posts the tapped value. setPause sets the flag directly.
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
import com.pelvino.www.freesinglepurchase.bean.EventPostSku;
import com.tandong.sa.eventbus.EventBus;

import java.util.List;

public class GrildAdapter extends BaseAdapter {

    private Context context;

    /**
     * Index of the highlighted value. Starting at 0 highlights the first value before any tap.
     */
    private int mCheckedPosition = 0;
    private String attrName;
    /**
     * The flag is static, so every instance shares it: a tap in any grid stops row-0 auto-posting
     * in all of them until setPause(true).
     */
    private static boolean isFirst = true;

    List<AttrAndValueesData.ValueesData> attrValueInfos;


    public GrildAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return attrValueInfos == null ? 0 : attrValueInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the value object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_sku_type,null);
            mViewHolder = new ViewHolder();
            mViewHolder.mText = (TextView)view.findViewById(R.id.text);
            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder)view.getTag();
        }

        final AttrAndValueesData.ValueesData data = attrValueInfos.get(position);
        if (data != null){
            // This runs on each bind of row 0 while isFirst holds, so subscribers can receive the
            // default more than once.
            if (position == 0 && isFirst){
                EventPostSku eventPostSku = new EventPostSku();
                eventPostSku.attrName = attrName;
                eventPostSku.attrValue = data.value;
                eventPostSku.valueId = data.attrId;
                EventBus.getDefault().post(eventPostSku);
            }
            mViewHolder.mText.setText(data.value);
            // A new listener is set on every bind so that it captures this row's own position and
            // value.
            mViewHolder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the choice and redraws so the highlight moves to the tapped value
                    // before the event is posted.
                    mCheckedPosition = position;
                    notifyDataSetChanged();
                    EventPostSku eventPostSku = new EventPostSku();
                    eventPostSku.attrName = attrName;
                    eventPostSku.attrValue = data.value;
                    eventPostSku.valueId = data.attrId;
                    isFirst = false;
                    EventBus.getDefault().post(eventPostSku);
                }
            });

            // Background and text colour both follow mCheckedPosition, so exactly the checked row
            // looks selected.
            mViewHolder.mText.setBackgroundResource(mCheckedPosition == position ? R.drawable.button_bg : R.drawable.button_grag_bg);
            mViewHolder.mText.setTextColor(mCheckedPosition == position ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    /**
     * Replaces the attribute name and its values; mCheckedPosition is left as it was.
     */
    public void resetList(AttrAndValueesData data) {
        this.attrName= data.attrName;
        this.attrValueInfos = data.valuees;
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView mText;
    }

    /**
     * Passing true makes the next bind of row 0 post the default again in every instance, because
     * the flag is static.
     */
    public void setPause(boolean b){
        isFirst = b;
    }
}
