package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * Message dialog with a confirm and a cancel button. Both clicks go to the listener, which tells
 * them apart by R.id.dialog_button_ok and R.id.dialog_button_cancel and dismisses the dialog
 * itself.
 */
public class HintDialog extends Dialog {

    private HintOnClickListener listener;
    private String message;
    private boolean single;

    public HintDialog(Context context, int theme, HintOnClickListener listener, String message) {
        this(context, theme, listener, message, false);
    }

    /**
     * With single true the cancel button is hidden.
     */
    protected HintDialog(Context context, int theme, HintOnClickListener listener, String message, boolean single) {
        super(context, theme);
        this.listener = listener;
        this.message = message;
        this.single = single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(v);
                }
            }
        };
        findViewById(R.id.dialog_button_ok).setOnClickListener(click);
        Button cancel = (Button) findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(click);
        if (single) {
            cancel.setVisibility(View.GONE);
        }
    }

    public interface HintOnClickListener {
        void OnClick(View v);
    }
}
