/*
 * Holds a multipart boundary and the ASCII bytes of its opening line "--boundary\r\n" and its
 * closing line "--boundary--\r\n". All three are built once in the constructor, so callers get the
 * same arrays on every call.
 */
package com.teltedor.measure.service.avatar;

import android.text.TextUtils;

import java.util.Random;

import org.apache.http.util.EncodingUtils;

class MultipartBoundary {
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;
    private final byte[] boundaryBytes;
    private final byte[] closingBytes;

    MultipartBoundary(String boundary) {
        // A null or empty argument gets a random boundary instead.
        this.boundary = TextUtils.isEmpty(boundary) ? generateBoundary() : boundary;
        String boundaryStr = "--" + this.boundary + "\r\n";
        String boundaryStrClose = "--" + this.boundary + "--\r\n";
        boundaryBytes = EncodingUtils.getAsciiBytes(boundaryStr);
        closingBytes = EncodingUtils.getAsciiBytes(boundaryStrClose);
    }

    String getBoundary() {
        return boundary;
    }

    byte[] getBoundaryBytes() {
        return boundaryBytes;
    }

    byte[] getClosingBytes() {
        return closingBytes;
    }

    private static String generateBoundary() {
        final StringBuilder buf = new StringBuilder();
        final Random rand = new Random();
        // nextInt(11) yields 0 to 10, so the boundary is 30 to 40 characters long, each drawn from
        // the 64-character alphabet of letters, digits, hyphen and underscore.
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }
}
