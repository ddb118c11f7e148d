package com.aldalin.dlpaysdk.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings a pay's answer to the UI thread: a message's obj is the answer, and its data's "msg" the
 * text that goes with it.
 */
public abstract class DLPayResulthandler extends Handler {

    public DLPayResulthandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Hands a pay's answer, with its text, to onResult on the UI thread.
     */
    public void sendResult(String payResult, String msg) {
        Message message = obtainMessage(0, payResult);
        message.getData().putString("msg", msg);
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        onResult((String) msg.obj, msg.getData().getString("msg"));
    }

    protected abstract void onResult(String payResult, String msg);
}
