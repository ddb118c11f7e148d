/*
 * Keeps key-value pairs in a private SharedPreferences file and mirrors them into a store of type
 * b, opened from a folder d under the external storage root. The constructor opens both copies,
 * compares their "t" timestamps (or "t2" when useSecondTsTag is set) and copies the whole contents
 * in one direction to reconcile them. putString and remove stage each change on an editor for both
 * copies through openEditors. commit writes the staged changes and reopens the stores. getString
 * prefers a non-empty local value and falls back to the external copy.
 */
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
	private String mName = "";			// 本地和外部存储上的文件名
	private String mDirName = "";			// 外部存储卡上的文件夹名
	private boolean mPrimary = false;
	private boolean mExternalReadable = false;		// 外部存储可读
	private boolean mExternalWritable = false;		// 外部存储可写

	private SharedPreferences mLocalPrefs = null;		// 本地存储
	private SharedPreferences.Editor mLocalEditor = null;
	private b mExternalStore = null;				// 外部存储
	private b.Editor mExternalEditor = null;

	private Context mContext = null;
	/**
	 * Cached folder from which mExternalStore is reopened after copies and commits; null if
	 * external storage was never opened.
	 */
	private d mExternalFolder = null;

	private boolean mUseSecondTsTag = false;		// 是否按"t2"时间戳同步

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

		mPrimary = bPrimary;
		mUseSecondTsTag = useSecondTsTag;
		mName = name;
		mDirName = dirName;
		mContext = context;
		long lt = 0;
		long et = 0;

		if (mContext != null) {
			mLocalPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
			// Without a context, mLocalPrefs stays null and lt stays 0.
			lt = mLocalPrefs.getLong("t", 0);
		}

		String state = null;
		try {
			// If this throws, state stays null and is treated like unmounted storage.
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!f.isEmpty(state)) {
	            if (state.equals(Environment.MEDIA_MOUNTED)) {
	                mExternalWritable = true;
	                mExternalReadable = true;
	            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	                mExternalReadable = true;
	                mExternalWritable = false;
	            } else {
	                mExternalWritable = false;
	                mExternalReadable = false;
	            }
		}else{
			mExternalWritable = false;
			mExternalReadable = false;
		}

		// External copies are opened only when storage is mounted, a context exists and dirName is
		// non-empty. Otherwise mExternalStore stays null and only local prefs are used.
		if ((mExternalReadable || mExternalWritable) && mContext != null && !f.isEmpty(dirName)) {
			mExternalFolder = openExternalFolder(dirName);
			if (mExternalFolder != null) {
				try{
					mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
					et = mExternalStore.getLong("t", 0);
					// In "t" mode the newer timestamp wins and ties go to local. For example,
					// lt=1000 and et=900 copies local over external, then reopens the external
					// store.
					if ( !mUseSecondTsTag ) {
						// 判断用ext 还是 local 的数据
						if (lt > et) {
							// 用local
							copyLocalToExternal(mLocalPrefs, mExternalStore);
							mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
						} else if (lt < et) {
							// 用ext
							copyExternalToLocal(mExternalStore, mLocalPrefs);
							// read again
							mLocalPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
						} else if (lt == et) {
							// 相等那还是用local
							copyLocalToExternal(mLocalPrefs, mExternalStore);
							mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
						}

					} else {
						// In "t2" mode the smaller non-zero timestamp wins. For example, lt=500
						// and et=800 copies local to external, while lt=0 and et=800 copies
						// external to local. Exceptions here and in the outer block are swallowed.
						lt = mLocalPrefs.getLong("t2", 0);
						try{
							et = mExternalStore.getLong("t2", 0);
							
							if (lt < et && lt > 0) {
								// 用local
								copyLocalToExternal(mLocalPrefs, mExternalStore);
								mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
							} else if (lt > et && et > 0) {
								// 用ext
								copyExternalToLocal(mExternalStore, mLocalPrefs);
								// read again
								mLocalPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
							} else if (lt == 0 && et > 0) {
								// 用ext
								copyExternalToLocal(mExternalStore, mLocalPrefs);
								// read again
								mLocalPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
							} else if (et == 0 && lt > 0) {
								// 用local
								copyLocalToExternal(mLocalPrefs, mExternalStore);
								mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
							} else if (lt == et) {
								// 相等那还是用local
								copyLocalToExternal(mLocalPrefs, mExternalStore);
								mExternalStore = mExternalFolder.open(name, Context.MODE_PRIVATE);
							}
						}catch(Exception e){
							
						}
					}
				}catch(Exception e){
					
				}
			}
		}
		
		
		// lt and et hold whichever tag was last read. In "t" mode a fresh "t2" is stamped on both
		// copies whenever they differed or both were 0. In "t2" mode the stamp is written only
		// when both are 0, so lt=500 and et=800 leaves the existing "t2" values untouched.
		if (lt != et || (lt == 0 && et == 0)) {
			long t = System.currentTimeMillis();
			if ((mUseSecondTsTag == false) || (mUseSecondTsTag == true && lt == 0 && et == 0)) {
				if (mLocalPrefs != null) {
					SharedPreferences.Editor e = mLocalPrefs.edit();
					e.putLong("t2", t);
					e.commit();
				}

				try {
					if (mExternalStore != null) {
						b.Editor extEditor = mExternalStore.edit();
						extEditor.put("t2", t);
						extEditor.commit();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Also caches the folder in mExternalFolder, which commit later reopens the store from.
	 */
	private d openExternalFolder(String dirName) {
		File extDir = getExternalDir(dirName);
		if (extDir != null) {
			mExternalFolder = new d(extDir.getAbsolutePath());
			return mExternalFolder;
		}
		return null;
	}
	
	private File getExternalDir(String dirName) {
        File extDir = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			// The path is the external storage root plus a separator plus dirName. The folder is
			// created if it is absent.
			extDir = new File(String.format("%s%s%s", sdcard.getAbsolutePath(), File.separator, dirName));
			if (!extDir.exists()) {
				extDir.mkdirs();
			}

			return extDir;
		}
		return null;
	}

	// 把本地的内容复制到外部存储
	private void copyLocalToExternal(SharedPreferences local, b external) {
		if (local != null && external != null) {
			b.Editor de = external.edit();
			if (de != null) {
				// Clearing first makes this a full replacement: keys missing from the source
				// disappear, and the timestamps are copied with everything else.
				de.clear();

				Map<String, ?> m = local.getAll();
				Iterator<?> i = m.entrySet().iterator();

				while (i.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
					String k = (String) entry.getKey();
					Object v = entry.getValue();

					// Only String, Integer, Long, Float and Boolean values are copied; any other
					// value type is dropped.
					if (v instanceof String) {
						de.put(k, (String) v);
					} else if (v instanceof Integer) {
						de.put(k, ((Integer) v).intValue());
					} else if (v instanceof Long) {
						de.put(k, ((Long) v).longValue());
					} else if (v instanceof Float) {
						de.put(k, ((Float) v).floatValue());
					} else if (v instanceof Boolean) {
						de.put(k, ((Boolean) v).booleanValue());
					}
				}
				de.commit();
			}
		}
	}

	// 把外部存储的内容复制到本地
	private void copyExternalToLocal(b external, SharedPreferences local) {
		if (external != null && local != null) {
			SharedPreferences.Editor de = local.edit();
			if (de != null) {
				// Same full replacement in the other direction, with the same five value types.
				de.clear();

				Map<String, ?> m = external.getAll();
				Iterator<?> i = m.entrySet().iterator();

				while (i.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
					String k = (String) entry.getKey();
					Object v = entry.getValue();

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

	/**
	 * Editors are created once and kept, so staged edits accumulate across put and remove calls.
	 */
	private void openEditors() {
		if (mLocalEditor == null && mLocalPrefs != null) {
			mLocalEditor = mLocalPrefs.edit();
		}

		// On a read-only mount no external editor is made, so changes are staged locally only.
		if (mExternalWritable) {
			if (mExternalEditor == null && mExternalStore != null) {
				mExternalEditor = mExternalStore.edit();
			}
		}
		
		// If the external file has vanished, staged edits are committed right away.
		syncIfExternalFileGone();
	}

	/**
	 * Pending edits are committed whenever mExternalStore.exists() returns false. Without
	 * mExternalStore this returns false and does nothing.
	 */
	private boolean syncIfExternalFileGone() {
		// Returns true only when an external store exists and its file is present.
		boolean ret = false;
		if (mExternalStore != null) {
			ret = mExternalStore.exists();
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
		// ret becomes false if either editor's commit fails.
		boolean ret = true;
		long t = System.currentTimeMillis();

		if (mLocalEditor != null) {
			// "t" is stamped only in "t" mode; the constructor compares this value on the next
			// open.
			if (mUseSecondTsTag == false && mLocalPrefs != null) {
				mLocalEditor.putLong("t", t);
			}
			if (mLocalEditor.commit() == false) {
				ret = false;
			}
		}
		
		if (mLocalPrefs != null && mContext != null) {
			// Re-fetched after the local commit before any copy below.
			mLocalPrefs = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
		}
		
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!f.isEmpty(state)) {
	            if (state.equals(Environment.MEDIA_MOUNTED)) {
	            	// If storage was mounted after construction, the store is opened now. Its
	            	// contents are replaced with local data in "t" mode; in "t2" mode local data
	            	// is replaced with the external contents. An editor is then created for later
	            	// edits.
	            	if (mExternalStore == null) {
	            		d store = openExternalFolder(mDirName);
	            		if (store != null) {
	            			mExternalStore = store.open(mName, Context.MODE_PRIVATE);
	            			if (mUseSecondTsTag == false) {
			            		copyLocalToExternal(mLocalPrefs, mExternalStore);
				            } else {
				            	copyExternalToLocal(mExternalStore, mLocalPrefs);
				            }
			            	mExternalEditor = mExternalStore.edit();
			            }
	            	} else {
	            		// Otherwise the staged external edits are committed; the editor is kept
	            		// for reuse.
	            		if (mExternalEditor != null) {
				            if (mExternalEditor.commit() == false) {
				                    ret = false;
				            }
	            		}
	        		}
	            }
	            // The store is reopened from the cached folder when storage is mounted, or when it
	            // is read-only and a store is already open.
	            if (state.equals(Environment.MEDIA_MOUNTED) ||
	            		(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && mExternalStore != null))
	            {
	            	try {
		            	if (mExternalFolder != null) {
			            		mExternalStore = mExternalFolder.open(mName, Context.MODE_PRIVATE);
		            	}
	            	} catch (Exception e) {
	            	}
	            }
        }

		return ret;
	}

	/**
	 * 根据key值，在key-value pairs中寻找对应的value值 参数key 要查找的key 返回与key关联的value值
	 */
	public String getString(String key) {
		// Checks the external file first, which may commit staged edits.
		syncIfExternalFileGone();
		String ret = "";
		String temp = null;
		if (mLocalPrefs != null) {
			// An empty local value counts as missing. For example, local "" with external "abc"
			// returns "abc", and a key held by neither returns "".
			temp = mLocalPrefs.getString(key, "");
			if (!f.isEmpty(temp)) {
				ret = temp;
				return ret;
			}
		}

		if (mExternalStore != null) {
			return mExternalStore.getString(key, "");
		}
		return ret;
	}

	/**
	 * 往key-value pairs中写入或修改key对应的value值 参数key 要修改的key 参数value 与key对应的新值
	 */
	public void putString(String key, String value) {
		// Empty keys and "t" are ignored so the sync timestamp cannot be overwritten; "t2" is not
		// blocked. Changes are only staged and are read back by getString after commit.
		if (!f.isEmpty(key) && !key.equals("t")) {
			openEditors();
			if (mLocalEditor != null) {
				mLocalEditor.putString(key, value);
			}
			if (mExternalEditor != null) {
				mExternalEditor.put(key, value);
			}
		}

	}

	/**
	 * 根据参数key，删除对应的key-value键值对 参数key 要删除的key
	 */
	public void remove(String key) {
		// Same guard as putString; the removal takes effect on both copies at commit.
		if (!f.isEmpty(key) && !key.equals("t")) {
			openEditors();
			if (mLocalEditor != null) {
				mLocalEditor.remove(key);
			}

			if (mExternalEditor != null) {
				mExternalEditor.remove(key);
			}

		}
	}
}
