/*
 * Signs a demo account in through UserAreaTestBase, opens AboutActivity and checks three rows. The
 * version row shows the CURRENT_VERSION label followed by 1.0.0, the agreement row starts the
 * agreement web view activity, and the upgrade row ends in the IS_NEW_APK toast. The controller is
 * destroyed last, so the page's teardown runs before the next test.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.priberio.baselib.ui.UserAreaTestBase;
import com.selvario.qcct.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends UserAreaTestBase {

    @Test
    public void showsTheVersionOpensTheAgreementAndChecksForAnUpgrade() {
        login("qcc-demo", "zhangsan", "Demo@1234");
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        assertEquals(activity.getString(R.string.CURRENT_VERSION) + "1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.ll_protocol).performClick();
        // The started intent is only recorded, not launched, so the About page stays in front for
        // the next click.
        assertEquals(ServiceOrPrivacyAgreementWebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle();

        activity.findViewById(R.id.ll_update_version).performClick();
        String newest = activity.getString(R.string.IS_NEW_APK);
        // The upgrade check answers asynchronously, so the test waits for the toast instead of
        // reading it at once.
        await(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
        // the version manager outlives the test: its listener goes with the page
        controller.destroy();
    }
}
