/*
 * Builds GET addresses on the shared SERVER with their text parameters encoded. ExecuteFunction
 * fetches a body as text and turns every failure into a "-1^" string instead of throwing.
 */
package com.oppolis.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Builds the content server's addresses and runs its calls.
 */
public class URLFormatter {

    /** The content server's address. */
    public static String SERVER = "http://localhost:8089";

    public String formatListPubIssuesURL(int pubID, int issueID, String inviteCode, boolean allIssues, int from, int count) {
        // For pubID 1, issueID -1, an empty invite and allIssues false, with -1 for from and
        // count, this gives SERVER +
        // "/ListPubIssues?pubID=1&issueID=-1&invite=&all=false&from=-1&count=-1".
        return SERVER + "/ListPubIssues?pubID=" + pubID + "&issueID=" + issueID + "&invite=" + encode(inviteCode)
                + "&all=" + allIssues + "&from=" + from + "&count=" + count;
    }

    public String formatDocumentURL(String fname, String path, int pubID, int issueID) {
        // Only path and file are encoded; a space becomes "+", so "my file.jpg" is sent as
        // "my+file.jpg".
        return SERVER + "/Document?pubID=" + pubID + "&issueID=" + issueID + "&path=" + encode(path) + "&file=" + encode(fname);
    }

    /**
     * An HTTP GET that gives the body as text. Any failure gives a "-1^" notice with its reason.
     */
    public String ExecuteFunction(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "-1^HTTP " + connection.getResponseCode();
                }
                InputStream in = connection.getInputStream();
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                // The finally block disconnects on every path, including the early return on an
                // HTTP error.
                connection.disconnect();
            }
        } catch (Exception e) {
            return "-1^" + e;
        }
    }

    private static String encode(String value) {
        try {
            // null is encoded as empty text.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
