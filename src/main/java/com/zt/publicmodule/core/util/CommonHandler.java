package com.zt.publicmodule.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes each message on to its owner. The owner is held weakly, so a
 * pending message does not keep a closed page alive; messages arriving after it is gone are
 * dropped.
 */
public class CommonHandler extends Handler {

	public interface MessageHandler {
		void handleMessage(Message msg);
	}

	private final WeakReference<MessageHandler> mMessageHandler;

	public CommonHandler(MessageHandler msgHandler) {
		super(Looper.getMainLooper());
		mMessageHandler = new WeakReference<MessageHandler>(msgHandler);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageHandler handler = mMessageHandler.get();
		if (handler != null) {
			handler.handleMessage(msg);
		}
	}
}
