package co.brivitia.minihabits.lib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The framework switch with a thumb that can be coloured from a colour resource. Its
 * OnCheckedChangeListener receives this view as buttonView.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mutate keeps the colour on this switch only, not on every switch sharing the drawable.
     */
    public void setThumbColorRes(int colorRes) {
        getThumbDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
    }
}
