/*
 * Wraps one listed File with its row kind and, for directories, the number of non-empty entries
 * inside it. Two beans are equal when their files share an absolute path, which lets the adapter's
 * selection list match beans that are rebuilt on each reload.
 */
package com.peldeno.cc.modules.file.localfile;

import androidx.annotation.IntDef;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileBean implements Serializable {
    /**
     * Row kinds. Their values equal the providers' view types, and the listing sorts lower values
     * first, so directories come before files.
     */
    public static final int Type_Directory = 0;
    public static final int Type_File = 1;
    public static final int FILE_DOC = 1;
    public static final int FILE_PDF = FILE_DOC + 1;
    public static final int FILE_PPT = FILE_PDF + 1;
    public static final int FILE_XLS = FILE_PPT + 1;
    public static final int FILE_TXT = FILE_XLS + 1;
    public static final int FILE_ZIP = FILE_TXT + 1;
    public static final int FILE_VIDEO = FILE_ZIP + 1;
    public static final int FILE_MUSIC = FILE_VIDEO + 1;
    public static final int FILE_OTHER = FILE_MUSIC + 1;
    public File file;
    public int type;
    public int subFilesCount;
    private int fileType;

    @Override
    public int hashCode() {
        return file.getAbsolutePath().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileBean) {
            return file.getAbsolutePath().equals(((FileBean) obj).file.getAbsolutePath());
        }
        return super.equals(obj);
    }

    /**
     * Source-only IntDef that limits an annotated int to the FILE_ constants, which run from 1 to
     * 9.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FILE_DOC, FILE_PDF, FILE_PPT, FILE_XLS, FILE_TXT, FILE_ZIP, FILE_VIDEO, FILE_MUSIC, FILE_OTHER,})
    public @interface FileType {
    }
}
