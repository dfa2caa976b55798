/*
 * Checks MainMenu end to end against the stub server: the startup load, tabs and subscription
 * offer, and reloading a saved library. Also covers the about dialog, relisting and the banner
 * stop on tab changes, and panels that survive a configuration change with their typed text.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oppolis.BaseGPApplication;
import com.oppolis.dialogs.SupportDialog;
import com.oppolis.gp.GPLibrary;
import com.oppolis.viewcontrollers.BaseScrapBookViewController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

public class MainMenuTest extends AppTestBase {

    @Test
    public void startLoadsTheLibraryBuildsTheTabsAndOffersTheSubscription() throws Exception {
        MainMenu menu = startApp();
        GPLibrary library = BaseGPApplication.getLibrary();
        assertEquals("FitPro", library.currentPub.name);
        // Four issues are expected in the stub server's one publication.
        assertEquals(4, library.currentPub.getIssueList().size());
        String[] labels = {"Store", "My Library", "Visit Site", "Scrapbook"};
        String[] tags = {"Store", "Library", "Internet", "Scrapbook"};
        // Labels and tags are paired by index: tab i must have tag tags[i], label labels[i] and an
        // icon.
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec spec = shadowOf(menu.getTabHost()).getSpecByTag(tags[i]);
            assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
            assertNotNull(shadowOf(spec).getIndicatorIcon());
        }
        assertEquals(MainMenu.storepos, menu.getTabHost().getCurrentTab());
        assertNotNull(store());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.custommenubtn2).getVisibility());
        // The subscription dialog must be the latest alert right after start, with Subscribe on
        // its positive button.
        AlertDialog subs = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(subs.isShowing());
        assertEquals("Subscribe", subs.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // A saved library is what the next start loads.
        library.currentPub.name = "Saved FitPro";
        // Saved with the same path and name that Downloader uses; the application is then created
        // again so the next start reads this file.
        library.saveLibrary(library.getLibraryPath(), "GPData");
        BaseGPApplication.getInstance().onCreate();
        startApp();
        assertEquals("Saved FitPro", BaseGPApplication.getLibrary().currentPub.name);

        // A menu made again while the startup task still runs is the one that the task opens.
        ActivityController<MainMenu> again = Robolectric.buildActivity(MainMenu.class).create().recreate();
        waitUntil(() -> again.get().findViewById(R.id.splash).getVisibility() == View.GONE);
    }

    @Test
    public void aboutOpensTheSupportDialogAndCloseClosesIt() throws Exception {
        MainMenu menu = startApp();
        menu.findViewById(R.id.aboutbtn).performClick();
        SupportDialog about = (SupportDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.supportVersion)).getText().toString());
        about.findViewById(R.id.supportClose).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void tabChangesListTheControllersAgainAndStopTheBanner() throws Exception {
        MainMenu menu = startApp();
        View banner = store().findViewById(R.id.banner);
        // The banner animates at start and must lose its animation after a tab change.
        assertNotNull(banner.getAnimation());
        assertFalse(page(store(), R.id.newmygallery).contains("Members Special"));

        ContentServer.addMember("FP-2002");
        // The membership is stored before the tab change, which is then expected to relist the
        // store with the members issue.
        assertTrue(FitProSubscriptionModule.connectToFitProSubscriptionService("FP-2002", false));
        menu.getTabHost().setCurrentTab(MainMenu.libpos);
        waitUntil(() -> page(store(), R.id.newmygallery).contains("Members Special"));
        assertNull(banner.getAnimation());

        menu.getTabHost().setCurrentTab(MainMenu.scrappos);
        ScrapBookView scrapbook = (ScrapBookView) TabHostStarter.started.get("Scrapbook");
        // A page added to the current issue must show after leaving and reopening the Scrapbook
        // tab.
        BaseScrapBookViewController.addPage(BaseGPApplication.getLibrary().currentIssue, 1);
        menu.getTabHost().setCurrentTab(MainMenu.storepos);
        menu.getTabHost().setCurrentTab(MainMenu.scrappos);
        waitUntil(() -> ((ListView) scrapbook.findViewById(R.id.scrapList)).getCount() == 1);
    }

    @Test
    public void rotationReopensThePanelsWithTheirText() throws Exception {
        MainMenu menu = startApp();
        menu.findViewById(R.id.voucherbtn).performClick();
        VoucherPanel voucher = (VoucherPanel) ShadowDialog.getLatestDialog();
        voucher.vouchercodeEditText.setText("CODE1");
        // Passing the current configuration back acts as a rotation; the voucher panel must return
        // as a new dialog holding the text typed before.
        menu.onConfigurationChanged(menu.getResources().getConfiguration());
        VoucherPanel reopened = (VoucherPanel) ShadowDialog.getLatestDialog();
        assertNotSame(voucher, reopened);
        assertTrue(reopened.isShowing());
        assertEquals("CODE1", reopened.vouchercodeEditText.getText().toString());
        reopened.doneButton.performClick();

        // The member panel is checked the same way, with its text set through the view id rather
        // than the field.
        menu.showMemberPanel();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.memberidText)).setText("M-7");
        menu.onConfigurationChanged(menu.getResources().getConfiguration());
        MemberPanel member = (MemberPanel) ShadowDialog.getLatestDialog();
        assertTrue(member.isShowing());
        assertEquals("M-7", member.memberidEditText.getText().toString());
    }
}
