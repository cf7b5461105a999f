/*
 * Robolectric tests of the user profile screen against the server of UserAreaTestBase: after a
 * login they check the fields shown, then change the avatar through the camera path and read the
 * uploaded picture back over HTTP. changeAvatar drives the whole flow. It listens for the
 * avatar-updated local broadcast and grants camera and storage permissions. Then it picks the
 * second entry of the photo dialog, writes a PNG to the camera's output URI and returns the
 * result, waits for the broadcast and returns the user's new avatar URL. The two tests run that
 * flow for two logins, one on the older platform.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.ui.UserAreaTestBase;
import com.selvario.qcct.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

/**
 * Login, the server and idle/await come from UserAreaTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends UserAreaTestBase {

    /** FileProvider keeps the folders of the first test's sandbox; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // FileProvider caches its path rules in this static field; clearing it makes them be
        // resolved again against this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the profile, takes a photo with the camera and returns the avatar URL the user then has. */
    private String changeAvatar(UserInfoActivity activity) throws Exception {
        // A one-element array, so the anonymous receiver can set a flag that this method then
        // waits on.
        boolean[] refreshed = new boolean[1];
        BaseLibReference.getInstance().getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("user_avatar_updated"));
        // Camera and storage permissions are granted up front, so no permission prompt stops the
        // flow.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.img_user).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the entry that starts the camera; its intent is read below.
        items.performItemClick(null, 1, 1);
        // Lets the queued dialog and permission work run, so the camera intent has been started.
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The app supplies its own output URI in EXTRA_OUTPUT; a 40×30 PNG written there gives it
        // a picture to upload when the result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent, so the app has to read the picture from the URI it
        // supplied.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload ends with the avatar-updated broadcast; await blocks until the receiver has
        // set the flag.
        await(() -> refreshed[0]);
        return BaseLibReference.getInstance().getUser().getAvatar();
    }

    /** The stand-in serves the uploaded picture back. */
    private int servedBytes(String url) throws Exception {
        // Opens the avatar URL as a plain stream; a non-empty body shows the server kept the
        // uploaded file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }

    @Test
    public void showsTheProfileAndUploadsANewAvatar() throws Exception {
        login("qcc-demo", "zhangsan", "Demo@1234");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("zhangsan", ((TextView) activity.findViewById(R.id.et_useraccount)).getText().toString());
        String avatar = changeAvatar(activity);
        // The message argument prints the actual URL when the prefix check fails.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "files/uploads/"));
        assertTrue(servedBytes(avatar) > 0);
    }

    @Test
    public void theOlderPlatformUploadsTheAvatarInOneCall() throws Exception {
        // Same flow with the older platform's login; the avatar must still end up under the same
        // uploads path.
        login("qcc-classic", "wangwu", "Classic123");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        String avatar = changeAvatar(activity);
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "files/uploads/"));
        assertTrue(servedBytes(avatar) > 0);
    }
}
