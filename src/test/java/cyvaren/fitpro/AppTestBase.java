/*
 * Shares setup and helpers for the app tests. Each test starts the stub ContentServer and resets
 * static state, then drives the app through MainMenu, the store tab and the page view. waitUntil
 * underlies the helpers, since startup and downloads run on background tasks whose results reach
 * the views only when the main looper runs.
 */
package cyvaren.fitpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.oppolis.BaseGPApplication;
import com.velsanor.search.SearchDialog;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

/**
 * Starts the app as its launcher does, against the stub content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostStarter.class)
public abstract class AppTestBase {

    @Before
    public void resetApp() throws Exception {
        ContentServer.start();
        // Static fields outlive a test, so the started tabs, the panel codes and the search flag
        // are cleared; otherwise a test would see the previous one's state.
        TabHostStarter.started.clear();
        VoucherPanel.code = "";
        MemberPanel.code = "";
        SearchDialog.showing = false;
    }

    /** Launches MainMenu from the manifest's launcher intent and waits until the splash is gone. */
    public static MainMenu startApp() throws Exception {
        Intent launch = BaseGPApplication.getAppContext().getPackageManager().getLaunchIntentForPackage("cyvaren.fitpro");
        // The activity class comes from the launcher intent, so the test follows the manifest, and
        // the cast requires that launcher to be MainMenu. setup runs create, start and resume.
        final MainMenu menu = (MainMenu) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitUntil(() -> menu.findViewById(R.id.splash).getVisibility() == View.GONE);
        return menu;
    }

    public static StoreView store() {
        // Null when TabHostStarter has no entry under "Store".
        return (StoreView) TabHostStarter.started.get("Store");
    }

    /** The page last loaded into a WebView of the activity. */
    public static String page(Activity activity, int webViewID) {
        return shadowOf((WebView) activity.findViewById(webViewID)).getLastLoadDataWithBaseURL().data;
    }

    /** Downloads the free issue that the store shows, with its buy button. */
    public static void downloadShownIssue(StoreView store) throws Exception {
        store.findViewById(R.id.buyButton).performClick();
        // Assumes the shown issue is free, so the buy click downloads rather than opening the
        // subscription dialog.
        waitUntil(() -> store.findViewById(R.id.readButton).getVisibility() == View.VISIBLE);
    }

    /** Reads the store's downloaded issue with its read button, in the page view it starts. */
    public static PageView read(StoreView store) {
        store.findViewById(R.id.readButton).performClick();
        // Takes the activity the read click started and builds the PageView from its intent; this
        // fails if the click started nothing.
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PageView.class, intent).setup().get();
    }

    public static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep lets background threads run between looper passes; after 15 seconds the
            // test fails.
            Thread.sleep(20);
        }
    }
}
