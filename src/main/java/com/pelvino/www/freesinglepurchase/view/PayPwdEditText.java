/*
 * Stacks a transparent numeric EditText over a LinearLayout of cells, both filling the view. Taps
 * land on the EditText and the keyboard types into it, while its text stays invisible. initStyle
 * has to be called to build the cells and set the length limit; until then mTvCells is empty and
 * typing neither draws dots nor finishes. After each edit the watcher shows a dot in the first
 * s.length() cells. It calls onFinish with the full text when the length equals the cell count.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay password box: a row of digit cells (one dot per entered
 * digit) over a hidden numeric EditText; OnTextFinishListener.onFinish is called once all digits
 * are entered.
 */
public class PayPwdEditText extends RelativeLayout {
    private EditText mEditText;
    private LinearLayout mCells;
    /**
     * Starts empty so the watcher's loop and finish check do nothing before initStyle.
     */
    private TextView[] mTvCells = new TextView[0];
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCells = new LinearLayout(context);
        // Added first so it draws under the EditText added next.
        addView(mCells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor leave only the cells' dots visible.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        // Number-password input brings up a digit keyboard.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mTvCells.length; i++) {
                    // With 6 cells and 2 digits, cells 0 and 1 show a dot and cells 2 to 5 are
                    // cleared, so deleting a digit also removes its dot.
                    mTvCells[i].setText(i < s.length() ? "●" : "");
                }
                // Fires each time the text reaches full length. The LengthFilter keeps it from
                // growing past that, and an empty cell array never fires.
                if (mTvCells.length > 0 && s.length() == mTvCells.length && mListener != null) {
                    mListener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * Builds pwdLength cells on bgDrawableRes, split by lines splitLineWidth dp wide, with dots of
     * pwdColorRes at pwdSizeSp.
     */
    public void initStyle(int bgDrawableRes, int pwdLength, float splitLineWidth, int splitLineColorRes,
                          int pwdColorRes, int pwdSizeSp) {
        // Old cells are cleared, so initStyle can be called again to change the length.
        mCells.removeAllViews();
        mCells.setBackgroundResource(bgDrawableRes);
        // Replaces any filters the EditText had, limiting input to pwdLength characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        // At least 1px, so a small splitLineWidth still draws a line.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                splitLineWidth, getResources().getDisplayMetrics()));
        mTvCells = new TextView[pwdLength];
        for (int i = 0; i < pwdLength; i++) {
            // A divider goes before every cell except the first, so n cells get n-1 lines.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), splitLineColorRes));
                mCells.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ContextCompat.getColor(getContext(), pwdColorRes));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSizeSp);
            // Zero width with weight 1 gives every cell an equal share of the width left after the
            // lines.
            mCells.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTvCells[i] = cell;
        }
    }

    /**
     * Callers reach the input itself through this, for example to read or clear the text.
     */
    public EditText getEditText() {
        return mEditText;
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mListener = listener;
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
