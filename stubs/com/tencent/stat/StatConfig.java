/*
 * Stand-in for Tencent's MTA analytics SDK (com.tencent.stat), which no registry serves. It has no
 * debug output to turn on.
 */
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }
}
