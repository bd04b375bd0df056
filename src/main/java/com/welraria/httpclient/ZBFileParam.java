package com.welraria.httpclient;

/**
 * One file part of a multipart request: the file name sent in the part header and the bytes.
 */
public class ZBFileParam {
    private final String fileName;
    private final byte[] bytes;

    public ZBFileParam(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
