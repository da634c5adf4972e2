/*
 * Checks the preference store's defaults for unset keys, and that a second write to a key replaces
 * the first.
 */
package com.pelrolor.lock.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrolor.lock.LockerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefStoreTest {
    @Test
    public void aValueWrittenTwiceReadsAsTheLastOneAndUnsetKeysGiveTheirDefaults() {
        SharedPrefStore store = SharedPrefStore.getInstance(LockerApplication.getInstance());
        // These reads come before any write, so they see the defaults: 0 for UNLOCK_MODE and true
        // for ACTIVE_LOCKER_START.
        assertEquals(0, store.getInt("UNLOCK_MODE"));
        assertTrue(store.getBoolean("ACTIVE_LOCKER_START"));

        store.setInt("UNLOCK_MODE", 2);
        store.setInt("UNLOCK_MODE", 3);
        store.setBoolean("APPLOCK_START", true);
        assertEquals(3, store.getInt("UNLOCK_MODE"));
        assertTrue(store.getBoolean("APPLOCK_START"));
        // A boolean key that was never written reads false.
        assertFalse(store.getBoolean("TOPACTIVITY_PERMISSIONS"));
    }
}
