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
        String[] blocks = xml.split("</attachment>");
        for (String block : blocks) {
            int start = block.indexOf("<attachment>");
            if (start == -1) continue;
            GPAttachment attachment = new GPAttachment();
            attachment.name = GPDatabase.extractStringParamFromString("name", block.substring(start));
            attachment.file = GPDatabase.extractStringParamFromString("file", block.substring(start));
            list.add(attachment);
        }
        return list;
    }
}
