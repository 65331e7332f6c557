/*
 * Mutable holder of free and total counts for a storage volume, read and written through public
 * fields.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

public class SDCardInfo {
    public long free;
    public long total;
}
