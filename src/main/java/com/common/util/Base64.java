/*
 * Reads a picture file whole into memory and returns it as Base64 text with no line breaks.
 */
package com.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class Base64 {

    /**
     * The picture file as one line of Base64, as the upload methods take it.
     */
    public static String encodeBase64Photo(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; finally closes the
            // file even when reading throws.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }
}
