/*
 * Robolectric tests that start the agreement activity with a "type" extra and check the title it
 * shows and the page its web view loads. One helper builds the activity from an intent through its
 * whole lifecycle, and another reads the last URL given to the embedded web view. Language comes
 * from the resource qualifiers, so the default run is English and the zh-qualified test gets
 * Chinese text and the Chinese page.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.selvario.qcct.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The agreement page: type 0 the service agreement, 1 the privacy policy, in the app's language. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrPrivacyAgreementWebviewActivityTest {

    /**
     * setup() runs create, start and resume, so the web view has already been given its URL when
     * this returns.
     */
    private static ServiceOrPrivacyAgreementWebviewActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOrPrivacyAgreementWebviewActivity.class)
                .putExtra("type", type);
        return Robolectric.buildActivity(ServiceOrPrivacyAgreementWebviewActivity.class, intent).setup().get();
    }

    private static String loadedUrl(ServiceOrPrivacyAgreementWebviewActivity page) {
        BridgeWebView webView = page.findViewById(R.id.webview_report);
        // The bridge view wraps a platform WebView, and its shadow records the last URL passed to
        // it; that URL is what the tests compare.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void privacyPolicyInEnglish_backCloses() {
        ServiceOrPrivacyAgreementWebviewActivity page = open(1);
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://cloud.example/gateway-nginx/app/client/privacy/client_en.html", loadedUrl(page));

        // The back row closes the page, which shows as the activity finishing.
        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void serviceAgreementInChinese() {
        ServiceOrPrivacyAgreementWebviewActivity page = open(0);
        assertEquals("服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://cloud.example/gateway-nginx/app/client/protocol/client_zh.html", loadedUrl(page));
    }
}
