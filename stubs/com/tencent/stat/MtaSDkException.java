/*
 * Stand-in for Tencent's MTA analytics SDK (com.tencent.stat), which no registry serves.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
