/*
 * Robolectric tests that check values written through c against two copies: the app's private
 * preferences named "store", and a file under "utdid" on shadowed external storage, read through
 * d. The @Before step marks storage mounted and sets the shared fields. open and external build
 * fresh handles for every read. The tests cover read-back, which copy wins by its "t" or "t2"
 * stamp, refused and removed keys, and the external file being written again.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Context context;
    private SharedPreferences local;
    private File dir;

    @Before
    public void mounted() {
        // The last test switches this to removed and back, so each test starts from mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        local = context.getSharedPreferences("store", Context.MODE_PRIVATE);
        dir = new File(Environment.getExternalStorageDirectory(), "utdid");
    }

    private c open(boolean secondTag) {
        // secondTag true selects the "t2" rule in theNewerSideWinsOrTheEarlierT2.
        return new c(context, "utdid", "store", false, secondTag);
    }

    private b external() {
        return new d(dir.getPath()).open("store", Context.MODE_PRIVATE);
    }

    @Test
    public void committedValueIsReadBackFromLocalAndFromTheExternalCopy() {
        c store = open(false);
        store.putString("k", "v");
        assertTrue(store.commit());
        assertEquals("v", open(false).getString("k"));
        assertEquals("v", external().getString("k", ""));
        assertTrue(external().getLong("t", 0) > 0);

        // k is dropped from the preferences behind store's back, yet store still answers v.
        local.edit().remove("k").commit();
        assertEquals("v", store.getString("k"));
    }

    @Test
    public void theNewerSideWinsOrTheEarlierT2() {
        local.edit().putLong("t", 1).putString("k", "stale").commit();
        external().edit().put("t", 5L).put("k", "ext").commit();
        // Local t is 1 and external t is 5; 5 is newer, so "ext" wins and is copied into the
        // preferences.
        assertEquals("ext", open(false).getString("k"));
        assertEquals("ext", local.getString("k", ""));

        // Local t 9 now beats 5, so opening copies "newer" out to the external file.
        local.edit().putLong("t", 9).putString("k", "newer").commit();
        open(false);
        assertEquals("newer", external().getString("k", ""));

        // With "t2" the earlier non-zero stamp wins, and a side without one loses.
        local.edit().putLong("t2", 100).putString("k", "local").commit();
        external().edit().put("t2", 300L).put("k", "ext").commit();
        // t2 100 against 300: the earlier 100 wins, so "local" is copied out; then 50 beats 100,
        // and a side with no t2 loses.
        open(true);
        assertEquals("local", external().getString("k", ""));
        external().edit().put("t2", 50L).put("k", "ext").commit();
        open(true);
        assertEquals("ext", local.getString("k", ""));
        local.edit().remove("t2").putString("k", "local").commit();
        open(true);
        assertEquals("ext", local.getString("k", ""));
    }

    @Test
    public void removedKeyAndRefusedKeys() {
        c store = open(false);
        store.putString("k", "v");
        store.putString("t", "reserved");
        store.putString("", "empty");
        store.commit();
        // The empty key is refused, and the string put under "t" leaves the numeric stamp
        // positive.
        assertEquals("", store.getString(""));
        assertFalse(local.contains(""));
        assertTrue(local.getLong("t", 0) > 0);

        store.remove("k");
        store.commit();
        assertEquals("", open(false).getString("k"));
        assertFalse(external().getAll().containsKey("k"));
    }

    @Test
    public void externalCopyIsWrittenAgainWhenGoneOrOnceMounted() {
        c store = open(false);
        store.putString("k", "v");
        store.commit();
        File file = new File(dir, "store.xml");
        // Only a put follows the delete, with no commit, yet the file is expected back.
        assertTrue(file.delete());
        store.putString("k2", "v2");
        assertTrue(file.exists());
        store.commit();
        assertEquals("v", external().getString("k", ""));
        assertEquals("v2", external().getString("k2", ""));

        // While storage is removed, commit skips the file; after remounting, a commit with no new
        // put writes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c late = new c(context, "utdid", "late", false, false);
        late.putString("k", "v");
        late.commit();
        assertFalse(new File(dir, "late.xml").exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        late.commit();
        assertEquals("v", new d(dir.getPath()).open("late", 0).getString("k", ""));
    }
}
