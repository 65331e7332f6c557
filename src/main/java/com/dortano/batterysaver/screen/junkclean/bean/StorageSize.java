/*
 * Mutable pair of a numeric value and its unit suffix, read and written through public fields.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

public class StorageSize {
    public String suffix;
    public float value;
}
