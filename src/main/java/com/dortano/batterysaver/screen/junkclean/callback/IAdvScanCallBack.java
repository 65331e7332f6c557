/*
 * Callbacks for a scan. They report the start, a cancellation, running sizes for two categories,
 * the path being scanned, and two lists of entries when the scan finishes.
 */
package com.dortano.batterysaver.screen.junkclean.callback;

import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;

import java.util.List;

public interface IAdvScanCallBack {
    void onBegin();

    void onCancel();

    void onFinish(List<JunkChild> list, List<JunkChild> list2);

    void onProgressAdSpam(long size);

    void onProgressObsoleteAPK(long size);

    void onProgressShowPath(String path);
}
