/*
 * Shows the goods of one category in a swipeable pager, with one TypeFragment per category and a
 * horizontal strip of category titles kept in step with it. The intent supplies the chosen
 * category and the full category list. initHorizontAdapter marks the chosen category and stores
 * its position in index, and initViewPagerAdapter then opens that page. Taps on the strip move the
 * pager, swipes update the strip's highlight and the title, and onWindowFocusChanged scrolls the
 * strip toward index. For a logged-in user the message icon gets a red dot when the server reports
 * unread messages. The activity also finishes when ShopDetailActivity posts an EventBus event
 * aimed at OrderFragment; it registers in initViews and unregisters in onDestroy.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CatListData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.HorizontalListView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeGoodsActivity extends BaseActivity{
    private HorizontalListView hl_titleView;
    private HorizonAdapter hlAdapter;
    private ViewPager vp_viewpager;
    /**
     * index is the position of the selected category in catDetailDataList. lastIndex is the
     * position the strip was last filled around, and onWindowFocusChanged compares the two to pick
     * a scroll direction.
     */
    private int index = 0;
    private int lastIndex = 0;
    private TabFragmentPagerAdapter mAdapter;
    private TextView mTvTitle;
    private ImageView mIvBack;

    private CatListData.CatDetailData catDetailData;
    private List<CatListData.CatDetailData> catDetailDataList;
    private RelativeLayout mRlMsg;  //消息
    private ImageView mHongdian;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_type_goods;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Both extras are required. The title comes from catDetailData, and the list sets the size
        // of both the strip and the pager.
        catDetailData = (CatListData.CatDetailData) getIntent().getSerializableExtra("catDetailData");
        catDetailDataList = (List<CatListData.CatDetailData>) getIntent().getSerializableExtra("catDetailDatalist");
        hl_titleView = (HorizontalListView) findViewById(R.id.hl_titleView);

        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHongdian = (ImageView)findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout)findViewById(R.id.rl_msg);

        mTvTitle.setText(catDetailData.categoryName);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        hlAdapter = new HorizonAdapter();
        hl_titleView.setAdapter(hlAdapter);

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        vp_viewpager.setAdapter(mAdapter);

        // Must run after both adapters are attached: initHorizontAdapter computes index, and
        // initViewPagerAdapter then moves the pager there.
        initHorizontAdapter();
        initViewPagerAdapter();

        //消息页面
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(TypeGoodsActivity.this, MessageActivity.class));
                }else {
                    startActivity(new Intent(TypeGoodsActivity.this, LoginActivity.class));
                }
            }
        });
        //消息小红点
        if (MyApplication.getInstance().isLogin()){
            getData();
        }else {
            mHongdian.setVisibility(View.GONE);
        }

    }

    private void initViewPagerAdapter() {
        // The pager already starts at position 0, so only a non-zero index needs a move. lastIndex
        // is set equal to index, so on first focus the strip is filled with fillListLeft(0,
        // index); for index 3, 3 > 3 is false.
        if (index != 0) {
            vp_viewpager.setCurrentItem(index);
            lastIndex = index;
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initHorizontAdapter() {
        for (int i = 0; i < catDetailDataList.size(); i++) {
            CatListData.CatDetailData item = catDetailDataList.get(i);
            // Categories are matched by categoryNo. If several match, each is flagged and the last
            // one sets index; if none matches, index stays 0 and no title is highlighted.
            if (catDetailData.categoryNo.equals(item.categoryNo)) {
                item.isSelect = true;
                index = i;
            }
        }
        hlAdapter.setDatas(catDetailDataList);
    }

    @Override
    protected void initData(){}

    //获取消息小红点
    private void getData() {
        // msgStatus.do is called with an empty parameter map.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class,new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;

                if (data != null){
                    // Any one of the four message flags shows the dot. A null response leaves the
                    // dot as it was.
                    if (data.systemMessage||data.shoppingMessage||data.promotionMessage||data.exemptionMessage){
                        mHongdian.setVisibility(View.VISIBLE);
                    }else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });

    }



    @Override
    protected void setClickEvent() {
        hl_titleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A strip tap clears every highlight, marks the tapped title and moves the pager;
                // the pager's onPageSelected then fires for a changed page and updates index.
                CatListData.CatDetailData fen = hlAdapter.getItem(position);
                if (fen != null) {
                    hlAdapter.setSelectFalse();
                    fen.isSelect = true;
                    hlAdapter.notifyDataSetChanged();
                    vp_viewpager.setCurrentItem(position);

                    mTvTitle.setText(fen.categoryName);
                }
            }
        });
        vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                CatListData.CatDetailData fen = hlAdapter.getItem(i);
                if (fen != null) {
                    hlAdapter.setSelectFalse();
                    fen.isSelect = true;
                    // Only the pager listener updates index, so the focus handler scrolls the
                    // strip to the page last shown.
                    index = i;
                    mTvTitle.setText(fen.categoryName);
                    hlAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Moving right fills the strip from the last item toward index; otherwise it fills
            // from position 0. lastIndex is then updated so the next comparison starts from here.
            if (index > lastIndex) {
                hl_titleView.fillListRight(catDetailDataList.size() - 1, index);
            } else {
                hl_titleView.fillListLeft(0, index);
            }

            lastIndex = index;
            hlAdapter.notifyDataSetChanged();
            hl_titleView.setSelection(index);

        }
    }

    private class HorizonAdapter extends BaseAdapter {
        List<CatListData.CatDetailData> titleLis;

        @Override
        public int getCount() {
            return titleLis == null ? 0 : titleLis.size();
        }

        @Override
        public CatListData.CatDetailData getItem(int i) {
            return titleLis == null ? null : titleLis.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view is not reused.
            View convertView = LayoutInflater.from(TypeGoodsActivity.this).inflate(R.layout.adapter_type_item, null);
            TextView textView = (TextView)convertView.findViewById(R.id.tv_title);
            TextView tv_line = (TextView)convertView.findViewById(R.id.tv_line);
            CatListData.CatDetailData fenlei = titleLis.get(i);
            // The selected title gets red text and a visible underline. Others get black text and
            // an INVISIBLE underline, which still takes space so the rows keep the same height.
            if (fenlei.isSelect) {
                tv_line.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.red_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_black));
                tv_line.setVisibility(View.INVISIBLE);
            }
            textView.setText(fenlei.categoryName);
            return convertView;
        }

        public void setDatas(List<CatListData.CatDetailData> titleList) {
            titleLis = titleList;
            notifyDataSetChanged();
        }

        public void setSelectFalse() {
            for (CatListData.CatDetailData catDetailData : titleLis) {
                catDetailData.isSelect=false;
            }
        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
         * each new TypeFragment receives that position's categoryNo.
         */
        @Override
        public Fragment getItem(int postion) {
            Fragment ft;
            ft = new TypeFragment();
            Bundle args = new Bundle();
            args.putString("categoryNo", catDetailDataList.get(postion).categoryNo);
            ft.setArguments(args);
            return ft;
        }

        @Override
        public int getCount() {
            // The page count equals the strip's item count, so strip positions and pager positions
            // refer to the same category.
            return catDetailDataList.size();
        }
    }

    //商品详情页下单后关闭本页面
    public void onEventMainThread(Object event){

        if(event instanceof EventBusPostData){
            EventBusPostData eventPost = (EventBusPostData)event;
            if (eventPost != null){
                // Only a post from ShopDetailActivity aimed at OrderFragment closes this screen;
                // other EventBus objects are ignored.
                if (eventPost.come.equals("ShopDetailActivity")&&eventPost.whatGo.equals("OrderFragment")){
                    finish();
                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initViews so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
