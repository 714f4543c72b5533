/*
 * Stream copy helpers that read until end of stream, write each chunk straight through and return
 * the byte count; neither stream is closed. The int copy and the two-argument copyLarge use a 4 KB
 * buffer, while copy with a bufferSize allocates a buffer of that size.
 */
package logic.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    public static final int EOF = -1;

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // A count above Integer.MAX_VALUE returns -1, although every byte has still been copied.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copy(InputStream is, OutputStream os,
                            final int bufferSize)
            throws IOException {

        byte[] buffer = new byte[bufferSize];

        return copyLarge(is, os, buffer);
    }

    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {

        return copy(input, output, DEFAULT_BUFFER_SIZE);
    }

    public static long copyLarge(InputStream input, OutputStream output,
                                 byte[] buffer) throws IOException {

        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
