/*
 * A single string check; whitespace counts as content, so " " is not empty.
 */
package com.ta.utdid2.a.a;

/**
 * 字符串工具
 */
public class f {

	/**
	 * null 或长度为0的字符串为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
