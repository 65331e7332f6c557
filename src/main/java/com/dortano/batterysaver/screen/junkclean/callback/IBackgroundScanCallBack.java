package com.dortano.batterysaver.screen.junkclean.callback;

/**
 * Callbacks for a scan that report the start, a cancellation, a running size and a finished flag.
 */
public interface IBackgroundScanCallBack {
    void onBegin();

    void onCancel();

    void onFinish(boolean finished);

    void onProgress(long size);
}
