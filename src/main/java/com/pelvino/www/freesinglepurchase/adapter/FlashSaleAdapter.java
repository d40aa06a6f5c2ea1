/*
 * Binds flash-sale goods to RecyclerView rows and switches each row between a progress view and a
 * countdown based on the sale status passed to setStatus. setStatus stores that status bean,
 * copies its remaining seconds into every item when the status is not "ENABLED", and redraws. Each
 * waiting row runs its own CountDownTimer kept in its holder. When that row's counter reaches
 * zero, it posts an EventBusPostData addressed to "FlashSaleFragment" on the default EventBus.
 * Tapping a row opens ShopDetailActivity with the item's goodNo and percent2.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.squareup.picasso.Picasso;
import com.tandong.sa.eventbus.EventBus;

/**
 * 名品特卖的adapter
 */

public class FlashSaleAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, FlashSaleAdapter.MyViewHolder> {
    /**
     * Null until setStatus is called. While it is null, bind skips both status branches and leaves
     * the progress and countdown visibility as it was.
     */
    private ShopData.ShopDetailData mSeckillData;
    /**
     * One field shared by every row's timer, so it holds the text most recently formatted by
     * whichever timer ticked last.
     */
    private String change1;
    private String status;

    public FlashSaleAdapter(Context context) {
        super(context);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView mTvTitle;
        private TextView mTvTime;
        private TextView mTvType;
        private TextView mTvMoney;
        int position;
        private ImageView mIvImg;
        private RoundCornerProgressBar viewProgress;
        private TextView mTvPercent;
        private RelativeLayout mRlProgress;
        private TextView mTvGo;
        /**
         * Kept on the holder so the next bind can cancel the timer started for the previous item.
         */
        public CountDownTimer countDownTimer;
        private TextView mCountDown;
        private ImageView mIvImg2;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            viewProgress = (RoundCornerProgressBar) itemView.findViewById(R.id.view_item_product_list_progress);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            mTvType = (TextView) rootView.findViewById(R.id.tv_type);
            mTvMoney = (TextView) rootView.findViewById(R.id.tv_money);
            mTvGo = (TextView) rootView.findViewById(R.id.tv_go);
            mCountDown = (TextView) rootView.findViewById(R.id.tv_countdown);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) rootView.findViewById(R.id.iv_img2);
            //进度百分比
            mTvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            mRlProgress = (RelativeLayout) itemView.findViewById(R.id.rl_progress);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flash_sale, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ShopData.ShopDetailData data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvTime.setText(data.freeLimit);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            holder.mTvPercent.setText(data.percent);

