package com.zhaisoft.lib.wechat.VOModel;

import java.io.File;

/**
 * One file found on the storage: its name, full path, modification time, length, extension
 * (without the dot, e.g. "jpg") and kind.
 */
public class VOSDcardFile {
    public String titleIndex;
    public String pathIndex;
    public long dateIndex;
    public long sizeIndex;
    public String ext;
    public String typeIndex;
    public String fileName;

    public VOSDcardFile() {
    }

    /** Describes the given file as it is on the storage now. */
    public VOSDcardFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        titleIndex = name;
        fileName = name;
        pathIndex = file.getAbsolutePath();
        dateIndex = file.lastModified();
        sizeIndex = file.length();
        ext = dot < 0 ? "" : name.substring(dot + 1);
        typeIndex = dot < 0 ? "" : name.substring(dot);
    }
}
