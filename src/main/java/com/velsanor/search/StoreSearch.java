/*
 * Runs a full-text search as one blocking HTTP POST of a JSON query and turns the returned JSON
 * array into SearchEntryItem hits.
 */
package com.velsanor.search;

import Helpers.Helper;

import android.util.Log;

import com.oppolis.BaseGPApplication;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreSearch {

    /** The search server's address. */
    public static String Search_Server = "http://localhost:8089";
    /**
     * Appended to Search_Server, which is not final, to form the POST address.
     */
    public static final String kSearchAPI = "/GMSearchText/Search";

    /**
     * Posts the query to the search server and returns its hits; issueID -1 searches every issue
     * of the publication, from the store. Blocks, so it runs off the UI thread. Any failure gives
     * an empty list.
     */
    public static ArrayList<SearchEntryItem> doSearch(String text, int issueID, int orientation) {
        ArrayList<SearchEntryItem> results = new ArrayList<SearchEntryItem>();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            JSONObject query = new JSONObject();
            query.put("search", text);
            query.put("pubID", BaseGPApplication.pubID);
            query.put("issueID", issueID);
            HttpPost post = new HttpPost(Search_Server + kSearchAPI);
            post.setEntity(new StringEntity(query.toString(), "UTF-8"));
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            HttpResponse response = client.execute(post);
            // Only the body is read, not the status; a reply whose body is not a JSON array ends
            // in the catch.
            JSONArray hits = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
            for (int i = 0; i < hits.length(); i++) {
                // The third argument marks a hit as from the store when issueID is -1. A failure
                // at hit i still returns the hits parsed before it.
                results.add(SearchEntryItem.parseJSONObject(hits.getJSONObject(i), orientation, issueID == -1));
            }
        } catch (Exception e) {
            Helper.oppLog(Log.WARN, "StoreSearch", "" + e);
        } finally {
            // A new client is made per call, and its connections are released here on success and
            // failure alike.
            client.getConnectionManager().shutdown();
        }
        return results;
    }
}
