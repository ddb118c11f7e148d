/*
 * Reads a typed key-value file once, at construction, into an in-memory map and answers every get
 * from that map; this object never reads the file again. Changes go through an Editor. Its commit
 * first applies a pending clear, then each put or remove, to the map, and then rewrites the whole
 * file from the map as XML under a map root element.
 */
package com.ta.utdid2.b.a;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 保存在一个文件中的key-value pairs，值保留各自的类型（String, int, long, float, boolean）。
 */
public class b {
	private File mFile = null;									// 保存的文件
	private Map<String, Object> mValues = new HashMap<String, Object>();	// 已读入或已提交的内容

	public b(File file) {
		mFile = file;
		if (mFile.exists()) {
			try {
				InputStream in = new FileInputStream(mFile);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
						// Only elements directly under the root are read as entries; the root
						// element's own name is not checked.
						if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
							continue;
						}
						String tag = parser.getName();
						String key = parser.getAttributeValue(null, "name");
						String value = parser.getAttributeValue(null, "value");
						if ("string".equals(tag)) {
							// A string's value is the element's text, not a value attribute, which
							// matches how commit writes it.
							mValues.put(key, parser.nextText());
						} else if ("int".equals(tag)) {
							// A missing or bad value attribute throws here, as
							// Integer.valueOf(null) does; the catch below then ends loading, and
							// the entries already read are kept.
							mValues.put(key, Integer.valueOf(value));
						} else if ("long".equals(tag)) {
							mValues.put(key, Long.valueOf(value));
						} else if ("float".equals(tag)) {
							mValues.put(key, Float.valueOf(value));
						} else if ("boolean".equals(tag)) {
							mValues.put(key, Boolean.valueOf(value));
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public long getLong(String key, long defValue) {
		Object v = mValues.get(key);
		// Only a Long matches: for a key written as int, this returns defValue, not the number.
		return v instanceof Long ? (Long) v : defValue;
	}

	public String getString(String key, String defValue) {
		Object v = mValues.get(key);
		return v instanceof String ? (String) v : defValue;
	}

	public Map<String, ?> getAll() {
		// Returns a copy, so changing the returned map does not touch the stored values.
		return new HashMap<String, Object>(mValues);
	}

	/**
	 * 返回编辑器，修改在commit时写入文件
	 */
	public Editor edit() {
		return new Editor();
	}

	/**
	 * 文件是否还在
	 */
	public boolean exists() {
		return mFile.exists();
	}

	public class Editor {
		private Map<String, Object> mChanges = new HashMap<String, Object>();	// 待提交的修改，值为this表示删除
		private boolean mClear = false;										// 提交时先清空

		/**
		 * value为String, Integer, Long, Float或Boolean
		 */
		public Editor put(String key, Object value) {
			mChanges.put(key, value);
			return this;
		}

		public Editor remove(String key) {
			mChanges.put(key, this);
			return this;
		}

		public Editor clear() {
			mClear = true;
			return this;
		}

		/**
		 * 把修改写入内存和文件，文件不在时重新创建
		 */
		public boolean commit() {
			// The clear is applied before the changes, whatever order the calls came in, so
			// edit().put(k, v).clear().commit() keeps k.
			if (mClear) {
				mValues.clear();
				mClear = false;
			}
			// Memory is updated before the file is written, so if writing fails, commit returns
			// false while gets already see the new values.
			for (Map.Entry<String, Object> entry : mChanges.entrySet()) {
				if (entry.getValue() == this) {
					mValues.remove(entry.getKey());
				} else {
					mValues.put(entry.getKey(), entry.getValue());
				}
			}
			mChanges.clear();
			try {
				// For a file with no parent directory, getParentFile returns null; the resulting
				// exception is caught, and commit returns false.
				mFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(mFile);
				try {
					XmlSerializer serializer = Xml.newSerializer();
					serializer.setOutput(out, "UTF-8");
					serializer.startDocument("UTF-8", true);
					serializer.startTag(null, "map");
					for (Map.Entry<String, Object> entry : mValues.entrySet()) {
						Object v = entry.getValue();
						// A value of any other type, null included, is written as a boolean, so it
						// reads back as false unless its text is "true" in any case.
						String tag = v instanceof String ? "string" : v instanceof Integer ? "int"
								: v instanceof Long ? "long" : v instanceof Float ? "float" : "boolean";
						serializer.startTag(null, tag);
						serializer.attribute(null, "name", entry.getKey());
						if (v instanceof String) {
							serializer.text((String) v);
						} else {
							serializer.attribute(null, "value", String.valueOf(v));
						}
						serializer.endTag(null, tag);
					}
					serializer.endTag(null, "map");
					serializer.endDocument();
				} finally {
					out.close();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
