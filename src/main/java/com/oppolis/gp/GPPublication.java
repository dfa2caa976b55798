/*
 * A publication with its issues and attachments. It is serializable so it is saved inside the
 * library, and publications parsed from the server have streamVideo set to true.
 */
package com.oppolis.gp;

import java.io.Serializable;
import java.util.ArrayList;

public class GPPublication implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name = "";
    public int pubID = 0;
    public Boolean streamVideo = Boolean.FALSE;
    public ArrayList<GPEdition> issueList = new ArrayList<GPEdition>();
    public ArrayList<GPAttachment> attachmentsList = new ArrayList<GPAttachment>();

    public ArrayList<GPEdition> getIssueList() {
        return issueList;
    }
}
