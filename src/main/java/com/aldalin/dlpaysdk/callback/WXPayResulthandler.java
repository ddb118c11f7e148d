package com.aldalin.dlpaysdk.callback;

/**
 * Brings an answer text (a weixin:// or http link, or the pay's state number) to the UI thread, as
 * DLPayResulthandler does.
 */
public abstract class WXPayResulthandler extends DLPayResulthandler {
}
