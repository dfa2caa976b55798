/*
 * Holds every publication plus the current publication and issue, and writes the whole object
 * graph to one file with Java serialization and reads it back. BaseGPApplication loads it from the
 * files folder under the name "GPData", and addNewIssues merges newly parsed issues into it.
 */
package com.oppolis.gp;

import Helpers.Helper;

import android.util.Log;

import com.oppolis.BaseGPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The publications that the app holds, saved as one file.
 */
public class GPLibrary implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<GPPublication> pubList = new ArrayList<GPPublication>();
    public GPPublication currentPub = null;
    /** The issue the store shows and the page view opens. */
    public GPEdition currentIssue = null;

    public ArrayList<GPPublication> getPubList() {
        return pubList;
    }

    public void setPubList(ArrayList<GPPublication> pubList) {
        this.pubList = pubList;
    }

    /**
     * Puts pub's issues into the held publication of the same id; with replace, an issue of the
     * same issueID is swapped for the new one. False when no such publication is held.
     */
    public boolean addNewIssues(GPPublication pub, boolean replace) {
        for (GPPublication held : pubList) {
            if (held.pubID != pub.pubID) continue;
            // When held has the same issueID more than once, the last match is the one replaced.
            for (GPEdition ed : pub.getIssueList()) {
                int index = -1;
                for (int i = 0; i < held.issueList.size(); i++) {
                    if (held.issueList.get(i).issueID == ed.issueID) index = i;
                }
                if (index == -1) held.issueList.add(ed);
                else if (replace) held.issueList.set(index, ed);
            }
            // Only the first held publication with a matching id is updated.
            return true;
        }
        return false;
    }

    public String getLibraryPath() {
        return BaseGPApplication.getAppContext().getFilesDir().getPath();
    }

    public void saveLibrary(String path, String name) {
        try {
            // An existing file with that name is overwritten; a failure is logged and the call
            // returns normally.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(path, name)));
            out.writeObject(this);
            out.close();
        } catch (Exception e) {
            Helper.oppLog(Log.ERROR, "saveLibrary", "" + e);
        }
    }

    /**
     * The library saved under path/name, or null when there is none.
     */
    public static GPLibrary loadLibrary(String path, String name) {
        File file = new File(path, name);
        if (!file.exists()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            GPLibrary library = (GPLibrary) in.readObject();
            in.close();
            return library;
        } catch (Exception e) {
            // A file that cannot be read back as a GPLibrary is logged and treated like a missing
            // one.
            Helper.oppLog(Log.ERROR, "loadLibrary", "" + e);
            return null;
        }
    }
}
