/*
 * Covers redeeming voucher codes through the main menu's voucher panel. A valid code on wifi adds
 * the unlocked publication and downloads its issues, a slow mobile link gets a connection alert,
 * and empty and unknown codes alert. processRedeem is also checked field by field. Tests that need
 * a particular network call connect before startApp.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPLibrary;
import com.oppolis.gp.GPPublication;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class VoucherTest extends AppTestBase {

    private static void connect(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) BaseGPApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces Robolectric's active network with a connected one of the given type and
        // subtype, for example wifi with subtype 0, or mobile with EDGE for a slow link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, true));
    }

    private static VoucherPanel redeem(MainMenu menu, String code) {
        menu.findViewById(R.id.voucherbtn).performClick();
        VoucherPanel panel = (VoucherPanel) ShadowDialog.getLatestDialog();
        panel.vouchercodeEditText.setText(code);
        panel.viewButton.performClick();
        return panel;
    }

    private static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void aValidCodeMergesFreeIssuesAndDownloadsThemOnWifi() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        MainMenu menu = startApp();
        VoucherPanel panel = redeem(menu, "FITKITCHEN");
        GPLibrary library = BaseGPApplication.getLibrary();
        // Redemption is done when the panel has closed, the library holds a second publication and
        // every issue in it has download state 3.
        waitUntil(() -> !panel.isShowing() && library.getPubList().size() == 2
                && library.getPubList().get(1).getIssueList().stream().allMatch(ed -> ed.getDownloadState() == 3));
        // After a successful redemption, the panel's static code is left empty.
        assertEquals("", VoucherPanel.code);
        GPPublication kitchen = library.getPubList().get(1);
        assertEquals("Summer Meals", kitchen.getIssueList().get(0).name);
        assertEquals("Winter Meals", kitchen.getIssueList().get(1).name);
        for (GPEdition ed : kitchen.getIssueList()) {
            assertEquals("FREE", ed.productID);
            assertTrue(new File(ed._getIssueFolder(), "frontP.jpg").length() > 0);
            assertTrue(new File(ed._getIssueFolder(), "page2.jpg").length() > 0);
        }
        // The voucher also changes the app's own publication: it keeps its 4 issues, and its
        // second issue becomes FREE and gets downloaded too.
        GPEdition core = library.currentPub.getIssueList().get(1);
        assertEquals(4, library.currentPub.getIssueList().size());
        assertEquals("FREE", core.productID);
        waitUntil(() -> core.getDownloadState() == 3);
        // The store lists again, and shows the redeemed issue as downloaded.
        StoreView store = store();
        waitUntil(() -> page(store, R.id.newmygallery).contains("frontL.jpg"));
    }

    @Test
    public void withoutAFastConnectionEachIssueAlertsAndNothingDownloads() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        MainMenu menu = startApp();
        // Counting from before the redeem isolates the dialogs that this redemption opens.
        int before = ShadowDialog.getShownDialogs().size();
        redeem(menu, "FITKITCHEN");
        // the panel, then an alert for each of the three issues
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == before + 4);
        assertEquals("Connection Error", alertTitle());
        // No issue of any publication may have started downloading.
        for (GPPublication pub : BaseGPApplication.getLibrary().getPubList()) {
            for (GPEdition ed : pub.getIssueList()) assertEquals(0, ed.getDownloadState());
        }
    }

    @Test
    public void unknownOrEmptyCodesAlert() throws Exception {
        MainMenu menu = startApp();
        VoucherPanel panel = redeem(menu, "");
        assertEquals("Please enter a voucher code", alertMessage());
        panel.doneButton.performClick();
        // The latest alert is kept after Done, so that the wait can tell a new alert from it. The
        // unknown-code alert is then recognised by its Redeem title.
        AlertDialog subs = ShadowAlertDialog.getLatestAlertDialog();
        redeem(menu, "NOSUCHCODE");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != subs && alertTitle().equals("Redeem"));
    }

    @Test
    public void processRedeemReadsPublicationsIssuesAndAttachments() throws Exception {
        MainMenu menu = startApp();
        VoucherPanel panel = new VoucherPanel(menu);
        // A publication without issues is not redeemed.
        assertFalse(panel.processRedeem("NOISSUES"));
        // Nothing is merged on failure: the library still has only the app's own publication.
        assertEquals(1, BaseGPApplication.getLibrary().getPubList().size());
        assertFalse(panel.processRedeem("NOSUCHCODE"));

        // A true result means the publication was parsed and appended: its id 2, its attachment
        // list, and issues carrying their volume, path, page count and publication id.
        assertTrue(panel.processRedeem("FITKITCHEN"));
        GPPublication kitchen = BaseGPApplication.getLibrary().getPubList().get(1);
        assertEquals(2, kitchen.pubID);
        assertEquals("FitPro Kitchen", kitchen.name);
        assertEquals("Shopping list", kitchen.attachmentsList.get(0).name);
        assertEquals("shopping.pdf", kitchen.attachmentsList.get(0).file);
        GPEdition summer = kitchen.getIssueList().get(0);
        assertEquals(22, summer.issueID);
        assertEquals(4, summer.volumeNumber);
        assertEquals("kitchen/summer", summer.getPath());
        assertEquals(2, summer.pages);
        assertEquals(2, summer.getPubID());
    }
}
