/*
 * Checks CacheHelper's one-shot share flag and its version check, and that a removed user, code or
 * flag reads back as null or false. It uses the app-wide instance, so values set in one step carry
 * to the next.
 */
package com.ixvira.mb.commons.utils;

import static org.junit.Assert.*;

import com.ixvira.mb.commons.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    CacheHelper cache = CacheHelper.instance;  // built by the app's start

    @Test
    public void shareFlagIsReadOnceAndVersionCheckSeesOnlyANewerOne() {
        // getShareStatusAndRemove reads and clears the flag, while isWxShareSuccess only reads it.
        assertFalse(cache.getShareStatusAndRemove());
        cache.saveShareStatus();
        assertTrue(cache.isWxShareSuccess());
        assertTrue(cache.isWxShareSuccess());
        assertTrue(cache.getShareStatusAndRemove());
        assertFalse(cache.getShareStatusAndRemove());
        assertFalse(cache.isWxShareSuccess());

        // isUpdate is true only for a version above the one it stored: 5 is new once, 5 again and
        // 4 are not, 6 is, and after removeAll, 1 counts as new.
        assertTrue(cache.isUpdate(5));
        assertFalse(cache.isUpdate(5));
        assertFalse(cache.isUpdate(4));
        assertTrue(cache.isUpdate(6));
        cache.removeAll();
        assertTrue(cache.isUpdate(1));
    }

    @Test
    public void removedUserAndFlagsReadBackAsNothing() {
        cache.saveUserMeta(new UserSession());
        cache.removeUser();
        assertNull(cache.getUserMeta());
        // Saving null also leaves no user.
        cache.saveUserMeta(null);
        assertNull(cache.getUserMeta());
        cache.saveWxAuth("code-1");
        cache.remove(CacheHelper.WX_AUTH_CODE);
        assertNull(cache.getWxAuthCode());
        cache.saveShareStatus();
        cache.removeShare();
        assertFalse(cache.isWxShareSuccess());
    }
}
