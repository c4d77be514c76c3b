// Stand-in for the app's vendored copy of the Matisse album picker: where a camera capture is
// stored (public Pictures folder or the app's own) and the FileProvider authority that shares it.
package com.peldeno.cc.common.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
