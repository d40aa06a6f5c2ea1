/*
 * Title bar built from the title_bar layout, with an image and a text view on each of the left,
 * centre and right sides. All three constructors inflate that layout into this LinearLayout and
 * look up the child views once in initView. The six getters for the image and text views also make
 * their view visible. Each text, colour, icon and listener setter goes through those getters, so
 * using one shows that side's view as a side effect. The container getters and setBackgroundColor
 * act on the inner views without changing visibility.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;

public class TitleBar extends LinearLayout {
	// 左边
	private ImageView mImgBtnLeft;
	private TextView mTvLeft;

	// 中间
	private ImageView mImgCenter;
	private TextView mTvCenter;

	// 右边
	private ImageView mImgBtnRight;
	private TextView mTvRight;

	private RelativeLayout mRlTitleViewRoot;

	private LinearLayout mLlTitleLeft;// 左边父容器
	private LinearLayout mLlTitleCenter;// 中间父容器
	private LinearLayout mLlTitleRight;// 右边父容器

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化View
	 */
	private void initView(Context context) {
		// attachToRoot true adds the inflated views as children of this bar, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar,
				this, true);

		mImgBtnLeft = (ImageView) findViewById(R.id.view_title_btnLeft);
		mTvLeft = (TextView) findViewById(R.id.view_title_txtLeft);

		mImgCenter = (ImageView) findViewById(R.id.view_title_imgCenter);
		mTvCenter = (TextView) findViewById(R.id.view_title_txtCenter);

		mImgBtnRight = (ImageView) findViewById(R.id.view_title_btnRight);
		mTvRight = (TextView) findViewById(R.id.view_title_txtRight);

		mRlTitleViewRoot = (RelativeLayout) findViewById(R.id.rl_title_view_root);
		mLlTitleLeft = (LinearLayout) findViewById(R.id.ll_title_view_left);
		mLlTitleCenter = (LinearLayout) findViewById(R.id.ll_title_view_center);
		mLlTitleRight = (LinearLayout) findViewById(R.id.ll_title_view_right);

	}

	/**
	 * 设置颜色背景
	 * 
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Colours the inflated root RelativeLayout instead of this LinearLayout;
		// super.setBackgroundColor is not called.
		getmRlTitleViewRoot().setBackgroundColor(color);
	}

	/**
	 * 设置左边Icon
	 * 
	 * @param iconId
	 */
	public void setTxtLeftIcon(int iconId) {
		Drawable arrowLeft = getResources().getDrawable(iconId);
		// setCompoundDrawables needs drawables whose bounds are already set, so the bounds are set
		// here to the drawable's minimum size.
		arrowLeft.setBounds(0, 0, arrowLeft.getMinimumWidth(),
				arrowLeft.getMinimumHeight());
		getmTvLeft().setCompoundDrawables(arrowLeft, null, null, null);
	}

	/**
	 * 设置左边TextView字体颜色
	 * 
	 * @param color
	 */
	public void setTextLeftColor(int color) {
		getmTvLeft().setTextColor(color);
	}

	/**
	 * 设置右边TextView字体颜色
	 * 
	 * @param color
	 */
	public void setTextRightColor(int color) {
		getmTvRight().setTextColor(color);
	}

	/**
	 * 设置中间TextView字体颜色
	 * 
	 * @param color
	 */
	public void setTextCenterColor(int color) {
		getmTvCenter().setTextColor(color);
	}

	/**
	 * 设置右边Icon
	 * 
	 * @param iconId
	 */
	public void setTxtRightIcon(int iconId) {
		Drawable arrowRight = getResources().getDrawable(iconId);
		arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(),
				arrowRight.getMinimumHeight());
		// Clearing the text leaves only the icon on the right view; setTxtLeftIcon keeps the left
		// view's existing text.
		getmTvRight().setText("");
		getmTvRight().setCompoundDrawables(null, null, arrowRight, null);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleText
	 */
	public void setCenterTitle(String titleText) {
		getmTvCenter().setText(titleText);
	}

	/**
	 * 设置左边标题
	 *
	 * @param leftText
	 */
	public void setLeftTitle(String leftText) {
		getmTvLeft().setText(leftText);
	}

	/**
	 * 设置右边标题
	 * 
	 * @param rightText
	 */
	public void setRightTitle(String rightText) {
		getmTvRight().setText(rightText);
	}

	/**
	 * 设置Title 左边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setLeftTxtListener(View.OnClickListener listener) {
		getmTvLeft().setOnClickListener(listener);
	}

	/**
	 * 设置中间事件
	 *
	 * @param listener
	 */
	public void setCenterTxtListener(View.OnClickListener listener) {
		getmTvCenter().setOnClickListener(listener);
	}

	/**
	 * 设置Title 右边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setRightTxtListener(View.OnClickListener listener) {
		getmTvRight().setOnClickListener(listener);
	}

	/**
	 * Each of the six view getters forces its view to VISIBLE before returning it, so fetching a
	 * view only to read it also shows it.
	 */
	public ImageView getmImgBtnLeft() {
		mImgBtnLeft.setVisibility(View.VISIBLE);
		return mImgBtnLeft;
	}

	public TextView getmTvLeft() {
		mTvLeft.setVisibility(View.VISIBLE);
		return mTvLeft;
	}

	public ImageView getmImgCenter() {
		mImgCenter.setVisibility(View.VISIBLE);
		return mImgCenter;
	}

	public TextView getmTvCenter() {
		mTvCenter.setVisibility(View.VISIBLE);
		return mTvCenter;
	}

	public ImageView getmImgBtnRight() {
		mImgBtnRight.setVisibility(View.VISIBLE);
		return mImgBtnRight;
	}

	public TextView getmTvRight() {
		mTvRight.setVisibility(View.VISIBLE);
		return mTvRight;
	}

	public RelativeLayout getmRlTitleViewRoot() {
		return mRlTitleViewRoot;
	}

	public LinearLayout getmLlTitleLeft() {
		return mLlTitleLeft;
	}

	public LinearLayout getmLlTitleCenter() {
		return mLlTitleCenter;
	}

	public LinearLayout getmLlTitleRight() {
		return mLlTitleRight;
	}


}
