// Stand-in for com.kevin.loopview.internal.BaseLoopAdapter (kevin's loop view): one page per item,
// showing the item's image (Picasso) and reporting a click on it with its position.
package com.kevin.loopview.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BaseLoopAdapter extends PagerAdapter {
    private final Context context;
    private LoopData loopData;
    private OnItemClickListener onItemClickListener;

    public BaseLoopAdapter(Context context) {
        this.context = context;
    }

    public void setLoopData(LoopData loopData) {
        this.loopData = loopData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return loopData == null || loopData.items == null ? 0 : loopData.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = loopData.items.get(position).imgUrl;
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).fit().centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseLoopAdapter.this, v, position, position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick(PagerAdapter adapter, View view, int position, int realPosition);
    }
}
