/*
 * Checks how LoginByTenantIdActivity reacts to the VersionUpgradeManager poll answered by
 * StandInServer. The system property "standin.offer" ("newer", "forced" or unset) selects which
 * answer the server gives. The order matters: the property is set, check() completes a poll so the
 * shared manager holds the answer, and only then is the screen built. The base class supplies
 * server, startServer, context, waitFor, settle and text. After each test the property is cleared,
 * the screen is destroyed, the server is restarted with default data and polled again, so the
 * process-wide manager never keeps an offer from an earlier test.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.priberio.baselib.R;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The version poll's answer on the tenant screen, the install dialog, the apk download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeTest extends LoggedInScreenTest {

    private ActivityController<LoginByTenantIdActivity> screen;

    @After
    public void closeScreen() throws Exception {
        // Cleared before the restart so the poll below gets the answer without any offer.
        System.clearProperty("standin.offer");
        if (screen != null) {
            screen.destroy(); // drops its listener from the shared version manager
        }
        // the manager is one per process: later tests start from "no update", as a fresh app does
        server.stop();
        startServer(StandInServer.DEFAULT_DATA);
        // The poll has to follow the restart, or the manager would still hold this test's answer.
        check();
    }

    /** The poll answers as after Splash (auto check on). */
    private void check() throws InterruptedException {
        // A one-element array lets the lambda set a flag that the local-variable rule would not
        // allow.
        boolean[] checked = new boolean[1];
        VersionUpgradeManager.getInstance().setAutoCheck(true);
        // The listener is registered under the key "test"; removing it afterwards keeps it from
        // firing during later polls.
        VersionUpgradeManager.getInstance().checkVersion((available, version) -> checked[0] = true, "test");
        waitFor(() -> checked[0]);
        VersionUpgradeManager.getInstance().removeListener("test");
    }

    /**
     * A null offer leaves the property unset, so the server answers with its default data.
     */
    private LoginByTenantIdActivity openWithOffer(String offer) throws InterruptedException {
        if (offer != null) {
            System.setProperty("standin.offer", offer);
        }
        // The poll ends before setup(), which is why the install dialog can be asserted right
        // after the screen opens.
        check();
        screen = Robolectric.buildActivity(LoginByTenantIdActivity.class).setup();
        return screen.get();
    }

    private static InstallDialog installDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answers null when the latest dialog is of another type or no longer showing, as in the
        // no-update test.
        return dialog instanceof InstallDialog && dialog.isShowing() ? (InstallDialog) dialog : null;
    }

    @Test
    public void newerVersionShowsDialogAndDownloadsTheApkForTheInstaller() throws Exception {
        openWithOffer("newer");
        InstallDialog dialog = installDialog();
        // The version row is the version_name string, a space, then the offered version.
        assertEquals(context.getString(R.string.version_name) + " 1.0.1", text(dialog.getWindow().getDecorView(), R.id.tv_version));

        dialog.findViewById(R.id.btn_ok).performClick();
        // The download finishes off the main thread, so the test polls; peek leaves the intent
        // queued for the next line to take.
        waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved apk is expected under the external files dir, in "upgrade", with the offered
        // version in its name.
        File apk = new File(context.getExternalFilesDir(null), "upgrade/qcct-1.0.1.apk");
        // A fresh fetch of the manager's dlUrl gives the bytes the saved file must match exactly.
        try (InputStream served = new URL(VersionUpgradeManager.getInstance().getLatestVersion().getDlUrl()).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void forcedUpdateClosesTheAppWhenTheDialogIsDismissed() throws Exception {
        LoginByTenantIdActivity activity = openWithOffer("forced");
        InstallDialog dialog = installDialog();
        // A forced update hides the close icon.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());

        dialog.cancel(); // back
        settle();
        assertTrue(activity.isFinishing());
        // After the dialog is dismissed, the screen finishes and the warning toast is shown.
        assertEquals(context.getString(R.string.forced_upgrade_version_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        LoginByTenantIdActivity activity = openWithOffer(null);
        settle();
        assertNull(installDialog());
        // With no offer, the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedDownloadSaysSoAndLetsTheUserRetry() throws Exception {
        openWithOffer("newer");
        InstallDialog dialog = installDialog();
        // Stopping the server before the tap makes the download fail.
        server.stop();

        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // The button is enabled again for a retry, and no installer intent was started.
        assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }
}
