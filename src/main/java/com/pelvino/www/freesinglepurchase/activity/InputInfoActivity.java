/*
 * Edits the user's nickname: the screen opens with the "value" extra in the text field, and saving
 * sends the trimmed text to setNickname.do. On success the name is stored locally under userName
 * and handed back to the caller as a RESULT_OK intent keyed by TAG before the screen closes. On
 * failure only a toast is shown and the screen stays open. A text watcher keeps the clear icon
 * visible only while the field holds text.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.PhotoData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class InputInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the saved name is returned to the caller.
     */
    public static final String TAG = "InputInfoActivity";
    ImageView mIvBack;
    TextView mTvSave;
    EditText mEtContent;
    ImageView mIvClear;
    private String name;
    /**
     * Request parameters, reused across saves and cleared before each request.
     */
    private Map<String, String> param = new HashMap<>();
    @Override
    protected int setLayoutView() {
        return R.layout.activity_input_info;
    }

    @Override
    protected void initViews() {
        name = getIntent().getStringExtra("value");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
    }

    @Override
    protected void initData() {

        mEtContent.setText(name);
    }

    @Override
    protected void setClickEvent() {
        mTvSave.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = mEtContent.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's layout space, so the text field does not shift
                    // when it hides.
                    mIvClear.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Captured once at click time and used for the result extra. Whitespace-only input
                // trims to empty and is rejected here.
                final String value = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    Utils.showToast("请输入名字！");
                } else {
                    param.clear();
                    param.put("nickname", mEtContent.getText().toString().trim());
                    ProtocolHelp.getInstance(InputInfoActivity.this).protocolHelp(param, "setNickname.do", ProtocolManager.HttpMethod.POST, PhotoData.class, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            Utils.showToast(message);
                        }

                        @Override
                        public void success(Object object) {
                            // The stored name is read from the field again when the response
                            // arrives, while the result extra uses value captured at click time.
                            // The two match unless the text changed in between.
                            SPUtils.saveString(InputInfoActivity.this, "userName", mEtContent.getText().toString().trim());
                            Intent intent = new Intent();
                            intent.putExtra(TAG, value);
                            // The result is set before finish so the caller receives the new name
                            // once this screen closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                break;
            case R.id.iv_clear:
                // Clearing the field fires afterTextChanged, which hides the clear icon.
                mEtContent.setText("");
                break;
            default:
                break;
        }

    }
}
