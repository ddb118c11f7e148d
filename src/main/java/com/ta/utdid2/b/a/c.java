package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 存储同时有本地和外部存储备份的key-value pairs。
 */
public class c {
	private String a = "";			// 本地和外部存储上的文件名
	private String b = "";			// 外部存储卡上的文件夹名
	private boolean c = false;
	private boolean d = false;		// 外部存储可读
	private boolean e = false;		// 外部存储可写

	private SharedPreferences a_4 = null;		// 本地存储
	private SharedPreferences.Editor a_6 = null;
	private b a_5 = null;				// 外部存储
	private b.a a_7 = null;

	private Context mContext = null;
	private d a_8 = null;

	private boolean f_2 = false;		// 是否按"t2"时间戳同步

	/**
	 * 创建或打开指定的存储
	 *
	 * @param context
	 * @param dirName 外部存储卡上dirName路径文件夹
	 * @param name 本地和外部存储上的key-value pairs保存文件名
	 * @param bPrimary
	 * @param useSecondTsTag
	 *            boolean值，true表示按"t2"时间戳决定同步方向，并且提交时不写入"t"
	 */
	public c(Context context, String dirName, String name,
			boolean bPrimary, boolean useSecondTsTag) {

		c = bPrimary;
		f_2 = useSecondTsTag;
		a = name;
		b = dirName;
		mContext = context;
		long lt = 0;
		long et = 0;

		if (mContext != null) {
			a_4 = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
			lt = a_4.getLong("t", 0);
		}

		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!f.isEmpty(state)) {
	            if (state.equals(Environment.MEDIA_MOUNTED)) {
	                e = true;
	                d = true;
	            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	                d = true;
	                e = false;
	            } else {
	                e = false;
	                d = false;
	            }
		}else{
			e = false;
			d = false;
		}

