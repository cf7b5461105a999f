/*
 * Robolectric tests of the notification detail screen, which is started with an id, a title and a
 * date in its intent. The first test logs in, checks the title and the two attachment rows, and
 * drives the save-all flow through a document-tree picker backed by the DeviceFiles provider. It
 * then follows the first attachment into OnlineDocumentActivity. The second test starts the screen
 * with no user logged in and expects it to close.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.ui.UserAreaTestBase;
import com.priberio.standin.device.DeviceFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest extends UserAreaTestBase {

    @Test
    public void showsTheDetailSavesAndOpensItsAttachments() throws Exception {
        login("qcc-demo", "zhangsan", "Demo@1234");
        Intent intent = new Intent().putExtra("id", "r-023").putExtra("title", "业务提醒 第23号").putExtra("date", "2024-05-24");
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("业务提醒 第23号", ((TextView) activity.findViewById(R.id.tv_notification_title)).getText().toString());
        ViewGroup attachments = activity.findViewById(R.id.ll_attachment_container);
        assertEquals(2, attachments.getChildCount());

        // The picked tree points at this folder inside the app's files directory, so the saved
        // attachment can be read back from the filesystem.
        File folder = new File(activity.getFilesDir(), "Download/notices");
        folder.mkdirs();
        // Registers DeviceFiles under the authority used in the tree URI below, so the screen's
        // document writes reach the folder above.
        Robolectric.setupContentProvider(DeviceFiles.class, "com.priberio.standin.device.files");
        activity.findViewById(R.id.tv_btn_save_all).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Answers the picker with a tree URI whose document id is the folder's path, just as a
        // user choosing that folder would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.priberio.standin.device.files", folder.getPath())));
        // Saving runs in the background, so the test waits for a result toast containing ":2," to
        // match the two attachments shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(":2,"));
        assertEquals("盘点安排：本周五下午进行季度盘点。\n", new String(Files.readAllBytes(new File(folder, "notice.txt").toPath()), StandardCharsets.UTF_8));

        attachments.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineDocumentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notice.txt", open.getStringExtra("title"));
        // The detail screen only sends the intent, so the document screen is built from that same
        // intent to check that it loads and shows the file's text.
        OnlineDocumentActivity document = Robolectric.buildActivity(OnlineDocumentActivity.class, open).setup().get();
        await(() -> findText(document.findViewById(R.id.doc_view), "盘点安排") != null);
    }

    @Test
    public void withoutAUserTheScreenCloses() {
        Intent intent = new Intent().putExtra("id", "r-023").putExtra("title", "业务提醒 第23号");
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        // With no logged-in user the screen shows an account error toast and finishes during
        // setup, before any idle step.
        assertEquals("账号异常, 请重试重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
