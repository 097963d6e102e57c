/*
 * An EditText that tells a listener when Back is pressed while it has focus, including while the
 * soft keyboard is up.
 */
package co.brivitia.minihabits.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackPressEditText extends EditText {

    private OnBackPressListener listener;

    public BackPressEditText(Context context) {
        super(context);
    }

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // onKeyPreIme sees the key before the input method consumes it; the listener fires on both
        // down and up events, and super still runs so the keyboard closes as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        this.listener = listener;
    }

    public interface OnBackPressListener {
        public void onBackPressed();
    }

}
