/*
 * Reads an InputStream to its end into a byte array, or returns null if anything fails.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileTestUtils {

    /**
     * Copies in 1024-byte chunks: a 2500-byte stream is read as 1024, 1024 and 452 bytes, then
     * read returns -1 and all 2500 bytes are returned. An exception on read or on close gives null
     * instead of partial data.
     */
    public static byte[] getByte(InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        byte[] buffer;
        try {
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            buffer = bos.toByteArray();
        } catch (Exception e1) {
            buffer = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    buffer = null;
                }
            }
        }
        return buffer;
    }
}
