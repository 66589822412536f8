/*
 * Decodes a stream with a fresh GifData and returns its frames, or null when decoding reports any
 * nonzero status.
 */
package com.torrazo.emojikingdom.gif;

import java.io.InputStream;

public class GifDecoder {
    public static GifData.GifFrame[] decode(final InputStream in) {
        final GifData data = new GifData();
        final int status = data.decode(in);
        if (status == 0) {
            return data.getFrames();
        }
        return null;
    }
}
