package com.bratedex.app.francephrases.Utils;

/**
 * Stand-in for the app's native audio decoder, a library that is not here. It loads nothing, and
 * since the bundled database keeps its clips unencoded, PlayBuffer returns each clip as stored.
 */
public class MyJNIService {

    public static void prepare() {
    }

    public static byte[] PlayBuffer(byte[] data) {
        return data;
    }
}
