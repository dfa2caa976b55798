/*
 * A named file that belongs to a publication. It is built from the server's "<attachment>" blocks
 * and is stored in the saved library through serialization.
 */
package com.oppolis.gp;

import java.io.Serializable;
import java.util.ArrayList;

public class GPAttachment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name = "";
    public String file = "";

    /**
     * One attachment for each "<attachment>" block.
     */
    public static ArrayList<GPAttachment> getAttachmentsListFromXML(String xml) {
        ArrayList<GPAttachment> list = new ArrayList<GPAttachment>();
        for (String block : GPDatabase.extractBlocks("attachment", xml)) {
            GPAttachment attachment = new GPAttachment();
            // A block without a name or file tag leaves that field as empty text, never null.
            attachment.name = GPDatabase.extractStringParamFromString("name", block);
            attachment.file = GPDatabase.extractStringParamFromString("file", block);
            list.add(attachment);
        }
        return list;
    }
}
