/*
 * Drives SplashActivity under Robolectric through four paths: the first-launch consent dialog,
 * declining it, the two agreement links, and the page it routes to after its delay. Each launch
 * goes through launch(), which runs the full lifecycle. dialog() finds the consent dialog by
 * fragment tag, and nextPage() advances the main looper past the delay and reads the started
 * intent. The consent flag in SharedPreferencesManager store 0 and the user and company held by
 * BaseLibReference carry over between launches within a test. That shared state is what lets later
 * launches skip the dialog or choose another login page.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.selvario.qcct.android.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The agreement on the first launch, the consent it stores and where the Splash goes next. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so the dialog is already
        // added when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static DialogFragment dialog(SplashActivity splash) {
        // Answers null when the splash showed no dialog, which is how the second launch proves the
        // dialog was skipped.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("RoundDialogFragment");
    }

    private static boolean agreed() {
        // The default false makes an unset key count as "not agreed".
        return SharedPreferencesManager.getInstance().getBoolean(0, "service_and_privacy_agreement_agreed", false);
    }

    /** Runs the Splash's 2 s delay and answers the page it started, if any. */
    private static Class<?> nextPage(SplashActivity splash) {
        // The main looper's clock moves forward 2 s and every task due by then runs, so a delayed
        // route has fired by the next line.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity consumes the intent from the shadow's queue, so a second call for
        // the same splash answers null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Comparing Class objects lets the asserts use class literals; a class that cannot be
            // loaded fails the test instead of leaking a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstLaunchAsksConsent_agreeRoutesToTenantLogin_secondLaunchSkipsTheDialog() {
        SplashActivity splash = launch();
        DialogFragment dialog = dialog(splash);
        assertNotNull(dialog);
        // Not cancelable, so back or an outside touch cannot close the dialog without a choice.
        assertFalse(dialog.isCancelable());
        TextView message = dialog.requireView().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().contains("Privacy Policy"));
        // While the dialog is open, the delay passes without any page being started.
        assertNull(nextPage(splash));

        dialog.requireView().findViewById(R.id.tv_btn_positive).performClick();
        // The positive tap itself stores consent, before any looper time passes.
        assertTrue(agreed());
        assertEquals(LoginByTenantIdActivity.class, nextPage(splash));
        assertTrue(splash.isFinishing());

        // The second launch reads the stored flag, so no dialog is added and the route runs
        // directly.
        SplashActivity again = launch();
        assertNull(dialog(again));
        assertEquals(LoginByTenantIdActivity.class, nextPage(again));
    }

    @Test
    public void exitClosesWithoutConsent_andTheDialogComesBack() {
        SplashActivity splash = launch();
        dialog(splash).requireView().findViewById(R.id.tv_btn_negative).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
        // Declining leaves the flag false and starts nothing.
        assertNull(nextPage(splash));

        // With the flag still false, a fresh launch shows the dialog again.
        assertNotNull(dialog(launch()));
    }

    @Test
    public void theTwoLinksOpenTheServiceAgreementAndThePrivacyPolicy() {
        SplashActivity splash = launch();
        TextView message = dialog(splash).requireView().findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        QMUITouchableSpan[] links = text.getSpans(0, text.length(), QMUITouchableSpan.class);
        // Exactly two touchable spans are expected in the message.
        assertEquals(2, links.length);
        for (int type = 0; type < 2; type++) {
            // the service link covers the first 《…》, the privacy link the last one
            QMUITouchableSpan link = text.getSpanStart(links[0]) < text.getSpanStart(links[1]) ? links[type] : links[1 - type];
            link.onClick(message);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(ServiceOrPrivacyAgreementWebviewActivity.class, classOf(opened));
            // The default -1 tells a missing extra apart from type 0.
            assertEquals(type, opened.getIntExtra("type", -1));
        }
        // Opening the agreement pages does not count as consent.
        assertFalse(agreed());
    }

    @Test
    public void storedUserAndTenantGoToAccountLogin_otherwiseTenantLogin() {
        // Setting the flag beforehand keeps the dialog away, so each launch below goes straight to
        // routing.
        SharedPreferencesManager.getInstance().putBoolean(0, "service_and_privacy_agreement_agreed", true);
        CompanyInfo company = new CompanyInfo();
        company.setTenantId("T1001");
        BaseLibReference.getInstance().setCompanyInfo(company);
        // A tenant with no stored user still goes to the tenant login.
        assertEquals(LoginByTenantIdActivity.class, nextPage(launch()));

        User user = new User();
        user.setUserId("u1");
        BaseLibReference.getInstance().setUser(user);
        // With both a user id and a tenant id stored, the account login is chosen.
        assertEquals(LoginByAccountActivity.class, nextPage(launch()));

        // An empty tenant id is treated as no tenant even while the user is still set.
        company.setTenantId("");
        BaseLibReference.getInstance().setCompanyInfo(company);
        assertEquals(LoginByTenantIdActivity.class, nextPage(launch()));
    }
}
