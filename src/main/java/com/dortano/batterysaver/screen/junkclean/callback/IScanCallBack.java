package com.dortano.batterysaver.screen.junkclean.callback;

import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;

import java.util.List;

/**
 * Callbacks for a scan that report the start, a cancellation, a running size, and the list of
 * entries found when it finishes.
 */
public interface IScanCallBack {
    void onBegin();

    void onCancel();

    void onFinish(List<JunkChild> children);

    void onProgress(long size);
}
