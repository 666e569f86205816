// Replacement for the channel-info reader library the app called (not served by a public
// registry): reads the distribution channel written into the installed APK, from its signing block
// or from a META-INF/channel entry.
package apk.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    /** Signing-block entry ids that channel writers use: a JSON object, or the plain channel. */
    private static final int ID_JSON = 0x71777777;
    private static final int ID_PLAIN = 0x881155ff;

    public static class ChannelInfo {
        private final String channel;

        public ChannelInfo(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    /** The channel of the running APK, or null when none was written into it. */
    public static ChannelInfo getChannelInfo(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        try {
            String channel = fromSigningBlock(apk);
            if (channel == null) {
                channel = fromEntry(apk);
            }
            return channel == null || channel.isEmpty() ? null : new ChannelInfo(channel);
        } catch (Exception e) {
            return null;
        }
    }

    /** Walks the id-value pairs of the APK signing block, which ends where the central directory starts. */
    static String fromSigningBlock(String apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 0xFFFF + 22);
            ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long cdOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            long size = footer.getLong(0);
            ByteBuffer pairs = read(file, cdOffset - size, (int) size - 24);
            while (pairs.remaining() >= 12) {
                int pairLength = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[pairLength - 4];
                pairs.get(value);
                String text = new String(value, StandardCharsets.UTF_8);
                if (id == ID_JSON) {
                    return new JSONObject(text).optString("channel", null);
                } else if (id == ID_PLAIN) {
                    return text;
                }
            }
            return null;
        }
    }

    /** An entry META-INF/channel_NAME gives NAME; an entry META-INF/channel holds the name. */
    static String fromEntry(String apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF/channel_")) {
                    return name.substring("META-INF/channel_".length());
                } else if (name.equals("META-INF/channel")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        byte[] buffer = new byte[256];
                        int n = in.read(buffer);
                        return n <= 0 ? null : new String(buffer, 0, n, StandardCharsets.UTF_8).trim();
                    }
                }
            }
            return null;
        }
    }

    static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
