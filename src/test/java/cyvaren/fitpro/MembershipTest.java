/*
 * Tests the purchase module chosen by device maker and the three buttons of the subscription
 * dialog. Also covers member log-in through MemberPanel for an id the stub server knows, one it
 * doesn't and an empty one.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.oppolis.BaseGPApplication;
import com.preferences.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowBuild;

import stubs.ContentServer;

public class MembershipTest extends AppTestBase {

    private static MemberPanel logIn(String id) throws Exception {
        // Expects the subscription dialog to be the latest alert; its neutral button opens the
        // member panel, which shows once the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        MemberPanel panel = (MemberPanel) ShadowDialog.getLatestDialog();
        panel.memberidEditText.setText(id);
        panel.loginButton.performClick();
        // Returns right after the click; callers wait for the outcome themselves.
        return panel;
    }

    @Test
    public void thePurchaseModuleFollowsTheDevice() throws Exception {
        startApp();
        assertEquals(FitProSubscriptionModule.class, BaseGPApplication.purchaseModule.getClass());
        // With that manufacturer set, a new start must pick the other module.
        ShadowBuild.setManufacturer("Amazon");
        startApp();
        assertEquals(FitProSubscriptionModuleAmazon.class, BaseGPApplication.purchaseModule.getClass());
    }

    @Test
    public void theSubscriptionDialogOffersSubscribeLogInAndNotNow() throws Exception {
        startApp();
        AlertDialog subs = ShadowAlertDialog.getLatestAlertDialog();
        subs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Billing is expected to fail in tests, so Subscribe ends in the not-paid alert, which is
        // a new dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != subs);
        assertEquals("The subscription was not paid.", alertMessage());

        // Opened again by hand, since each button press closes the dialog.
        BaseGPApplication.purchaseModule.displaySubsUI(StoreView.self);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MemberPanel);

        BaseGPApplication.purchaseModule.displaySubsUI(StoreView.self);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !again.isShowing());
    }

    @Test
    public void aMemberLogsInAndTheStoreListsTheMembersIssues() throws Exception {
        ContentServer.addMember("FP-1001");
        startApp();
        MemberPanel panel = logIn("FP-1001");
        waitUntil(() -> !panel.isShowing());
        assertEquals("Logged In", alertMessage());
        assertTrue(PrefsHelper.getBooleanPref("VALID_FITPRO_USER", false));
        waitUntil(() -> page(store(), R.id.newmygallery).contains("Members Special"));
    }

    @Test
    public void otherIdsAreRefusedAndAnEmptyIdAlerts() throws Exception {
        startApp();
        MemberPanel panel = logIn("FP-9999");
        // The refusal is only logged, and the panel stays.
        waitUntil(() -> ShadowLog.getLogsForTag("Membership").size() > 0);
        assertTrue(panel.isShowing());
        assertFalse(PrefsHelper.getBooleanPref("VALID_FITPRO_USER", false));
        // The empty-id alert is checked at once, with no wait, so that check must happen within
        // the click.
        panel.memberidEditText.setText("");
        panel.loginButton.performClick();
        assertEquals("Please enter your membership id", alertMessage());
    }
}
