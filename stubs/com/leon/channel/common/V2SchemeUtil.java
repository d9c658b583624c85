// Stand-in for the channel library's APK signing block reader. The block sits just before the
// zip central directory: uint64 size, id-value pairs (uint64 length, uint32 id, value), uint64 size,
// the magic "APK Sig Block 42". All numbers little-endian.
package com.leon.channel.common;

import com.leon.channel.common.verify.ApkSignatureSchemeV2Verifier.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class V2SchemeUtil {
    private static final String MAGIC = "APK Sig Block 42";

    /** The id-value pairs area of the APK's signing block. */
    public static ByteBuffer getApkSigningBlock(File apk) throws IOException, SignatureNotFoundException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = V1SchemeUtil.findEndOfCentralDirectory(file);
            if (eocd < 0) {
                throw new SignatureNotFoundException("not a zip file");
            }
            ByteBuffer eocdBytes = V1SchemeUtil.read(file, eocd, 22);
            long centralDirectory = eocdBytes.getInt(16) & 0xffffffffL;
            if (centralDirectory < 32) {
                throw new SignatureNotFoundException("no room for a signing block");
            }
            ByteBuffer footer = V1SchemeUtil.read(file, centralDirectory - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                throw new SignatureNotFoundException("no APK signing block");
            }
            // Only the footer's size is read. The library also checks that the size at the block's
            // start matches it, and fails when they differ.
            long size = footer.getLong(0);
            long start = centralDirectory - size - 8;
            if (size < 24 || start < 0) {
                throw new SignatureNotFoundException("bad APK signing block size");
            }
            return V1SchemeUtil.read(file, start + 8, (int) (size - 24));
        }
    }

    /** Splits the pairs area into id -> value. */
    public static Map<Integer, ByteBuffer> getAllIdValue(ByteBuffer pairs) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        pairs.order(ByteOrder.LITTLE_ENDIAN);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("bad id-value pair");
            }
            int id = pairs.getInt();
            int end = pairs.position() + (int) length - 4;
            ByteBuffer value = pairs.duplicate();
            value.limit(end);
            values.put(id, value.slice());
            pairs.position(end);
        }
        return values;
    }
}
