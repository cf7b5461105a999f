/*
 * Exercises WebappStorageManager's save, read and delete, each keyed by web app id and name under
 * the user set in setUp. Results carry a success flag and, for reads, the stored text as their
 * message. Names or app ids that step out of the app's folder make the call fail.
 */
package com.priberio.baselib.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page storage of the JS bridge: one folder per server, user and web app, no way out. */
@RunWith(RobolectricTestRunner.class)
public class WebappStorageManagerTest {

    private final WebappStorageManager storage = WebappStorageManager.getInstance();

    @Before
    public void setUp() {
        BaseLibReference.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId("u1");
        BaseLibReference.getInstance().setUser(user);
    }

    @Test
    public void savedValueIsReadBackAndAppended() {
        assertTrue(storage.saveFile("app1", "key", "a", false).isSuccess());
        // Appending "b" to "a" yields "ab" with no separator, and the next save shows newlines are
        // kept as written.
        assertTrue(storage.saveFile("app1", "key", "b", true).isSuccess());
        WebappStorageManager.Result result = storage.readFile("app1", "key");
        assertTrue(result.isSuccess());
        assertEquals("ab", result.getMessage());
        assertTrue(storage.saveFile("app1", "lines", "a\nb\n", false).isSuccess());
        assertEquals("a\nb\n", storage.readFile("app1", "lines").getMessage());
        // The same name under another app id is not found, so apps do not share values.
        assertFalse(storage.readFile("app2", "key").isSuccess());
        assertTrue(storage.deleteFile("app1", "key").isSuccess());
        assertFalse(storage.readFile("app1", "key").isSuccess());
    }

    @Test
    public void namesLeavingTheAppFolderAreRefused() {
        // A key with "..", an app id of "..", and a deep relative path are all refused.
        assertFalse(storage.saveFile("app1", "../app2/key", "x", false).isSuccess());
        assertFalse(storage.saveFile("..", "key", "x", false).isSuccess());
        assertFalse(storage.readFile("app1", "../../../../shared_prefs/GLOBAL.xml").isSuccess());
    }
}
