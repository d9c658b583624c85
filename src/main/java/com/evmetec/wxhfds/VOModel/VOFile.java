package com.evmetec.wxhfds.VOModel;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * The constructor does not set the extra fields, so path2 stays null and size stays 0 until
 * assigned.
 */
public class VOFile extends File {
    public static final long serialVersionUID = 731373051302276223L;

    public String path2;
    public long size;

    /**
     * @param pathname A pathname string
     * @throws NullPointerException If the {@code pathname} argument is {@code null}
     */
    public VOFile(@NonNull String pathname) {
        super(pathname);
    }
}
