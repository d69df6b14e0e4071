package com.zt.publicmodule.core.model;

/**
 * Posted on EventBus about location: type 0 asks LocationService for a fix, 1 reports one (with
 * its longitude and latitude), 2 reports a failure.
 */
public class MessageEvent {
    private double jingdu;
    private double weidu;
    private int msgType;

    public MessageEvent(int msgType) {
        this.msgType = msgType;
    }

    public MessageEvent(double jingdu, double weidu, int msgType) {
        this.jingdu = jingdu;
        this.weidu = weidu;
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
