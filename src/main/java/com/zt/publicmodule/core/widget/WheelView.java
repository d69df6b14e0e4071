package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zt.publicmodule.core.widget.wheelpicker.WheelPicker;

/**
 * The wheel under the names the reminder settings use: setSelected moves it, and onSelect gets
 * the text of the item it comes to rest on.
 */
public class WheelView extends WheelPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelected(int position) {
        setSelectedItemPosition(position);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                listener.onSelect(String.valueOf(data));
            }
        });
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
