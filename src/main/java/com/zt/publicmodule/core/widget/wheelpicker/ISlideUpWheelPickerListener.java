/*
 * Callback that receives the confirmed text and position from a slide-up picker.
 */
package com.zt.publicmodule.core.widget.wheelpicker;

public interface ISlideUpWheelPickerListener {
    /**
     * 滑轮框的点击确定事件
     */
    void onFinished(String str,int position);
}
