package com.dortano.batterysaver.screen.powersaving.utils;

/**
 * An installed apk of the power-saving list. Only its type is used so far: OptimizeCleanListAdapter
 * declares a list of it.
 */
public class AppBean {
}
