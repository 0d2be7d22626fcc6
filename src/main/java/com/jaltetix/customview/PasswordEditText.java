package com.jaltetix.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A {@link CustomEditText} for passwords: the text is hidden.
 */
public class PasswordEditText extends CustomEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
