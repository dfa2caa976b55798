/*
 * Holds an issue's details as read from the server's "<issue>" blocks, along with the code that
 * fetches its files. refreshIssue builds each document address with the shared URLFormatter and
 * stores the files through FileToStorage in the folder from _getIssueFolder: the cover first, then
 * page1.jpg up to the page count. The page view later loads those same file names from that
 * folder. Instances are serialized with the library, so downloadState survives a restart.
 */
package com.oppolis.gp;

import Helpers.FileUtilities;

import com.oppolis.BaseGPApplication;
import com.oppolis.activities.IThreaded;
import com.oppolis.network.URLFormatter;
import com.velsanor.Build13Helper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One issue of a publication. Its cover and page files ("page1.jpg", "page2.jpg", ...) live in
 * its issue folder.
 */
public class GPEdition implements Serializable {
    private static final long serialVersionUID = 1L;

    public int issueID = 0;
    public String name = "";
    public int volumeNumber = 0;
    public String productID = "";
    public String path = "";
    /**
     * DateComparator compares this field as plain text.
     */
    public String date = "";
    /** 1 portrait, 2 landscape */
    public int orientation = 1;
    public int pages = 0;
    /** 3 once the cover and every page have arrived */
    public int downloadState = 0;
    public int pubID = 0;

    public int getDownloadState() {
        return downloadState;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getPath() {
        return path;
    }

    public int getPubID() {
        return pubID;
    }

    public int getIssueID() {
        return issueID;
    }

    /**
     * The app's files folder / pubID / issueID, created when missing.
     */
    public String _getIssueFolder() {
        File folder = new File(BaseGPApplication.getAppContext().getFilesDir(), pubID + "/" + issueID);
        // For pubID 1 and issueID 42 this is <files dir>/1/42; mkdirs also creates the
        // publication's folder when it is missing.
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * One edition for each "<issue>" block, belonging to pub.
     */
    public static ArrayList<GPEdition> getIssueListFromXML(String xml, GPPublication pub) {
        ArrayList<GPEdition> list = new ArrayList<GPEdition>();
        for (String block : GPDatabase.extractBlocks("issue", xml)) {
            GPEdition ed = new GPEdition();
            ed.issueID = GPDatabase.extractIntParamFromString("id", block);
            ed.name = GPDatabase.extractStringParamFromString("name", block);
            ed.volumeNumber = GPDatabase.extractIntParamFromString("volume", block);
            ed.productID = GPDatabase.extractStringParamFromString("productID", block);
            ed.path = GPDatabase.extractStringParamFromString("path", block);
            ed.date = GPDatabase.extractStringParamFromString("date", block);
            // A missing orientation tag gives 0, not the default 1, because every field is
            // overwritten from the block.
            ed.orientation = GPDatabase.extractIntParamFromString("orientation", block);
            ed.pages = GPDatabase.extractIntParamFromString("pages", block);
            // Each edition takes its pubID from pub, not from the block.
            ed.pubID = pub.pubID;
            list.add(ed);
        }
        return list;
    }

    /**
     * Fetches the cover and then each page into the issue folder, reporting each page to handle
     * when one is given. Returns "" once all arrived, else the error's message.
     */
    public String refreshIssue(IThreaded handle, boolean overwrite) {
        URLFormatter formatter = BaseGPApplication.getURLFormatter();
        String folder = _getIssueFolder();
        String cover = Build13Helper.getFileNameFromOrientation(this);
        // The cover is fetched without handle, so the progress reports count only pages.
        String error = FileUtilities.FileToStorage(formatter.formatDocumentURL(cover, path, pubID, issueID), folder, cover, null, overwrite);
        // The loop stops at the first error; with 3 pages it asks for page1.jpg, page2.jpg and
        // page3.jpg, and with 0 pages it fetches only the cover.
        for (int page = 1; page <= pages && error.length() == 0; page++) {
            String fname = "page" + page + ".jpg";
            error = FileUtilities.FileToStorage(formatter.formatDocumentURL(fname, path, pubID, issueID), folder, fname, handle, overwrite);
        }
        // downloadState changes only when everything arrived; a failure leaves its earlier value.
        if (error.length() == 0) downloadState = 3;
        return error;
    }
}
