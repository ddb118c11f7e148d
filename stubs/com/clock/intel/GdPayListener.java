/*
 * Stand-in for the channel's sign-in and billing SDK (com.clock.intel), which no registry serves.
 */
package com.clock.intel;

import android.content.Intent;

public interface GdPayListener {
    void onPayResult(int requestCode, int resultCode, Intent data);
}
