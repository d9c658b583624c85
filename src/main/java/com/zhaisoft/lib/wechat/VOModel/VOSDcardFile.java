/*
 * Describes one file on the storage with public fields, filled from a File at the moment the
 * constructor runs.
 */
package com.zhaisoft.lib.wechat.VOModel;

import java.io.File;

/**
 * One file found on the storage: its name, full path, modification time, length, extension
 * (without the dot, e.g. "jpg") and kind.
 */
public class VOSDcardFile {
    public String title;
    public String path;
    public long lastModified;
    public long length;
    public String ext;
    public String type;
    public String fileName;

    public VOSDcardFile() {
    }

    /** Describes the given file as it is on the storage now. */
    public VOSDcardFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        title = name;
        fileName = name;
        path = file.getAbsolutePath();
        lastModified = file.lastModified();
        length = file.length();
        // The extension is taken after the last dot, and type keeps that dot. For example,
        // "a.b.jpg" gives ext "jpg" and type ".jpg", while "README" gives "" for both.
        ext = dot < 0 ? "" : name.substring(dot + 1);
        type = dot < 0 ? "" : name.substring(dot);
    }
}
