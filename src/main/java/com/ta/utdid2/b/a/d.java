/*
 * Turns a store name into name.xml inside one folder, so "a" becomes a.xml there, and opens that
 * file as a b.
 */
package com.ta.utdid2.b.a;

import java.io.File;

/**
 * 外部存储卡上的一个文件夹，其中每个key-value pairs存储保存为一个文件。
 */
public class d {
	private String mDirPath = "";		// 文件夹路径

	public d(String dirPath) {
		mDirPath = dirPath;
	}

	/**
	 * 打开文件夹中名为name的存储，每次都从文件重新读取。外部存储没有文件权限，mode不起作用。
	 */
	public b open(String name, int mode) {
		return new b(new File(mDirPath, name + ".xml"));
	}
}
