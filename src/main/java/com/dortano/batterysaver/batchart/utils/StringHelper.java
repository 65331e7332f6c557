package com.dortano.batterysaver.batchart.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringHelper {
    /**
     * A new list without the empty and whitespace-only items, in the same order.
     */
    public static List<String> removeBlankItem(List<String> list) {
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(item.trim())) {
                result.add(item);
            }
        }
        return result;
    }
}
