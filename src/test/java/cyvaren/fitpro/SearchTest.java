/*
 * Checks search from two entry points, the store and an open page view, against hits that the
 * content server finds in page texts, plus the no-hit and server-down cases. The last two tests
 * call SearchEntryItem directly, to pin how a hit's orientation is chosen and how its cover
 * thumbnail is sized. The search helper always works on the latest dialog, so the button that
 * opens it must be clicked first.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.oppolis.BaseGPApplication;
import com.velsanor.search.SearchDialog;
import com.velsanor.search.SearchEntryItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

public class SearchTest extends AppTestBase {

    /** Submits the query in the search dialog that the button opened, and waits for count hits. */
    private static ListView search(String query, int count) throws Exception {
        SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.searchtext)).setQuery(query, true);
        ListView results = dialog.findViewById(R.id.searchResults);
        // Both null and the count are polled because the adapter may be set after the query is
        // submitted. A count of 0 also covers an empty or failed result.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == count);
        return results;
    }

    @Test
    public void fromTheStoreAHitShowsItsIssue() throws Exception {
        startApp();
        store().findViewById(R.id.searchButton).performClick();
        ListView results = search("plank", 2);
        // The ListView has no children until it is measured and laid out, so without these two
        // calls getChildAt(0) would give null.
        results.measure(0, 0);
        results.layout(0, 0, 300, 600);
        TextView name = (TextView) results.getChildAt(0).findViewById(R.id.searchIssueName);
        assertEquals("Core Strength", name.getText().toString());
        ImageView cover = (ImageView) results.getChildAt(0).findViewById(R.id.searchCover);
        waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        results.getChildAt(0).performClick();
        waitUntil(() -> BaseGPApplication.getLibrary().currentIssue.issueID == 12);
    }

    @Test
    public void fromThePageViewAHitShowsItsPage() throws Exception {
        startApp();
        downloadShownIssue(store());
        PageView pages = read(store());
        pages.findViewById(R.id.pageSearchButton).performClick();
        ListView results = search("stretching", 1);
        results.measure(0, 0);
        results.layout(0, 0, 300, 600);
        results.getChildAt(0).performClick();
        assertTrue(page(pages, R.id.pageWeb).contains("page2.jpg"));
    }

    @Test
    public void noHitAndAStoppedServerListNothing() throws Exception {
        startApp();
        store().findViewById(R.id.searchButton).performClick();
        search("marathon", 0);
        // With the server stopped, the same query must list nothing instead of failing. The
        // finally block starts the server again so later tests find it listening.
        ContentServer.stop();
        try {
            search("plank", 0);
        } finally {
            ContentServer.start();
        }
    }

    @Test
    public void onlyHitsMarkedIssueOrientationTakeTheEditions() throws Exception {
        // Per these asserts, with the flag false the second argument decides whatever isLandscape
        // holds: 1 gives portrait, 2 landscape, -1 the issue's orientation and 7 portrait. With
        // the flag true, an isLandscape of 1 gives landscape despite the argument 1.
        JSONObject hit = new JSONObject().put("isLandscape", 2);
        assertEquals(SearchEntryItem.ePortrait, SearchEntryItem.parseJSONObject(hit, 1, false).orientationMode);
        assertEquals(SearchEntryItem.eLandscape, SearchEntryItem.parseJSONObject(hit, 2, false).orientationMode);
        assertEquals(SearchEntryItem.eIssueOrientation, SearchEntryItem.parseJSONObject(hit, -1, false).orientationMode);
        assertEquals(SearchEntryItem.ePortrait, SearchEntryItem.parseJSONObject(hit, 7, false).orientationMode);
        hit.put("isLandscape", 1);
        assertEquals(SearchEntryItem.eLandscape, SearchEntryItem.parseJSONObject(hit, 1, true).orientationMode);
    }

    @Test
    public void getCoverSizesTheThumbnailByOrientation() throws Exception {
        SearchEntryItem item = SearchEntryItem.parseJSONObject(new JSONObject().put("issueID", "11").put("segment", 1), 1, true);
        // Portrait ignores the asked width and keeps a 3:4 shape on the asked height: 500x200
        // gives 150x200, as 200 * 0.75 = 150. Landscape gives a height of 200 for 300x500, and
        // eIssueOrientation returns exactly the asked size.
        Bitmap portrait = item.getCover(500, 200);
        assertEquals(150, portrait.getWidth());
        assertEquals(200, portrait.getHeight());
        item.orientationMode = SearchEntryItem.eLandscape;
        Bitmap landscape = item.getCover(300, 500);
        assertEquals(200, landscape.getHeight());
        item.orientationMode = SearchEntryItem.eIssueOrientation;
        Bitmap asked = item.getCover(90, 70);
        assertEquals(90, asked.getWidth());
        assertEquals(70, asked.getHeight());
    }
}
