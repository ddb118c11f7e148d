/*
 * Keeps one lazily created wrapper that holds the game's SDKInterface objects, with WechatSdk as
 * the only one added. It forwards each call to every one of them, in the order the list was
 * filled.
 */
package com.obrozo.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.brivirix.service.SDKInterface;
import com.brivirix.wx.WechatSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands AppActivity's start, GL view and lifecycle callbacks on to every SDKInterface the game
 * uses. The SDKs are created with the wrapper, since setGLSurfaceView comes before init.
 */
public class SDKWrapper {
    private static SDKWrapper _instance = null;
    /**
     * The list order is the order in which every forwarded call reaches the SDKs; an exception
     * from one SDK stops the call before it reaches the next.
     */
    private List<SDKInterface> sdkClasses = new ArrayList<SDKInterface>();

    /**
     * Created on the first call and kept for the process; later calls return the same object, and
     * so the same SDK list.
     */
    public static SDKWrapper getInstance() {
        if(_instance == null) {
            _instance = new SDKWrapper();
        }
        return _instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get a wrapper, and the list is
     * filled once, here.
     */
    private SDKWrapper() {
        sdkClasses.add(WechatSdk.getInstance());
    }

    /**
     * Passes the same context to every SDK, in list order; a second call initialises them again,
     * because nothing here records that init already ran.
     */
    public void init(Context context) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.init(context);
        }
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.setGLSurfaceView(view);
        }
    }

    public void onResume() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onDestroy() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    /**
     * Every SDK sees every result, whatever its requestCode, so each SDK must ignore codes it did
     * not start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onStop() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onStop();
        }
    }

    public void onBackPressed() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (SDKInterface sdk : sdkClasses) {
            sdk.onStart();
        }
    }
}
