/*
 * An edit text that drops its focus when the back key is released while the soft keyboard is up.
 */
package com.beltetia.mobile.walletcommon.ui.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public final class CustomAppCompatEditText extends AppCompatEditText {

    public CustomAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The focus is cleared only on ACTION_UP, and the super call still lets the IME close
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
