/*
 * Exercises the store screen: which issues the scrubber lists and how its items are sized in each
 * orientation, and how the price, title and cover follow the shown issue. It also covers
 * downloading and reading a free issue, refreshing it with the server up and down, the library
 * tab, and the CanShowIssue rules. Prices come from StoreBilling.GOOGLE_PLAY, a static shared by
 * all tests, so clearPrices removes the one set here after each test.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;
import com.velsanor.HorizontalIssueViewer;
import com.velsanor.IssueCoverView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import billing.StoreBilling;
import stubs.ContentServer;

public class StoreTest extends AppTestBase {

    @After
    public void clearPrices() {
        StoreBilling.GOOGLE_PLAY.setPrice("fitpro_issue_24", null);
    }

    private static String buyText(StoreView store) {
        return ((TextView) store.findViewById(R.id.buyButtonText)).getText().toString();
    }

    private static void jump(int issueID) throws Exception {
        WebView gallery = store().findViewById(R.id.newmygallery);
        // The scrubber page calls back into Java through the object registered as JSInterface, as
        // its scrubberClicked(12) link shows. Calling scrubberClicked directly acts like a tap on
        // that item, and the wait ends when the library's current issue changes.
        Object bridge = shadowOf(gallery).getJavascriptInterface("JSInterface");
        ((HorizontalIssueViewer.JavaScriptInterface) bridge).scrubberClicked(issueID);
        waitUntil(() -> BaseGPApplication.getLibrary().currentIssue.issueID == issueID);
    }

    @Test
    public void listsTheIssuesThatCanShowIssueAllowsWithTheFilledScrubber() throws Exception {
        startApp();
        String scrubber = page(store(), R.id.newmygallery);
        assertTrue(scrubber.contains("Spring Running") && scrubber.contains("Core Strength") && scrubber.contains("Annual Guide"));
        assertFalse(scrubber.contains("Members Special"));
        assertTrue(scrubber.contains("JSInterface.scrubberClicked(12)"));
        // The generated page must keep no unfilled placeholder, that is, a word of capitals and
        // underscores between underscores.
        assertFalse(scrubber.matches("(?s).*_[A-Z_]+_.*"));
        // The items are as tall as the scrubber, in dp.
        float density = store().getResources().getDisplayMetrics().density;
        int height = (int) (store().findViewById(R.id.issueViewer).getHeight() / density);
        // A portrait item's width is 0.8 of the height at a 3:4 shape, plus a tenth of the height,
        // truncated. For a viewer 200 dp tall that is 200*0.8*0.75 + 200*0.1 = 120 + 20 = 140px.
        assertTrue(scrubber.contains(".P { width: " + (int) (height * 0.8 * 0.75 + height * 0.1) + "px; height: " + height + "px"));
        assertTrue(page(store(), R.id.issueCover).contains("nocover.png"));
        // The portrait placeholder keeps the portrait shape, in a square view; Robolectric's
        // WebView takes no frame from layout, so the size is set on the view's fields.
        IssueCoverView cover = store().findViewById(R.id.issueCover);
        ReflectionHelpers.setField(cover, "mRight", 300);
        ReflectionHelpers.setField(cover, "mBottom", 300);
        cover.renderLatestImage(BaseGPApplication.getLibrary().currentIssue);
        Matcher size = Pattern.compile("width=\"(\\d+)\" height=\"(\\d+)\"").matcher(page(store(), R.id.issueCover));
        // The first width and height attributes in the cover page must be narrower than tall, even
        // though the view was given 300 by 300.
        assertTrue(size.find() && Integer.parseInt(size.group(1)) < Integer.parseInt(size.group(2)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsInTheVerticalScrubber() throws Exception {
        startApp();
        View viewer = store().findViewById(R.id.issueViewer);
        assertEquals("VerticalIssueViewer", viewer.getClass().getSimpleName());
        String scrubber = page(store(), R.id.newmygallery);
        assertFalse(scrubber.matches("(?s).*_[A-Z_]+_.*"));
        int width = (int) (viewer.getWidth() / store().getResources().getDisplayMetrics().density);
        // In landscape the item width is the viewer's full width in dp, written as a float, hence
        // the .0.
        assertTrue(scrubber.contains(".P { width: " + width + ".0px"));
    }

    @Test
    public void priceJumpAndTheCoverFollowTheShownIssue() throws Exception {
        startApp();
        assertEquals("BUY", buyText(store()));
        StoreBilling.GOOGLE_PLAY.setPrice("fitpro_issue_24", "2.99");
        jump(12);
        assertEquals("2.99", buyText(store()));
        assertEquals("Core Strength", ((TextView) store().findViewById(R.id.buyButtonLeftText)).getText().toString());
        assertTrue(page(store(), R.id.issueCover).contains("nocoverl.png"));
        // The scrubber's page scrolls past the first item, a portrait one, when it has loaded.
        int height = store().findViewById(R.id.issueViewer).getHeight();
        int scrollpos = ReflectionHelpers.getField(store().findViewById(R.id.issueViewer), "scrollpos");
        // The scroll position equals one portrait item's width in pixels, for example 140 for a
        // height of 200, because the first listed item is portrait.
        assertEquals((int) (height * 0.8 * 0.75 + height * 0.1), scrollpos);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensPrefixThePrice() throws Exception {
        startApp();
        StoreBilling.GOOGLE_PLAY.setPrice("fitpro_issue_24", "2.99");
        jump(12);
        // Under the large qualifier, the button text joins BUY and the price with a dash.
        assertEquals("BUY - 2.99", buyText(store()));
    }

    @Test
    public void buyDownloadsAFreeIssueAndReadOpensItsPages() throws Exception {
        startApp();
        StoreView store = store();
        GPEdition spring = BaseGPApplication.getLibrary().currentIssue;
        downloadShownIssue(store);
        // A download state of 3 is what these tests treat as fully downloaded. After it, the page
        // files and GPData exist, the buy button is gone and the cover uses the issue's own front
        // image.
        assertEquals(3, spring.getDownloadState());
        assertTrue(new File(spring._getIssueFolder(), "page2.jpg").length() > 0);
        assertTrue(new File(BaseGPApplication.getLibrary().getLibraryPath(), "GPData").exists());
        assertEquals(View.GONE, store.findViewById(R.id.buyButton).getVisibility());
        assertTrue(page(store, R.id.issueCover).contains("frontP.jpg"));

        PageView pages = read(store);
        assertTrue(page(pages, R.id.pageWeb).contains("page1.jpg"));
        // From page 1, two next clicks are needed to reach page 2, and one previous click goes
        // back to page 1.
        pages.findViewById(R.id.nextButton).performClick();
        pages.findViewById(R.id.nextButton).performClick();
        assertTrue(page(pages, R.id.pageWeb).contains("page2.jpg"));
        pages.findViewById(R.id.prevButton).performClick();
        assertTrue(page(pages, R.id.pageWeb).contains("page1.jpg"));
    }

    @Test
    public void refreshFetchesTheIssueAgainOrToastsTheError() throws Exception {
        startApp();
        downloadShownIssue(store());
        PageView pages = read(store());
        File saved = new File(BaseGPApplication.getLibrary().getLibraryPath(), "GPData");
        // Deleting GPData and a page file makes the refresh observable. GPData reappearing shows
        // that the refresh ran, and page1.jpg reappearing shows that it fetched the issue again.
        saved.delete();
        new File(BaseGPApplication.getLibrary().currentIssue._getIssueFolder(), "page1.jpg").delete();
        pages.findViewById(R.id.refreshButton).performClick();
        waitUntil(saved::exists);
        assertTrue(new File(BaseGPApplication.getLibrary().currentIssue._getIssueFolder(), "page1.jpg").exists());

        // The second refresh runs with the server down and must toast a Download Error. The
        // finally block restarts the server for later tests.
        ContentServer.stop();
        try {
            pages.findViewById(R.id.refreshButton).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Error"));
        } finally {
            ContentServer.start();
        }
    }

    @Test
    public void myLibraryListsTheDownloadedIssuesAndReadsThem() throws Exception {
        MainMenu menu = startApp();
        downloadShownIssue(store());
        menu.getTabHost().setCurrentTab(MainMenu.libpos);
        LibraryView library = (LibraryView) TabHostStarter.started.get("Library");
        waitUntil(() -> page(library, R.id.newmygallery).contains("Spring Running"));
        assertFalse(page(library, R.id.newmygallery).contains("Annual Guide"));
        assertTrue(page(read(library), R.id.pageWeb).contains("page1.jpg"));
    }

    @Test
    public void canShowIssueFollowsVolumeMembershipAndDownload() {
        // As asserted here, volume 150 shows only once downloaded (state 3), and volume 1000 shows
        // undownloaded. Volume 5 with a paid product shows until a member is connected. After that
        // only a Free product shows, at volume 5 or 150.
        StoreView store = new StoreView();
        GPEdition ed = new GPEdition();
        ed.volumeNumber = 150;
        assertFalse(store.CanShowIssue(ed));
        ed.downloadState = 3;
        assertTrue(store.CanShowIssue(ed));
        ed.volumeNumber = 1000;
        ed.downloadState = 0;
        assertTrue(store.CanShowIssue(ed));
        ed.volumeNumber = 5;
        ed.productID = "fitpro_5";
        assertTrue(store.CanShowIssue(ed));
        // The content server knows no member until addMember, so the id is registered before
        // connecting.
        ContentServer.addMember("FP-3003");
        FitProSubscriptionModule.connectToFitProSubscriptionService("FP-3003", false);
        assertFalse(store.CanShowIssue(ed));
        ed.productID = "Free";
        assertTrue(store.CanShowIssue(ed));
        ed.volumeNumber = 150;
        assertTrue(store.CanShowIssue(ed));
    }
}
