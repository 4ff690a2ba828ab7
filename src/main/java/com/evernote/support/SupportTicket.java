/*
 * Collects the data of a support ticket form. Text fields are stored in fieldValues, keyed by
 * numeric field id, and each setter writes one fixed id. Area and product start at -1, and files
 * to upload are gathered in attachmentFiles. toString renders all of it, including the Attachment
 * entries in attachments, as a multi-line text block.
 */
package com.evernote.support;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public abstract class SupportTicket implements Serializable {

    protected static final m logger = LoggerFactory
            .getLogger(SupportTicket.class);

    protected int status = 0;

    protected HashMap<Integer, String> fieldValues = new HashMap<Integer, String>();
    protected int product = -1;
    protected int area = -1;

    protected ArrayList<File> attachmentFiles = new ArrayList<File>();
    protected ArrayList<Attachment> attachments =new ArrayList<Attachment>();

    protected HashMap<Integer, int[]> fieldArrays = new HashMap<Integer, int[]>();

    // ids of the subject, name and email fields
    protected int[] defaultFieldIds = { 53, 36, 37 };

    /**
     * Calling any setter again replaces the value stored under its id, because HashMap.put
     * overwrites.
     */
    public final void setSubject(String subject) {
        fieldValues.put(53, subject);
    }

    public final void setArea(int area) {
        this.area = area;
    }

    public final void setName(String name) {
        fieldValues.put(36, name);
    }

    public final void setEmail(String email) {
        fieldValues.put(37, email);
    }

    public final void setDescription(String description) {
        fieldValues.put(66, description);
    }

    public final void setPlatform(String platfrom) {
        fieldValues.put(65, platfrom);
    }

    public final void setVersion(String version) {
        fieldValues.put(67, version);
    }

    public final void setLogFile(String path) {
        fieldValues.put(70, path);
    }

    /**
     * Null files are skipped, but the same file can be added more than once.
     */
    public final void addAttachment(File file) {
        if (file != null) {
            attachmentFiles.add(file);
        }
    }

    /**
     * Returns the ticket's own list rather than a copy, so changes made by the caller change the
     * ticket.
     */
    public final List<File> getAttachmentFiles() {
        return attachmentFiles;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        str.append("Ticket {");
        str.append(newLine);
        str.append("  product=").append(product);
        str.append(newLine);
        str.append("  area=").append(area);
        str.append(newLine);

        // Entries come out in HashMap iteration order, not sorted by id, with one line per stored
        // value.
        for (Integer fieldId : fieldValues.keySet()) {
            str.append(newLine).append("  fieldId=")
                    .append(fieldValues.get(fieldId));
        }

        if (attachments.size() > 0) {
            for (Attachment attachment : attachments) {
                str.append(newLine).append("  attachment guid=")
                        .append(attachment.guid).append("  filename=")
                        .append(attachment.fileName);
            }
        }

        str.append(newLine).append("}");

        return str.toString();
    }
}
