/*
 * A store listing every publication's issues in download state 3, in library order; CanShowIssue
 * still filters them in listIssues.
 */
package cyvaren.fitpro;

import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPPublication;

import java.util.ArrayList;

/**
 * The "My Library" tab: the downloaded issues of every publication in the library.
 */
public class LibraryView extends StoreView {

    @Override
    protected ArrayList<GPEdition> getStoreIssues() {
        ArrayList<GPEdition> downloaded = new ArrayList<GPEdition>();
        // Unlike the base, this expects a library to exist.
        for (GPPublication pub : BaseGPApplication.getLibrary().getPubList()) {
            for (GPEdition ed : pub.getIssueList()) {
                if (ed.getDownloadState() == 3) downloaded.add(ed);
            }
        }
        return downloaded;
    }
}
