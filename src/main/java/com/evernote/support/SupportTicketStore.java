/*
 * Persists a pending support ticket into a .support folder under the app storage path;
 * SubmitTicketTask calls saveData and then starts a sync. saveData empties that folder, writes the
 * CustomerInfo and then the ticket into supportTicket.ser with Java serialization, and moves
 * existing attachment files into the same folder first. Every error is caught and logged, so
 * callers get no failure signal.
 */
package com.evernote.support;

import com.evernote.provider.EvernoteProvider;
import com.evernote.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SupportTicketStore extends SupportClient {
    /**
     * Persist the required data for submitting tickets.
     */
    public static void saveData(CustomerInfo customer, SupportTicket ticket) {
        logger.a((Object) "saveData()");
        try {

            // Emptying the folder first keeps only one pending ticket; it must run before
            // attachments are moved in, or the moved files would be deleted.
            deleteOldTicketFiles();

            String supportPath = getSupportDirectory();
            if (supportPath == null) {
                logger.b("loadData() - supportPath is null");
                return;
            }

            // The support path ends in "/", so plain concatenation puts the file inside the
            // folder.
            File file = new File(supportPath + "supportTicket.ser");
            if (file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream( file );
            // The customer object is written before the ticket, so a reader must read them back in
            // that order.
            ObjectOutputStream out = new ObjectOutputStream( fos );
            // Write customer data
            out.writeObject( customer );

            // Move logs to .support folder
            List<File> files = ticket.getAttachmentFiles();
            if( files != null && files.size() > 0 ) {
                logger.a( (Object) "saveData() - ticket has attachments we need to move" );
                ArrayList<File> newFiles = new ArrayList<File>();
                Iterator<File> it = files.iterator();
                // Existing files are moved into the support folder under their own names and
                // missing ones are only logged; every entry is removed from the list and the moved
                // files are then re-added with addAttachment, so the ticket is given the new
                // locations. Two attachments sharing a name map to the same target path.
                while( it.hasNext() ) {
                    File log = it.next();
                    if( log.exists() ) {
                        File newFile = new File( supportPath + log.getName() );
                        logger.a( (Object) ("saveData() - moving log file from=" + log.getAbsolutePath() + " to=" + newFile.getAbsolutePath()) );
                        FileUtils.moveFile( log, newFile );
                        newFiles.add( newFile );
                    } else {
                        logger.b( "saveData() - file=" + log.getAbsolutePath() + " doesn't exist, so can't copy" );
                    }
                    it.remove();
                }
                Iterator<File> it2 = newFiles.iterator();
                while( it2.hasNext() ) {
                    ticket.addAttachment(it2.next());
                }
            }
            // Written only after the moves so the serialized ticket reflects the new attachment
            // list.
            out.writeObject( ticket );

            out.flush();
            // Syncing the descriptor forces the written bytes to storage before the stream is
            // closed.
            fos.getFD().sync();
            out.close();
            logger.a((Object) "Object Persisted");
        } catch(Exception ex){
            logger.b("Error while saving support ticket data",ex);
        }
    }

    /**
     * Deletes each entry directly inside the support folder; any failure is caught and logged, so
     * saving continues.
     */
    private static void deleteOldTicketFiles() {
        try {
            String supportPath = getSupportDirectory();
            if (supportPath == null) {
                logger.b("submitTicketIfExists() - supportPath is null");
                return;
            }
            File dir = new File(supportPath);
            if (dir.exists()) {
                for (File file : dir.listFiles()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            logger.b("deleteTicketInfo() - error deleting files", e);
        }
    }

    /**
     * Returns the path of the .support folder, creating it if needed, or null on error.
     */
    private static String getSupportDirectory() {
        String supportPath;
        try {
            // Callers append file names straight onto this path, so it must keep its trailing
            // slash.
            supportPath = EvernoteProvider.getStoragePath() + "/.support/";
            File dir = new File(supportPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (IllegalStateException e) {
            logger.b("Error getting log directory path", e);
            supportPath = null;
        }
        return supportPath;
    }

}
