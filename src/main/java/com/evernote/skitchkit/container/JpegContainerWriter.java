/*
 * Builds a container by appending the document and resources after a complete JPEG. The bitmap is
 * compressed at quality 85 to a temp file in resourceDir and copied to the output unchanged. After
 * it come a document chunk, one resource chunk per UUID-named resource, and a trailer holding
 * their total length and the signature. Each chunk is length(4), id(4), data, CRC(4), which
 * TrailerContainerReader locates by working back from the end of the file. A null bitmap returns
 * false without writing; otherwise the stream is closed and the result is whether the temp file
 * was deleted.
 */
package com.evernote.skitchkit.container;

import android.graphics.Bitmap;
import android.util.Log;

import com.evernote.skitchkit.models.SkitchDomDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public final class JpegContainerWriter extends ContainerWriterBase {

    public boolean write(final File resourceDir, final SkitchDomDocument skitchDomDocument, final Bitmap bitmap, final OutputStream os) throws IOException {
        boolean returnId = false;
        if (bitmap != null) {
            //
            // Step 1: write bitmap as a JPEG file to a temporary location
            //
            final String tempFileName = UUID.randomUUID().toString();
            final File tempFile = new File(resourceDir, tempFileName);
            final FileOutputStream fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.close();

            //
            // Step 2: Serialize the DOM
            //
            final byte[] docBuffer = serialize(skitchDomDocument);

            // buffer to pass around in packing up the file
            final byte[] buffer = new byte[4096];

            //
            // Step 3: copy the JPEG to the destination
            //
            final FileInputStream fis = new FileInputStream(tempFile);
            // size of the JPEG, taken from the available bytes
            final int JPEG_fsize = fis.available();

            // copyBytes throws if the file yields fewer than JPEG_fsize bytes.
            ContainerCodec.copyBytes(fis, os, JPEG_fsize, buffer);
            fis.close();

            // skMf chunk length
            final byte[] packedInt = new byte[4];
            // The length field counts only the document bytes, not the id or CRC.
            ContainerCodec.writeBigEndianInt(docBuffer.length, packedInt);
            ContainerCodec.writeBytes(os, packedInt);
            // skMf chunk id
            ContainerCodec.writeBytes(os, ContainerCodec.FILE_CHUNK_ID);
            // skMf chunk data
            final ByteArrayInputStream docInputStream = new ByteArrayInputStream(docBuffer);
            // length of the Skitch data for the trailer: length, id, data and crc of each chunk; the JPEG is not counted
            int currentBytesWritten = docBuffer.length + 8 + 4;
            // The CRC covers the id, then the document bytes. For a 1000-byte document,
            // currentBytesWritten starts at 1000 + 12 = 1012.
            final int crcValue = ContainerCodec.copyChunkWithCrc(docInputStream, os, docBuffer.length, null, ContainerCodec.FILE_CHUNK_ID, buffer);
            docInputStream.close();

            //serialize crc32 check
            ContainerCodec.writeBigEndianInt(crcValue, packedInt);
            ContainerCodec.writeBytes(os, packedInt);

            //this is the start of the resource chunks (skRf), which contain the resource data

            final List<String> resourceIds = listImageNames(skitchDomDocument);
            // Names that are not UUIDs are logged and skipped. They produce no chunk and add
            // nothing to the trailer length.
            for (final String resourceId : resourceIds) {
                UUID dummy;
                try {
                    dummy = UUID.fromString(resourceId);
                } catch (final IllegalArgumentException iae) {
                    Log.e("ContainerWriter - parsing file name", iae.toString(), iae);
                    continue;
                }

                final UUID uuid = dummy;

                final File resourceFile = new File(resourceDir, resourceId);
                // The chunk length adds the 16-byte UUID prefix to the file length, so a 5000-byte
                // resource gives 5016.
                final int resourceFileSize = (int) resourceFile.length() + 16; //uuid stuff

                //block length: uuid (16) + data
                ContainerCodec.writeBigEndianInt(resourceFileSize, packedInt);
                ContainerCodec.writeBytes(os, packedInt);

                //block identifier (4)
                ContainerCodec.writeBytes(os, ContainerCodec.RESOURCE_CHUNK_ID);

                final byte[] imgIdBytes = ContainerCodec.uuidToBytes(resourceFile, uuid);
                ContainerCodec.writeBytes(os, imgIdBytes);

                final FileInputStream resource = new FileInputStream(resourceFile);
                // note that we pass in the uuid to this.
                final int resourceCrc32 = ContainerCodec.copyChunkWithCrc(resource, os, resourceFileSize - 16, imgIdBytes, ContainerCodec.RESOURCE_CHUNK_ID, buffer);
                resource.close();

                //serialize crc32 check
                ContainerCodec.writeBigEndianInt(resourceCrc32, packedInt);
                ContainerCodec.writeBytes(os, packedInt);
                // Each resource adds its length plus 12, so 5016 + 12 = 5028. With the 1000-byte
                // document above, the trailer value becomes 1012 + 5028 = 6040.
                currentBytesWritten += resourceFileSize + 8 + 4;
            }

            // trailer: length of the Skitch data
            ContainerCodec.writeBigEndianInt(currentBytesWritten, packedInt);
            ContainerCodec.writeBytes(os, packedInt);
            // trailer signature
            ContainerCodec.writeBytes(os, ContainerCodec.TRAILER_ID);

            // The stream is closed here, so callers cannot append to it afterwards.
            os.close();

            //ditch temporary jpeg file
            returnId = tempFile.delete();

        }
        return returnId;
    }


}
