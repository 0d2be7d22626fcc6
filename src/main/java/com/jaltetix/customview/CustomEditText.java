package com.jaltetix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its back listener when Back is pressed while it is being edited (the
 * keyboard goes away), so the screen can drop the focus.
 */
public class CustomEditText extends AppCompatEditText {

    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener mBackListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null) {
            mBackListener.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
