/*
 * Full-screen pop-up window offering three text options over a translucent dark background. The
 * constructor inflates layout_head_bottom, sets this as click listener on the three TextViews and
 * makes the window focusable so it takes input. onClick passes a type code to the cameraListener
 * set through setmListener, then dismisses the window. setmListener must be called before the user
 * taps either of the first two options, because onClick calls mListener directly.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;

public class HeadPopWindow extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    private TextView mTvTakePhoto;
    private TextView mTvLocal;
    private TextView mTvCancel;
    private cameraListener mListener;

    public HeadPopWindow(Context context) {
        super(context);

        mContext = context;
        View view = View.inflate(context, R.layout.layout_head_bottom, null);
        mTvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        mTvLocal = (TextView) view.findViewById(R.id.tv_select_from_local);
        mTvCancel = (TextView) view.findViewById(R.id.tv_head_cancel);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB colour with alpha 0xB0 over black, giving a partly transparent dark backdrop.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        mTvTakePhoto.setOnClickListener(this);
        mTvLocal.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The take-photo view sends 3 and the local view sends 1. Cancel sends nothing and only
        // dismisses.
        if (view == mTvTakePhoto){
            mListener.onClick(3);
            dismiss();
        }else if (view == mTvLocal){
            mListener.onClick(1);
            dismiss();
        }else if (view == mTvCancel){
            dismiss();
        }
        dismiss();
    }

    public void setmListener(cameraListener mListener) {
        this.mListener = mListener;
    }

    public interface cameraListener {
        void onClick(int type);
    }

}
