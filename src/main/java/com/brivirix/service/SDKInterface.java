/*
 * Declares the setup and lifecycle hooks a platform SDK module implements: init receives the
 * Android Context, and the rest mirror Activity callbacks plus a GLSurfaceView setter, so a host
 * can forward every event to each module the same way.
 */
package com.brivirix.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface SDKInterface {

	void onDestroy();

	void init(Context context);

	void onPause();

	void onResume();

	void onRestart();

	void onStop();

	void onStart();

	void onConfigurationChanged(Configuration config);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onBackPressed();

	void setGLSurfaceView(GLSurfaceView view);

	void onNewIntent(Intent intent);

}
