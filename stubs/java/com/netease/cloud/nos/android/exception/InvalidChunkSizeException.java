// Stand-in for NetEase NOS's InvalidChunkSizeException (not served by a registry): a chunk size
// outside 1 byte to 4 MB.
package com.netease.cloud.nos.android.exception;

public class InvalidChunkSizeException extends Exception {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
