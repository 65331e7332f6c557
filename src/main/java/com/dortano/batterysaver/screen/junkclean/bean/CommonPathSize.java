/*
 * Immutable pair of a file path and a size. JunkChild keeps lists of these, and the deleters walk
 * their paths.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

public class CommonPathSize {
    private final String filePath;
    private final long fileSize;

    public CommonPathSize(String filePath, long fileSize) {
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }
}
