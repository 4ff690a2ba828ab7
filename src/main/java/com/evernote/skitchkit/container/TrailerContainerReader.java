/*
 * Reads containers written by JpegContainerWriter, where the document and resource chunks follow
 * the image data. The last ten bytes hold the chunks' total length and the "skitch" signature,
 * from which findDataOffset computes where the chunks begin. isValid and extract each open a fresh
 * stream, skip to that offset and walk length, id, data, CRC chunks. A missing signature raises
 * InvalidContainerException, which both methods swallow: isValid returns false and extract writes
 * nothing.
 */
package com.evernote.skitchkit.container;

import android.content.Context;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Reads a container whose Skitch chunks follow the image data and are located
 * through a trailer at the end of the file.
 */
public final class TrailerContainerReader implements ContainerReader {

    private final Context context;
    private final Uri uri;

    public TrailerContainerReader(final Context context, final Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public boolean isValid() throws IOException {
        boolean valid = false;

        final byte[] scratch = new byte[4];
        int startPos = 0;
        try {
            // find start position
            startPos = findDataOffset();
            // attempt to find a file chunk
            final DataInputStream is = new DataInputStream(context.getContentResolver().openInputStream(uri));
            try {
                // skip to the start of the Skitch chunks
                is.skipBytes(startPos);
                boolean found = false;

                // Stops only at a document or resource chunk, skipping others along with their
                // CRC. Reaching the end of input raises EOFException, which reaches the caller
                // because only InvalidContainerException is caught.
                while (!found) {
                    int chunkSize = is.readInt(); // this *does* move forward in the readstream
                    is.read(scratch); // and so does this

                    // look for a skMf or skRf chunk, skipping any others
                    if (Arrays.equals(scratch, ContainerCodec.FILE_CHUNK_ID) || Arrays.equals(scratch, ContainerCodec.RESOURCE_CHUNK_ID)) {
                        valid = true;
                        found = true;
                    } else {
                        is.skipBytes(chunkSize);
                        is.skipBytes(4);    // skip the CRC32
                    }

                }
            } finally { // cleanup
                is.close();
            }
        } catch (final InvalidContainerException e) {
            // will return false
        }
        return valid;
    }


    /**
     * The walk ends at the first chunk header that is neither document nor resource. With the
     * writer here that is the trailer: readInt takes its length and scratch takes the first four
     * signature bytes, which match no id.
     */
    public void extract(final ExtractTarget extractTarget) throws IOException {

        // Create temporary variables used in this method
        final byte[] scratch = new byte[4];
        final byte[] buffer = new byte[4096];
        int startPos = 0;
        try {
            // find start position
            startPos = findDataOffset();
            // find file chunk
            final DataInputStream is = new DataInputStream(context.getContentResolver().openInputStream(uri));
            try {
                // skip to the start of the Skitch chunks
                is.skipBytes(startPos);
                int chunkSize;
                boolean doing = true;
                while (doing) {

                    chunkSize = is.readInt(); // this *does* move forward in the readstream
                    is.read(scratch); // and so does this

                    if (Arrays.equals(scratch, ContainerCodec.FILE_CHUNK_ID)) {
                        final OutputStream fos = new FileOutputStream(extractTarget.getImageFile());
                        ContainerCodec.copyBytes(is, fos, chunkSize, buffer);
                        fos.close();
                        // The CRC is read and discarded to keep the stream aligned on the next
                        // length field.
                        is.readInt(); //crc32 verifier
                    } else if (Arrays.equals(scratch, ContainerCodec.RESOURCE_CHUNK_ID)) {
                        // Naturally, this is used only for resources associated with the image
                        final long high = is.readLong();
                        final long low = is.readLong();
                        final UUID uuid = new UUID(high, low);
                        final String stringUuid = uuid.toString();
                        final OutputStream resourceOutputStream = new FileOutputStream(new File(extractTarget.getResourceDir(), stringUuid));
                        // The 16 UUID bytes already read are subtracted, so a length of 5016
                        // leaves 5000 data bytes.
                        chunkSize -= 16;
                        ContainerCodec.copyBytes(is, resourceOutputStream, chunkSize, buffer);
                        resourceOutputStream.close();
                        is.readInt(); //crc32 verifier
                    } else {
                        doing = false;
                    }
                }
            } finally { // cleanup
                is.close();
            }
        } catch (final InvalidContainerException e) {

        }
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    // Reads the trailer at the end of the file (length of the Skitch data and the "skitch" signature)
    // and returns the offset at which the Skitch chunks start
    private int findDataOffset() throws InvalidContainerException, IOException {

        final InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("input stream is null");
        }

        final byte[] scratch = new byte[6];
        // available() is taken as the total stream length, both for the skip and for the offset
        // arithmetic.
        final int available = is.available();

        final DataInputStream das = new DataInputStream(is);
        // Positions at the last ten bytes: a 4-byte length followed by the 6-byte signature.
        das.skipBytes(is.available() - 10);
        final int skdataLength = das.readInt();

        das.read(scratch, 0, scratch.length);

        if (!Arrays.equals(scratch, ContainerCodec.TRAILER_ID)) {
            throw new InvalidContainerException();
        }

        is.close();

        // For example, a 50000-byte file with a trailer length of 6040 gives 50000 - 6040 - 4 - 6
        // = 43950. That is where the JPEG data ends and the document chunk's length field begins.
        return available - skdataLength - 4 - scratch.length;
    }
}
