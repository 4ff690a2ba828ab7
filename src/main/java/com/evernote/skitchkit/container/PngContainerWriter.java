/*
 * Builds a container by injecting the document and resource chunks into a PNG just before its IEND
 * chunk. The bitmap is written as a PNG temp file and its eight-byte header copied. Each chunk's
 * length and id are then read, and every chunk is copied through unchanged. On reaching IEND, the
 * document chunk and one chunk per UUID-named resource are written first, then IEND is copied and
 * the loop stops. The scratch arrays are instance fields, so one instance must not write on two
 * threads at once. A null bitmap returns false without writing; otherwise the result is whether
 * the temp file was deleted.
 */
package com.evernote.skitchkit.container;

import android.graphics.Bitmap;
import android.util.Log;

import com.evernote.skitchkit.util.StreamUtils;
import com.evernote.skitchkit.models.SkitchDomDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class PngContainerWriter extends ContainerWriterBase implements ContainerWriter {

    /**
     * Reset at the start of each write, so one instance can serve several calls in turn.
     */
    boolean done = false;
    /**
     * Reused copy buffer: a 10000-byte IDAT is copied in reads of 4096, 4096 and 1808.
     */
    byte[] buffer = new byte[4096];
    /**
     * Holds the chunk length as read, but is also reused to write injected lengths and CRCs.
     * chunkLen must therefore be taken from it before any reuse.
     */
    byte[] length = new byte[4];
    byte[] chunkIdBytes = new byte[4];
    /**
     * Exactly eight bytes are copied through this buffer before the chunk walk starts.
     */
    byte[] pngHeader = new byte[8];

    public boolean write(final File resourceDir, final SkitchDomDocument skitchDomDocument, final Bitmap bitmap, final OutputStream os) throws IOException {
        boolean returnId = false;
        if (bitmap != null) {
            //
            // Step 1: write bitmap as a PNG file to a temporary location -- it will be
            //    deleted by the end of the function
            //
            final String tempFileName = UUID.randomUUID().toString();
            final File tempFile = new File(resourceDir, tempFileName);
            writePng(bitmap, tempFile);

            final FileInputStream fis = new FileInputStream(tempFile);


            //write out png header (8 bytes)
            ContainerCodec.copyBytes(fis, os, pngHeader.length, pngHeader);
            done = false;

            while (!done) {
                //attempt to read the length in, exit if unsuccessful.
                if (!StreamUtils.readFully(fis, length, 0, 4)) {
                    // Input that ends before an IEND chunk throws here, leaving the partly written
                    // output in os.
                    throw new IOException("file is corrupted - Length of a chunk could not be read");
                } else {
                    final int chunkLen = ContainerCodec.readBigEndianInt(length);
                    //read the four byte chunk id, exit if can't...
                    if (!StreamUtils.readFully(fis, chunkIdBytes, 0, 4)) {
                        throw new IOException("file is corrupted - ID of a chunk could not be read");
                    } else {
                        //we need to reach the IEND, and then right before that, inject our skMf
                        if (Arrays.equals(chunkIdBytes, ContainerCodec.END_CHUNK_ID)) {

                            // The document is serialised once, because the loop ends after IEND.
                            final byte[] docBuffer = serialize(skitchDomDocument);
                            //write out skMf block length
                            ContainerCodec.writeBigEndianInt(docBuffer.length, length);
                            ContainerCodec.writeBytes(os, length);

                            //write out skMf chunk id
                            ContainerCodec.writeBytes(os, ContainerCodec.FILE_CHUNK_ID);

                            //write out skMf chunk
                            final ByteArrayInputStream docInputStream = new ByteArrayInputStream(docBuffer);
                            // The CRC covers the chunk id and document bytes, the same span PNG
                            // uses for its own chunk CRCs.
                            final int crc32 = ContainerCodec.copyChunkWithCrc(docInputStream, os, docBuffer.length, null, ContainerCodec.FILE_CHUNK_ID, buffer);
                            docInputStream.close();

                            //now write the crc32 for the skMf block
                            ContainerCodec.writeBigEndianInt(crc32, length);
                            ContainerCodec.writeBytes(os, length);

                            //this is the start of the resource chunks (skRf), which contain the resource data

                            final List<String> resourceIds = listImageNames(skitchDomDocument);
                            // Non-UUID names are logged and skipped, so no chunk is written for
                            // them.
                            for (final String resourceId : resourceIds) {
                                UUID dummy;
                                try {
                                    dummy = UUID.fromString(resourceId);
                                } catch (final IllegalArgumentException iae) {
                                    Log.e("ContainerWriter - parsing file name", iae.toString(), iae);
                                    continue; // to next image
                                }

                                final UUID uuid = dummy;

                                final File resourceFile = new File(resourceDir, resourceId);
                                // The length field is the file length plus 16, so a 5000-byte
                                // resource gives 5016.
                                final int resourceFileSize = (int) resourceFile.length() + 16; //uuid stuff

                                //block length: uuid (16) + data
                                ContainerCodec.writeBigEndianInt(resourceFileSize, length);
                                ContainerCodec.writeBytes(os, length);

                                //block identifier (4)
                                ContainerCodec.writeBytes(os, ContainerCodec.RESOURCE_CHUNK_ID);

                                //block data (16 + n) [union(uuid, chunkdata)]
                                final byte[] imgIdBytes = ContainerCodec.uuidToBytes(resourceFile, uuid);
                                ContainerCodec.writeBytes(os, imgIdBytes);

                                //now write the chunk
                                final FileInputStream resource = new FileInputStream(resourceFile);
                                // note that we pass in the uuid to this.
                                final int resourceCrc32 = ContainerCodec.copyChunkWithCrc(resource, os, resourceFileSize - 16, imgIdBytes, ContainerCodec.RESOURCE_CHUNK_ID, buffer);
                                resource.close();

                                //serialize crc32 check for resource
                                ContainerCodec.writeBigEndianInt(resourceCrc32, length);
                                ContainerCodec.writeBytes(os, length);
                            }

                            //signal that the IEND has been found and we are done
                            done = true;
                        }

                        // common ending: every chunk read from the png, including the IEND,
                        // is copied to the output stream

                        //write cs length to destination
                        ContainerCodec.writeBigEndianInt(chunkLen, length);
                        ContainerCodec.writeBytes(os, length);
                        //write chunk id
                        ContainerCodec.writeBytes(os, chunkIdBytes);
                        // Copy over the chunk and the crc32.
                        ContainerCodec.copyBytes(fis, os, chunkLen, buffer);
                        // The original four CRC bytes are copied through the length array
                        // unchanged; the chunk content is unchanged too.
                        ContainerCodec.copyBytes(fis, os, 4, length);
                    }
                }
            }

            fis.close();
            os.close();

            //ditch temporary png file
            returnId = tempFile.delete();

        }
        return returnId;
    }

    private static void writePng(final Bitmap bitmap, final File tempFile) throws IOException {
        final FileOutputStream fos = new FileOutputStream(tempFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    }

}
