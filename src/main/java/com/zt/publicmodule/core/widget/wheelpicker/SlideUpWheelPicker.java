/*
 * Bottom-anchored single-wheel dialog that reports the confirmed item and its index through
 * ISlideUpWheelPickerListener. The wheel's selection callback and setSelectedItemPosition update
 * index, and setWheelPickerData resets it to 0 when it falls beyond the new list. The confirm
 * click reads mList at that index. init builds the dialog without showing it, so callers set the
 * data and listener and then call setShow.
 */
package com.zt.publicmodule.core.widget.wheelpicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.DisplayUtils;

import java.util.List;

public class SlideUpWheelPicker {
    private Context context;
    private WheelPicker mWheelPicker;
    private TextView mTitle;
    private TextView mSure;
    private TextView mCacel;
    private PickerDialog dialog;
    private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;
    private List<String> mList;
    /**
     * Starts at 0 and persists across setShow calls, so a reopened dialog reports the last
     * selection.
     */
    private int index = 0;
    public SlideUpWheelPicker(Context context){
        this.context = context;
        init();
        this.context = context;
    }

    public SlideUpWheelPicker(Context context,String title){
        this.context = context;
        init();
        mTitle.setText(title);
    }

    public void init(){

        dialog = new PickerDialog(context, R.style.slideDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.slide_up_wheel_picker, null);

        //设置宽度
        layout.setMinimumWidth(10000);
        //对控件的操作
        mTitle = (TextView) layout.findViewById(R.id.title);
        mSure = (TextView) layout.findViewById(R.id.sure);
        mCacel = (TextView) layout.findViewById(R.id.cacel);
        mWheelPicker = (WheelPicker) layout.findViewById(R.id.wheel_picker);
        mWheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                index =position;
            }
        });
        mWheelPicker.setItemSpace(DisplayUtils.dip2px(context,15));

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                //回传结果
                if(iSlideUpWheelPickerListener !=null){
                    // mList must be set. New data resets the index when it is out of range.
                    iSlideUpWheelPickerListener.onFinished(mList.get(index),index);
                }
            }
        });
        mCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener; index keeps the scrolled
                // value.
                dialog.cancel();
            }
        });
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        //x,y表示相对于原始位置的偏移.
        lp.x = 0;
        lp.y = -1000;
        //显示在底部
        lp.gravity = Gravity.BOTTOM;
        w.getDecorView().getWindowVisibleDisplayFrame(new Rect());

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Unlike the double picker, the dialog is not shown here; setShow must be called to
        // display it.
        dialog.setContentView(layout);
    }


    public void setShow(){
        dialog.show();
    }

    public void setWheelPickerData(List<String> data){
        mList = data;
        mWheelPicker.setData(mList);
        // Example: index 5 with a new three-item list gives index 0 and moves the wheel to the
        // first item, while an index still in range is kept. At index 0 the check is skipped, even
        // for an empty list.
        if(index > 0 && index >= mList.size()){
            index = 0;
            mWheelPicker.setSelectedItemPosition(0);
        }
    }

    public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener iSlideUpWheelPickerListener){
        this.iSlideUpWheelPickerListener=iSlideUpWheelPickerListener;
    }

    /**
     * Sets index directly as well as moving the wheel, so a confirm right afterwards reports the
     * new position without waiting for a scroll callback.
     */
    public void setSelectedItemPosition(int position){
        if(mWheelPicker != null){
            index = position;
            mWheelPicker.setSelectedItemPosition(position);
        }
    }

    /**
     * Disables the wheel so the user cannot change the choice; confirm still reports the current
     * item.
     */
    public void fixWheelPicker(){
        mWheelPicker.setEnabled(false);
    }
}
