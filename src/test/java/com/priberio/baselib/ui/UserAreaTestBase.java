/*
 * Base for UI tests that need a logged-in user. Before each test it makes RxJava I/O run inline,
 * starts a StandInServer and points RetrofitManager's manager API at it; after each test it undoes
 * both. login chains the tenant check and the account login and blocks until one of them answers.
 * The view helpers and await drive Robolectric's main looper so queued callbacks run.
 */
package com.priberio.baselib.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.baselib.mvp.model.LoginByAccountModel;
import com.priberio.baselib.mvp.model.LoginByTenantIdModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.standin.server.StandInServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The stand-in server on a free port, and a login through the app's own tenant and account models.
 */
public abstract class UserAreaTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Requests run at once on the calling thread; their answers still come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = StandInServer.start(0, StandInServer.DEFAULT_DATA);
        RetrofitManager.getInstance().resetManagerApiBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        // Resetting restores the normal I/O scheduler, so the trampoline does not carry over into
        // later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    protected void login(String tenantId, String account, String password) {
        // Holds true after success, or the Throwable from either step; it stays null until an
        // answer arrives.
        Object[] result = new Object[1];
        OnEmptyResultListener failed = new OnEmptyResultListener() {
            @Override
            public void onError(Throwable e) {
                result[0] = e;
            }
        };
        // The account login starts only inside the tenant check's success callback, so it never
        // runs before the tenant is known.
        new LoginByTenantIdModel().checkEnterprise(tenantId, new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                new LoginByAccountModel().login(account, password, false, new OnEmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        failed.onError(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                failed.onError(e);
            }
        });
        await(() -> result[0] != null);
        // A failure from either step becomes an AssertionError carrying the original cause.
        if (result[0] instanceof Throwable) {
            throw new AssertionError("login failed", (Throwable) result[0]);
        }
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        // Matching uses contains, so "OK" also matches "OK (3)"; children are searched depth first
        // in child order, and the first hit wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with that text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        // With no dialog shown or no matching view this throws a NullPointerException, failing the
        // test.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall time with an AssertionError; between checks it runs
        // the main looper and sleeps 10 ms so background answers can post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs tasks queued by the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
