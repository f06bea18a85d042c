// Stand-in for Walle's channel reader (not served): reads the channel that Walle writes into the
// installed APK's signing block (an id-value pair with id 0x71777777 holding JSON with
// "channel"); null where the APK has no such block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk, int id) throws IOException {
        long centralDirectory = centralDirectoryOffset(apk);
        if (centralDirectory < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong();
        byte[] magic = new byte[16];
        footer.get(magic);
        if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII)) || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        // the pairs lie between the leading size field and the trailing size and magic
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (pairId == id) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Finds the zip's end of central directory record, searching back over a comment of up to 64K. */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int span = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(apk, length - span, span);
        for (int i = span - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
