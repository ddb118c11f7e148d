/*
 * Stand-in for the channel's sign-in and billing SDK (com.clock.intel), which no registry serves.
 */
package com.clock.intel;

public interface GdInitListener {
    void onInitFinish(int code, String msg);

    boolean onUpdateStart();

    boolean onUpdateEnd();
}
