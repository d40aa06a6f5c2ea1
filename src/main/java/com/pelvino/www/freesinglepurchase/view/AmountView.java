/*
 * Keeps an integer quantity clamped to 1..goods_storage and shows it in an EditText between two
 * TextView buttons built in code. A button tap steps amount by one and ignores any step that would
 * leave the range. Typed text is parsed in afterTextChanged, clamped, written back if it changed,
 * and stored. Both paths notify the listener only when amount actually changes. show writes text
 * with mSetting raised so the watcher ignores the view's own updates. The upper bound starts at 1,
 * so setGoods_storage has to be called before the stepper can go higher.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper: "-", an editable number and "+". The amount
 * stays between 1 and goods_storage; a change made by the user (buttons or typing) is reported to
 * OnAmountChangeListener with this view, while setAmount reports nothing.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    /**
     * Upper bound for amount. With the default of 1 both buttons do nothing and any typed value
     * becomes 1.
     */
    private int goods_storage = 1;
    private OnAmountChangeListener mListener;
    private TextView mBtnDecrease;
    private TextView mBtnIncrease;
    private EditText mEtAmount;
    /**
     * True only while show is writing text, so afterTextChanged skips that change instead of
     * parsing it again.
     */
    private boolean mSetting;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 28dp converted to pixels gives the square button size; the number field is 1.5 times as
        // wide.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                getResources().getDisplayMetrics());
        mBtnDecrease = button(context, "-");
        addView(mBtnDecrease, new LayoutParams(size, size));
        mEtAmount = new EditText(context);
        mEtAmount.setBackgroundColor(Color.TRANSPARENT);
        mEtAmount.setGravity(Gravity.CENTER);
        mEtAmount.setPadding(0, 0, 0, 0);
        mEtAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtAmount.setText(String.valueOf(amount));
        addView(mEtAmount, new LayoutParams(size * 3 / 2, size));
        mBtnIncrease = button(context, "+");
        addView(mBtnIncrease, new LayoutParams(size, size));
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left empty and amount keeps its last value, so clearing the
                // text does not notify the listener.
                if (mSetting || s.length() == 0) return;
                int value = Integer.parseInt(s.toString());
                // With goods_storage 5, typing "9" gives fixed 5 and the text is rewritten to "5".
                // Typing "0" gives 1.
                int fixed = Math.max(1, Math.min(value, goods_storage));
                if (fixed != value) {
                    // show re-enters this watcher through setText, but mSetting makes that nested
                    // call return at once.
                    show(fixed);
                }
                if (fixed != amount) {
                    amount = fixed;
                    if (mListener != null) mListener.onAmountChange(AmountView.this, amount);
                }
            }
        });
    }

    private TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xff333333);
        tv.setOnClickListener(this);
        return tv;
    }

    private void show(int value) {
        String text = String.valueOf(value);
        // Skipping equal text avoids moving the cursor and triggering a needless watcher call.
        if (text.equals(mEtAmount.getText().toString())) return;
        mSetting = true;
        mEtAmount.setText(text);
        // Puts the cursor after the last digit so further typing appends.
        mEtAmount.setSelection(text.length());
        mSetting = false;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the increase button counts as a decrease.
        int value = amount + (v == mBtnIncrease ? 1 : -1);
        // A step outside the range is dropped, so amount does not change and nothing is reported.
        if (value < 1 || value > goods_storage) return;
        amount = value;
        show(amount);
        if (mListener != null) mListener.onAmountChange(this, amount);
    }

    public void setGoods_storage(int goods_storage) {
        // The current amount is not re-clamped here; a lower bound takes effect on the next tap or
        // edit.
        this.goods_storage = goods_storage;
    }

    public void setAmount(int amount) {
        // The value is stored as given and the listener is not notified. show writes it under
        // mSetting, so the watcher does not act on it.
        this.amount = amount;
        show(amount);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
