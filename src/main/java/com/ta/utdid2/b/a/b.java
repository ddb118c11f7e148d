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
	private File a = null;									// 保存的文件
	private Map<String, Object> b = new HashMap<String, Object>();	// 已读入或已提交的内容

	public b(File file) {
		a = file;
		if (a.exists()) {
			try {
				InputStream in = new FileInputStream(a);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
						if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
							continue;
						}
						String tag = parser.getName();
						String key = parser.getAttributeValue(null, "name");
						String value = parser.getAttributeValue(null, "value");
						if ("string".equals(tag)) {
							b.put(key, parser.nextText());
						} else if ("int".equals(tag)) {
							b.put(key, Integer.valueOf(value));
						} else if ("long".equals(tag)) {
							b.put(key, Long.valueOf(value));
						} else if ("float".equals(tag)) {
							b.put(key, Float.valueOf(value));
						} else if ("boolean".equals(tag)) {
							b.put(key, Boolean.valueOf(value));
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
		Object v = b.get(key);
		return v instanceof Long ? (Long) v : defValue;
	}

	public String getString(String key, String defValue) {
		Object v = b.get(key);
		return v instanceof String ? (String) v : defValue;
	}

	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(b);
	}

	/**
	 * 返回编辑器，修改在commit时写入文件
	 */
	public a a() {
		return new a();
	}

	/**
	 * 文件是否还在
	 */
	public boolean a_4() {
		return a.exists();
	}

	public class a {
		private Map<String, Object> a = new HashMap<String, Object>();	// 待提交的修改，值为this表示删除
		private boolean b = false;										// 提交时先清空

		/**
		 * value为String, Integer, Long, Float或Boolean
		 */
		public a a(String key, Object value) {
			a.put(key, value);
			return this;
		}

		public a a(String key) {
			a.put(key, this);
			return this;
		}

		public a b() {
			b = true;
			return this;
		}

		/**
		 * 把修改写入内存和文件，文件不在时重新创建
		 */
		public boolean commit() {
			Map<String, Object> values = com.ta.utdid2.b.a.b.this.b;
			if (b) {
				values.clear();
				b = false;
			}
			for (Map.Entry<String, Object> entry : a.entrySet()) {
				if (entry.getValue() == this) {
					values.remove(entry.getKey());
				} else {
					values.put(entry.getKey(), entry.getValue());
				}
			}
			a.clear();
			try {
				File file = com.ta.utdid2.b.a.b.this.a;
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					XmlSerializer serializer = Xml.newSerializer();
					serializer.setOutput(out, "UTF-8");
					serializer.startDocument("UTF-8", true);
					serializer.startTag(null, "map");
					for (Map.Entry<String, Object> entry : values.entrySet()) {
						Object v = entry.getValue();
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
