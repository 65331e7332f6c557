package com.dortano.batterysaver.model.entity;

/**
 * A package that the optimize screens and background checks leave alone.
 */
public class WhiteListEntity {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
