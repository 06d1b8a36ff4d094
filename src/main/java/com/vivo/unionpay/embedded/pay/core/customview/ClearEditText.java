/*
 * EditText that reports its focus state and current text length to a single OnInputListener,
 * tagged with a type string set by the caller. Focus changes and each TextWatcher callback all go
 * through notifyInputChanged, which does nothing until a listener is set.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * <p>功能: 自定义EditText, 只需要使用 setInputListener方法设置监听可以收到 输入状态改变和文本改变的回调</p>
 */

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private OnInputListener mInputListener;
    private boolean mHasFocus;
    private String mType;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own focus. Replacing this focus listener elsewhere would stop
        // focus reports.
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so that text-change reports, which carry no focus information, still send the
        // last known focus.
        mHasFocus = hasFocus;
        notifyInputChanged();
    }

    public void notifyInputChanged() {
        if (mInputListener != null) mInputListener.onInputChanged(mType, mHasFocus, getText().length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        notifyInputChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        notifyInputChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyInputChanged();
    }

    /**
     * mType starts as null and is passed back unchanged in every callback, so one listener can
     * tell several fields apart.
     */
    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setInputListener(OnInputListener listener) {
        mInputListener = listener;
    }

    /**
     * 输入状态监听接口
     */
    public interface OnInputListener {
        public void onInputChanged(String type, boolean hasFocus, int len);
    }
}
