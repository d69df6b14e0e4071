/*
 * Bottom-anchored dialog with two wheels whose confirm button reports the left and right choices
 * joined by a colon. Each wheel's selection listener stores its position in indexleft or
 * indexRgiht, and the confirm click reads mList and mList2 at those positions. Both lists must
 * therefore be set with setWheelPickerData and setWheelPickerData2 before confirming. Unlike the
 * single picker, init already shows the dialog, so constructing one opens it, and setShow only
 * reopens it after a cancel.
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

public class SlideUpDoubleWheelPicker {
    private Context context;
    private WheelPicker mWheelPicker;
    private WheelPicker mWheelPicker2;
    private TextView mTitle;
    private TextView mSure;
    private TextView mCacel;
    private PickerDialog dialog;
    private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;
    private List<String> mList;
    private List<String> mList2;
    /**
     * Both start at 0, matching the first item, and change only through the wheels' selection
     * callbacks; new data does not reset them.
     */
    private int indexleft=0;
    private int indexRgiht=0;
    public SlideUpDoubleWheelPicker(Context context){
        this.context = context;
        init();
        this.context = context;
    }

    public SlideUpDoubleWheelPicker(Context context,String title){
        this.context = context;
        init();
        mTitle.setText(title);
    }

    public void init(){

        dialog = new PickerDialog(context, R.style.slideDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.slide_up_double_wheel_picker, null);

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
                indexleft =position;
            }
        });
        mWheelPicker.setItemSpace(DisplayUtils.dip2px(context,15));


        mWheelPicker2 =(WheelPicker) layout.findViewById(R.id.wheel_picker2);
        mWheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                indexRgiht=position;
            }
        });
        mWheelPicker2.setItemSpace(DisplayUtils.dip2px(context,15));


        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                //回传结果
                if(iSlideUpWheelPickerListener !=null){
                    // With left "10" and right "30" selected the text is "10:30"; the position
                    // argument is always 0.
                    iSlideUpWheelPickerListener.onFinished(mList.get(indexleft)+":"+mList2.get(indexRgiht),0);
                }
            }
        });
        mCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The window is anchored to the bottom with these params, which are handed to the dialog
        // through onWindowAttributesChanged before the content is set.
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        //x,y表示相对于原始位置的偏移.
        lp.x = 0;
        lp.y = -1000;
        //显示在底部
        lp.gravity = Gravity.BOTTOM;
        w.getDecorView().getWindowVisibleDisplayFrame(new Rect());

        dialog.onWindowAttributesChanged(lp);
        // Touching outside cancels the dialog without calling the listener, just as the cancel
        // button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // Shown here, so the dialog is visible as soon as either constructor returns; the titled
        // constructor sets its title on the dialog that is already showing.
        dialog.show();
    }


    public void setShow(){
        dialog.show();
    }

    public void setWheelPickerData(List<String> data){
        mList = data;
        mWheelPicker.setData(mList);
    }
    public void setWheelPickerData2(List<String> data){
        mList2 = data;
        mWheelPicker2.setData(mList2);
    }

    public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener iSlideUpWheelPickerListener){
        this.iSlideUpWheelPickerListener=iSlideUpWheelPickerListener;
    }

    /**
     * Only the left wheel is disabled; the right one stays scrollable.
     */
    public void fixWheelPicker(){
        mWheelPicker.setEnabled(false);
    }
}
