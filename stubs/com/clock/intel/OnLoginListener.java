/*
 * Stand-in for the channel's sign-in and billing SDK (com.clock.intel), which no registry serves.
 */
package com.clock.intel;

public interface OnLoginListener {
    void onReslut(LgResult lgResult);
}
