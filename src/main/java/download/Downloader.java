/*
 * refreshIssue runs on the AsyncTask's background thread. onPostExecute runs on the main thread,
 * saves the library under "GPData" at its path and broadcasts msg_type 3 so the stores relist.
 */
package download;

import android.os.AsyncTask;

import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPLibrary;
import com.velsanor.Build13MessageHelper;

/**
 * Fetches an issue in the background, then saves the library and has the store list again.
 */
public class Downloader {

    public void startIssueDownload(final GPEdition edition, final boolean overwrite) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return edition.refreshIssue(null, overwrite);
            }

            @Override
            protected void onPostExecute(String error) {
                // Runs whatever refreshIssue returned, so a failed refresh still saves and
                // relists.
                GPLibrary library = BaseGPApplication.getLibrary();
                library.saveLibrary(library.getLibraryPath(), "GPData");
                Build13MessageHelper.sendRefreshAfterPublicationChange();
            }
        }.execute();
    }
}