            // A rebound row stops the timer of the data it showed before.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
            }
            //判断活动是否开始
            if (mSeckillData != null) {

                // "ENABLED" is the running state: the progress bar shows and the countdown hides.
                if ("ENABLED".equals(mSeckillData.status)) {
                    holder.mRlProgress.setVisibility(View.VISIBLE);
                    holder.mCountDown.setVisibility(View.GONE);
                    // Only the exact string "100" counts as sold out, which shows the grey button
                    // and the overlay image.
                    if ("100".equals(data.percent2)) {
                        holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
                        holder.viewProgress.setBackgroundResource(R.drawable.button_grag_bg);
                        holder.mIvImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
                        holder.mIvImg2.setVisibility(View.GONE);
                    }
                } else {
                    // Any other status, including null, shows the countdown and a grey button
                    // instead of the progress bar.
                    holder.mRlProgress.setVisibility(View.GONE);
                    holder.mCountDown.setVisibility(View.VISIBLE);
                    holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
                    holder.mIvImg2.setVisibility(View.GONE);
                    //开始倒计时
                    if (data.lastSeconds != null) {
                        // A one-element array lets the anonymous timer change the captured count.
                        // parseInt throws on text that is not an integer.
                        final int[] change = {Integer.parseInt(data.lastSeconds)};
                        // A count of zero or less starts no timer.
                        if (change[0] > 0) {
                            // The timer runs for at most 10 hours (36000000 ms), ticking every
                            // 1000 ms. The shown seconds come from change[0], not from
                            // millisUntilFinished. If lastSeconds is over about 36000, the ticks
                            // stop before reaching zero. For lastSeconds "3", successive ticks
                            // show 2, 1 and 0, and the event is posted at 0.
                            holder.countDownTimer = new CountDownTimer(36000000, 1000) {
                                @Override
                                public void onTick(long l) {
                                    // Each tick takes one second off, starting from the first
                                    // tick, which CountDownTimer fires right after start.
                                    change[0] = change[0] - 1;
                                    change1 = change(change[0]);
                                    holder.mCountDown.setText("距离抢购还有：" + change1);
                                    // Once the counter reaches zero the event is posted and the
                                    // timer stops, so it is posted once.
                                    if (change[0] <= 0){  //倒计时为0时
                                        EventBusPostData busPostData = new EventBusPostData();
                                        busPostData.setWhatGo("FlashSaleFragment");
                                        busPostData.setCome("FlashSaleAdapter");
                                        EventBus.getDefault().post(busPostData);
                                        // Cancelling inside onTick stops any further ticks.
                                        cancel();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                }
                            }.start();
                        }
                    }
                }
            }
            //注意if判断
            if (!"".equals(data.percent2)) {
                // An empty string gives 0 progress; any other value must be integer text such as
                // "45".
                holder.viewProgress.setProgress(Integer.parseInt(data.percent2));
            } else {
                holder.viewProgress.setProgress(0);
            }

            //加载图片
            if (!TextUtils.isEmpty(data.listIcon)) {
                Picasso.with(mContext)
                        .load(data.listIcon)
                        .error(R.mipmap.icon_tupian_moren)
                        .fit()
                        .into(holder.mIvImg);
            } else {
                holder.mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
            }
            //判断是否需要寄回
            if (data.back) {
                holder.mTvType.setText("需寄回");
            } else {
                holder.mTvType.setText("不需寄回");
            }
            // Replaced on every bind and captures this row's item, so a recycled row opens the
            // detail page of the item it now shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("percent", data.percent2);
                    intent.putExtra("goodNo", data.goodNo);
                    mContext.startActivity(intent);
                }
            });
        }
    }



    /**
     * seckillData must be non-null, since its status is read right away. When the sale has not
     * started, every item takes its lastSeconds, so all rows count down from the same value. The
     * redraw rebinds rows, which cancels their old timers and starts new ones.
     */
    public void setStatus(ShopData.ShopDetailData seckillData) {
        mSeckillData = seckillData;
        if (!"ENABLED".equals(mSeckillData.status)) {
            String lastSeconds = mSeckillData.lastSeconds;
            if (mItemLists != null) {
                for (ShopData.ShopDetailData data : mItemLists) {
                    data.lastSeconds = lastSeconds;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Splits seconds into hours, minutes and seconds without zero padding. For example 3725 gives
     * "1 : 2 : 5", 59 gives "0 : 0 : 59", and 0 gives "0 : 0 : 0".
     */
    public String change(int second) {
        //转换后的小时数
        int hour = 0;
        //转换后的分钟数
        int minute = 0;
        //转换后的秒数
        int sec = 0;
        // The remainder after whole hours, used only when there is at least one hour.
        int temp = second % 3600;
        // For 3725, hour is 1 and temp is 125, which splits into 2 minutes and 5 seconds.
        if (second >= 3600) {
            hour = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    minute = temp / 60;
                    if (temp % 60 != 0) {
                        sec = temp % 60;
                    }
                } else {
                    sec = temp;
                }
            }
        } else {
            // Under an hour, hour stays 0 and the seconds split straight into minutes and seconds,
            // so 125 gives 2 and 5.
            minute = second / 60;
            if (second % 60 != 0) {
                sec = second % 60;
            }
        }
        //返回时分秒为单位的时间
        String result = hour + " : " + minute + " : " + sec;
        // The string has the form hour " : " minute " : " second.
        return result;
    }
}
