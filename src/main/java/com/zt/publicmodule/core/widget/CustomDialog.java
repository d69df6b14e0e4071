/*
 * Shows a small prompt dialog with a message and two buttons. onCreate sets the layout, then
 * initView binds the buttons and the text. The left button only closes the dialog. The right
 * button closes it and then calls the listener's confirm. When isOnly is set, the left button is
 * hidden, so confirming is the only choice.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * 普通小提示弹出框
 */
public class CustomDialog extends Dialog {

    private Button btn01, btn02;
    private TextView contentText;
    private String content = null;
    private DialogListenerImpl impl;

    /**
     * Read only in initView, so it must be fixed by the constructor before the dialog is first
     * shown.
     */
    private boolean isOnly;


    public CustomDialog(Context context, int theme, String content,
                        DialogListenerImpl impl) {
        super(context, theme);
        this.content = content;
        this.impl = impl;
    }

    public CustomDialog(Context context, int theme, String content,
                        DialogListenerImpl impl, boolean isonly) {
        super(context, theme);
        this.content = content;
        this.impl = impl;
        this.isOnly = isonly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after this call, because findViewById only finds views from this
        // layout once it is set.
        this.setContentView(R.layout.dialog_plane_layout);
        // Swaps the default window background for a transparent one, so only the layout's own
        // drawing is visible.
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        initView();
    }

    public void initView() {
        btn01 = (Button) findViewById(R.id.dialog_btn01);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btn02 = (Button) findViewById(R.id.dialog_btn02);
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first, so it is already closing by the time the listener
                // reacts.
                cancel();
                impl.confirm();
            }
        });
        // 是否只执行确定事件
        if (isOnly) {
            btn01.setVisibility(View.GONE);
        }

        contentText = (TextView) findViewById(R.id.dialog_content);
        // A null content, as left by the field's default, shows as empty text.
        contentText.setText(content);
    }

    /**
     * 自定义的dialog的回调接口
     **/
    public interface DialogListenerImpl {
        void confirm();
    }

}
