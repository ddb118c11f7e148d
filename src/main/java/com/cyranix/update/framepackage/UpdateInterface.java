package com.cyranix.update.framepackage;

/**
 * UpdateManager's delegate: the download's progress in percent, then its end.
 */
public interface UpdateInterface {

	void downloadEnd();

	void downloading(int persent);
}