		// External copies are opened only when storage is mounted, a context exists and dirName is
		// non-empty. Otherwise a_5 stays null and only local prefs are used.
		if ((d || e) && mContext != null && !f.isEmpty(dirName)) {
			a_8 = a(dirName);
			if (a_8 != null) {
				try{
					a_5 = a_8.a(name, Context.MODE_PRIVATE);
					et = a_5.getLong("t", 0);
					if ( !f_2 ) {
						// 判断用ext 还是 local 的数据
						if (lt > et) {
							// 用local
							a(a_4, a_5);
							// The target is reopened so it reflects what was just copied.
							a_5 = a_8.a(name, Context.MODE_PRIVATE);
						} else if (lt < et) {
							// 用ext
							a(a_5, a_4);
							// read again
							a_4 = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
						} else if (lt == et) {
							// 相等那还是用local
							a(a_4, a_5);
							a_5 = a_8.a(name, Context.MODE_PRIVATE);
						}

					} else {
						lt = a_4.getLong("t2", 0);
						try{
							et = a_5.getLong("t2", 0);
							
							// In "t2" mode the earlier non-zero stamp wins, and a zero stamp means
							// the value was never set. For example, lt=100 and et=300 copies local
							// to external.
							if (lt < et && lt > 0) {
								// 用local
								a(a_4, a_5);
								a_5 = a_8.a(name, Context.MODE_PRIVATE);
							} else if (lt > et && et > 0) {
								// 用ext
								a(a_5, a_4);
								// read again
								a_4 = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
							} else if (lt == 0 && et > 0) {
								// 用ext
								a(a_5, a_4);
								// read again
								a_4 = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
							} else if (et == 0 && lt > 0) {
								// 用local
								a(a_4, a_5);
								a_5 = a_8.a(name, Context.MODE_PRIVATE);
							} else if (lt == et) {
								// 相等那还是用local
								a(a_4, a_5);
								a_5 = a_8.a(name, Context.MODE_PRIVATE);
							}
						}catch(Exception e){
							
						}
					}
				}catch(Exception e){
					
				}
			}
		}
		
		
		// A fresh "t2" is written when the stamps differ or are both absent. In "t2" mode this
		// happens only on first creation, so the original stamp is kept afterwards.
		if (lt != et || (lt == 0 && et == 0)) {
			long t = System.currentTimeMillis();
			if ((f_2 == false) || (f_2 == true && lt == 0 && et == 0)) {
				if (a_4 != null) {
					SharedPreferences.Editor e = a_4.edit();
					e.putLong("t2", t);
					e.commit();
				}

				try {
					if (a_5 != null) {
						b.a extEditor = a_5.a();
						extEditor.a("t2", t);
						extEditor.commit();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	private d a(String dirName) {
		File extDir = a_4(dirName);
		if (extDir != null) {
			a_8 = new d(extDir.getAbsolutePath());
			return a_8;
		}
		return null;
	}
	
	/**
	 * The result of mkdirs is ignored, so the returned File may not exist.
	 */
	private File a_4(String dirName) {
        File extDir = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			extDir = new File(String.format("%s%s%s", sdcard.getAbsolutePath(), File.separator, dirName));
			if (!extDir.exists()) {
				extDir.mkdirs();
			}

			return extDir;
		}
		return null;
	}

	// 把本地的内容复制到外部存储
	private void a(SharedPreferences src, b re) {
		if (src != null && re != null) {
			b.a de = re.a();
			if (de != null) {
				de.b();

				Map<String, ?> m = src.getAll();
				Iterator<?> i = m.entrySet().iterator();

				while (i.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
					String k = (String) entry.getKey();
					Object v = (Object) entry.getValue();

					if (v instanceof String) {
						de.a(k, (String) v);
					} else if (v instanceof Integer) {
						de.a(k, ((Integer) v).intValue());
					} else if (v instanceof Long) {
						de.a(k, ((Long) v).longValue());
					} else if (v instanceof Float) {
						de.a(k, ((Float) v).floatValue());
					} else if (v instanceof Boolean) {
						de.a(k, ((Boolean) v).booleanValue());
					}
				}
				de.commit();
			}
		}
	}

	// 把外部存储的内容复制到本地
	private void a(b re, SharedPreferences src) {
		if (re != null && src != null) {
			SharedPreferences.Editor de = src.edit();
			if (de != null) {
				// The clear is committed together with the puts, so keys held only locally are
				// removed.
				de.clear();

				Map<String, ?> m = re.getAll();
				Iterator<?> i = m.entrySet().iterator();

				while (i.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
					String k = (String) entry.getKey();
					Object v = (Object) entry.getValue();

					if (v instanceof String) {
						de.putString(k, (String) v);
					} else if (v instanceof Integer) {
						de.putInt(k, (Integer) v);
					} else if (v instanceof Long) {
						de.putLong(k, (Long) v);
					} else if (v instanceof Float) {
						de.putFloat(k, (Float) v);
					} else if (v instanceof Boolean) {
						de.putBoolean(k, (Boolean) v);
					}
				}
				de.commit();
			}
		}
	}

	private void b() {
		if (a_6 == null && a_4 != null) {
			a_6 = a_4.edit();
		}

		// An external editor is made only when storage is writable. On read-only media, writes go
		// to local prefs only.
		if (e) {
			if (a_7 == null && a_5 != null) {
				a_7 = a_5.a();
			}
		}
		
		b_4();
	}

	/**
	 * Pending edits are committed whenever a_5.a_4() returns false. Without a_5 this returns false
	 * and does nothing.
	 */
	private boolean b_4() {
		boolean ret = false;
		if (a_5 != null) {
			ret = a_5.a_4();
			if (ret == false) {
				commit();
			}
		}
		
		return ret;
	}

	/**
	 * 把修改的内容写入到文件当中，该过程包括本地和外部存储的文件
	 */
	public boolean commit() {
		boolean ret = true;
		long t = System.currentTimeMillis();

		if (a_6 != null) {
			// "t" is stamped only in "t" mode, because the constructor compares it to choose the
			// sync direction.
			if (f_2 == false && a_4 != null) {
				a_6.putLong("t", t);
			}
			if (a_6.commit() == false) {
				ret = false;
			}
		}
		
		if (a_4 != null && mContext != null) {
			a_4 = mContext.getSharedPreferences(a, Context.MODE_PRIVATE);
		}
		
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!f.isEmpty(state)) {
	            if (state.equals(Environment.MEDIA_MOUNTED)) {
	            	// Storage mounted after construction gets its store opened here. It is synced
	            	// local-to-external in "t" mode and external-to-local in "t2" mode.
	            	if (a_5 == null) {
	            		d store = a(b);
	            		if (store != null) {
	            			a_5 = store.a(a, Context.MODE_PRIVATE);
	            			if (f_2 == false) {
			            		a(a_4, a_5);
				            } else {
				            	a(a_5, a_4);
				            }
			            	a_7 = a_5.a();
			            }
	            	} else {
	            		if (a_7 != null) {
				            if (a_7.commit() == false) {
				                    ret = false;
				            }
	            		}
	        		}
	            }
	            if (state.equals(Environment.MEDIA_MOUNTED) ||
	            		(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && a_5 != null))
	            {
	            	try {
		            	if (a_8 != null) {
			            		a_5 = a_8.a(a, Context.MODE_PRIVATE);
		            	}
	            	} catch (Exception e) {
	            	}
	            }
        }

		// This is false only if an editor commit failed. A missing external store does not count
		// as a failure.
		return ret;
	}

	/**
	 * 根据key值，在key-value pairs中寻找对应的value值 参数key 要查找的key 返回与key关联的value值
	 */
	public String getString(String key) {
		b_4();
		String ret = "";
		String temp = null;
		if (a_4 != null) {
			temp = a_4.getString(key, "");
			// A stored empty string falls through to the external value. The result is "" when
			// neither store has the key.
			if (!f.isEmpty(temp)) {
				ret = temp;
				return ret;
			}
		}

		if (a_5 != null) {
			return a_5.getString(key, "");
		}
		return ret;
	}

	/**
	 * 往key-value pairs中写入或修改key对应的value值 参数key 要修改的key 参数value 与key对应的新值
	 */
	public void putString(String key, String value) {
		// Key "t" is reserved for the commit stamp, and empty keys are ignored. Changes are only
		// staged here.
		if (!f.isEmpty(key) && !key.equals("t")) {
			b();
			if (a_6 != null) {
				a_6.putString(key, value);
			}
			if (a_7 != null) {
				a_7.a(key, value);
			}
		}

	}

	/**
	 * 根据参数key，删除对应的key-value键值对 参数key 要删除的key
	 */
	public void remove(String key) {
		if (!f.isEmpty(key) && !key.equals("t")) {
			b();
			if (a_6 != null) {
				a_6.remove(key);
			}

			if (a_7 != null) {
				a_7.a(key);
			}

		}
	}
}
