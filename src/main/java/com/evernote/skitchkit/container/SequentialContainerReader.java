/*
 * Reads a container whose document and resource chunks sit among ordinary PNG chunks, as
 * PngContainerWriter writes them. Both methods skip the eight-byte header and walk length, id,
 * data, CRC chunks with a DataInputStream until an EOFException ends the walk. isValid stops at
 * the first document or resource chunk. extract writes the document chunk to the target image file
 * and each resource to a file named by its UUID in the resource directory, skipping every other
 * chunk. CRCs are read past and never compared.
 */
package com.evernote.skitchkit.container;

import android.content.Context;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * This is the implementation of ContainerReader that reads files based on PNG chunks, with the
 * Skitch chunks stored among the other chunks after the 8 byte header.
 */

public final class SequentialContainerReader implements ContainerReader {

    private final Context context;
    private final Uri uri;

    public SequentialContainerReader(final Context context, final Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public boolean isValid() throws IOException {
        boolean valid = false;

        final InputStream is = context.getContentResolver().openInputStream(uri);
        // A null stream counts as invalid rather than raising an error.
        if (is != null) {

            final DataInputStream dis = new DataInputStream(is);
            final byte[] scratch = new byte[4];

            // skip everything before data:
            dis.skip(8);

            // The label lets the break leave the whole try block once a chunk is found; the
            // finally still closes the stream.
            search:
            try {
                // readInt throws EOFException at end of input. That is the only exit when no
                // document or resource chunk exists, and it yields false.
                for (int chunkSize = dis.readInt(); ; chunkSize = dis.readInt()) {
                    dis.read(scratch);
                    if (Arrays.equals(scratch, ContainerCodec.FILE_CHUNK_ID) || Arrays.equals(scratch, ContainerCodec.RESOURCE_CHUNK_ID)) {
                        valid = true;
                        break search;
                    } else {
                        // Skipping the data and then four more bytes lands on the next length
                        // field. A 13-byte chunk advances 4 + 4 + 13 + 4 = 25 bytes in all.
                        dis.skipBytes(chunkSize);
                        dis.skipBytes(4);  // skip the CRC32
                    }
                }

            } catch (final EOFException ignored) {  // reaching the eof ends the search
            } finally {
                dis.close();
            }
        }

        return valid;
    }

    /**
     * Unlike isValid, a null stream throws IOException here.
     */
    public void extract(final ExtractTarget extractTarget) throws IOException {

        final InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("input stream is null");
        } else {
            final DataInputStream dis = new DataInputStream(is);
            // Create temporary variables used in this method

            try {
                // Extract files
                final byte[] scratch = new byte[4];
                final byte[] buffer = new byte[4096];
                // Skip the PNG header
                int chunkSize;

                dis.skipBytes(8);
                OutputStream os;
                try {
                    while (true) {
                        chunkSize = dis.readInt(); //this does increment the stream
                        dis.read(scratch);

                        if (Arrays.equals(scratch, ContainerCodec.FILE_CHUNK_ID)) {
                            // A second document chunk would overwrite the same image file.
                            os = new FileOutputStream(extractTarget.getImageFile());
                            ContainerCodec.copyBytes(dis, os, chunkSize, buffer);
                            os.close();
                        } else if (Arrays.equals(scratch, ContainerCodec.RESOURCE_CHUNK_ID)) {
                            // Naturally, this is used only for resources associated with the image
                            final long high = dis.readLong();
                            final long low = dis.readLong();
                            final UUID uuid = new UUID(high, low);
                            final String stringUuid = uuid.toString();
                            os = new FileOutputStream(new File(extractTarget.getResourceDir(), stringUuid));
                            // The 16 UUID bytes already read are subtracted, so a length of 5016
                            // leaves 5000 data bytes.
                            chunkSize -= 2 * 8;
                            ContainerCodec.copyBytes(is, os, chunkSize, buffer);
                            os.close();
                        } else {
                            //skip everything else - IDAT, bKGD, itXT, etc.

                            dis.skipBytes(chunkSize);
                        }

                        // skip the crc fields
                        dis.readInt();

                    }
                } catch (EOFException ignored) { // encountering the eof ends the search for sk chunks
                }
            } finally {
                // Closing the DataInputStream also closes the underlying stream.
                dis.close();
            }

        }
    }

    @Override
    public final Uri getUri() {
        return uri;
    }
}
