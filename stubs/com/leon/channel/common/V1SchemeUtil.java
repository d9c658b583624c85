// Stand-in for the channel library's zip-comment reader: the channel is the zip comment.
package com.leon.channel.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class V1SchemeUtil {
    /** The channel written as the APK's zip comment, or null when the comment is empty. */
    public static String readChannel(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                throw new IOException("not a zip file: " + apk);
            }
            // The whole comment is taken as the channel. The library expects the channel followed
            // by its length and its magic, which this stub neither checks nor strips.
            int length = read(file, eocd + 20, 2).getShort(0) & 0xffff;
            if (length == 0) {
                return null;
            }
            ByteBuffer comment = read(file, eocd + 22, length);
            return new String(comment.array(), StandardCharsets.UTF_8).trim();
        }
    }

    /** Offset of the end-of-central-directory record, or -1. */
    static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (long offset = length - 22; offset >= 0 && offset >= length - 22 - 0xffff; offset--) {
            if (read(file, offset, 4).getInt(0) == 0x06054b50
                    && (read(file, offset + 20, 2).getShort(0) & 0xffff) == length - offset - 22) {
                return offset;
            }
        }
        return -1;
    }

    static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
