/*
 * Wraps the caller's listener in a HintDialog listener and passes single as true, so the cancel
 * button is hidden.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.view.View;

/**
 * Message dialog with the confirm button only (R.id.dialog_button_ok); the listener dismisses it.
 */
public class HintSingleDialog extends HintDialog {

    public HintSingleDialog(Context context, int theme, final HintSingleOnClickListener listener, String message) {
        super(context, theme, new HintOnClickListener() {
            @Override
            public void OnClick(View v) {
                // A null listener is allowed; the confirm tap then does nothing.
                if (listener != null) {
                    listener.OnClick(v);
                }
            }
        }, message, true);
    }

    public interface HintSingleOnClickListener {
        void OnClick(View v);
    }
}
