/*
 * Shared low-level helpers for the chunked container format. They cover the four-byte chunk ids,
 * the trailer signature, big-endian int packing, and copy loops that move an exact byte count and
 * throw IOException when the input runs short. Writers emit each chunk as length, id, data and
 * CRC, using writeBigEndianInt, writeBytes and copyChunkWithCrc. copyChunkWithCrc resets the
 * calling thread's CRC32 and feeds the id, any prefix, then the copied data. The returned checksum
 * therefore covers those bytes in the order they appear in the stream.
 */
package com.evernote.skitchkit.container;

import com.evernote.skitchkit.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Codec for Skitch containers.
 * <p></p>
 * All encode/decode type methods exist here, such as byte to String conversion, CRC calculations, etc.
 */
public final class ContainerCodec {

    public static String TAG = "ContainerHelper";

    /**
     * Chunk ID for a document
     */
    public static final byte[] FILE_CHUNK_ID = toUtf8Bytes("skMf");

    /**
     * Chunk ID for an image resource chunk
     */
    public static final byte[] RESOURCE_CHUNK_ID = toUtf8Bytes("skRf");

    /**
     * Chunk ID for end of PNG image data
     */
    public static final byte[] END_CHUNK_ID = toUtf8Bytes("IEND");

    /**
     * Trailer signature. Only present at the file trailer
     */
    public static final byte[] TRAILER_ID = toUtf8Bytes("skitch");

    /**
     * CRC32's are *not* thread safe, so each thread gets its own instance.
     */
    public static final ThreadLocal<CRC32> crcHolder = new CrcThreadLocal();

    /**
     * Returns null only if UTF-8 is unsupported, which every Java platform must support, so the
     * chunk-id constants hold bytes in practice.
     */
    private static byte[] toUtf8Bytes(final String s) {
        byte[] returnValue = null;
        try {
            returnValue = s.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Convert a four byte array to a (big-endian) integer
     *
     * @param bytes a four element byte array
     * @return integer representation (big endian order)
     */
    public static int readBigEndianInt(final byte[] bytes) {
        // Masking with 0xff stops sign extension. Bytes {0x00, 0x00, 0x01, (byte) 0x80} give 0x180
        // = 384 rather than a negative value.
        return (((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) |
                ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
    }

    /**
     * Inverse of readBigEndianInt: 384 is written as 00 00 01 80. The array must have at least
     * four elements.
     */
    public static void writeBigEndianInt(final int a, final byte[] bytes) {
        bytes[0] = (byte) ((a >> 24) & 0xff);
        bytes[1] = (byte) ((a >> 16) & 0xff);
        bytes[2] = (byte) ((a >> 8) & 0xff);
        bytes[3] = (byte) (a & 0xff);
    }

    public static void writeBytes(final OutputStream out, final byte[] bytes) throws IOException {
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Each thread gets its own CRC32 from crcHolder, so writers on different threads do not mix
     * checksums.
     */
    private static CRC32 getCrc() {
        return crcHolder.get();
    }

    /**
     * Copies exactly length bytes in buffer-sized pieces. With a 4096-byte buffer and length 10000
     * it reads 4096, 4096, then 1808. A zero or negative length copies nothing.
     */
    public static void copyBytes(final InputStream in, final OutputStream out, final int length, final byte[] buffer) throws IOException {
        int bytesLeft = length;  // a copy of length for tracking how many bytes remain to be copied

        while (bytesLeft > 0) {
            int bytesToRead = Math.min(buffer.length, bytesLeft);

            // Attempt to fully read count bytes into this buffer.
            // If the read fails, we have reached the end of the file
            boolean readResult = StreamUtils.readFully(in, buffer, 0, bytesToRead);
            if (!readResult) {
                break;
            }

            int bytesRead = bytesToRead;   // all bytes should be read, or we wouldn't be calling StreamUtils
            if (bytesRead > 0) {
                out.write(buffer, 0, bytesRead);
                bytesLeft -= bytesRead;
            }
        }

        // Bytes still owed mean the input ended early. Whatever was already written to out stays
        // there.
        if (bytesLeft > 0) {
            throw new IOException("File is corrupted - could not read all the requested data from the file");
        }

    }

    /**
     * Copy a chunk and compute the CRC over the chunk id, the prefix data and the copied data
     */
    public static int copyChunkWithCrc(final InputStream in,
            final OutputStream out,
            final int length,
            final byte[] scratch1,
            final byte[] scratch2,
            final byte[] buffer) throws IOException {

        final CRC32 crcEngine = getCrc();
        // The reset is required because the thread-local CRC32 still holds the state of the
        // previous chunk this thread processed.
        crcEngine.reset();
        // scratch2 (the chunk id) is fed before scratch1 (the prefix, such as a resource UUID).
        // This matches the order the writers put them in the stream.
        if (scratch2 != null) {
            crcEngine.update(scratch2, 0, scratch2.length);
        }
        if (scratch1 != null) {
            crcEngine.update(scratch1, 0, scratch1.length);
        }

        // the following code will attempt to read exactly `length` bytes. If at any point, we happen to be at the
        // end of the stream, we stop and fail below.

        int bytesLeft = length;

        while (bytesLeft > 0) {
            final int bytesToRead = Math.min(buffer.length, bytesLeft);

            // Read "bytesToRead" number of bytes into buffer
            // - if this fails, we have probably reached the end of the file.
            boolean success = StreamUtils.readFully(in, buffer, 0, bytesToRead);
            if (!success) {
                break;
            }
            int bytesRead = bytesToRead;  // all bytes must have been read, else readFully would have failed
            if (bytesRead > 0) {
                // Copy buffer contents to the destination
                out.write(buffer, 0, bytesRead);
                // ...and to the crc buffer too
                crcEngine.update(buffer, 0, bytesRead);
                bytesLeft -= bytesRead;
            }
        }
        if (bytesLeft > 0) {
            throw new IOException("File is corrupted - could not read all the requested data from the file");
        }

        // CRC32 returns an unsigned 32-bit value in a long, and the cast keeps the low 32 bits.
        // For example, 0x80000001 becomes -2147483647, yet writeBigEndianInt still writes the same
        // four bytes.
        return (int) crcEngine.getValue();

    }

    /**
     * Encodes a UUID as an array of bytes (most, then least significant bits), so it can be written
     * to an output stream. Returns null if the file is shorter than 16 bytes.
     */
    @SuppressWarnings("resource")
    public static byte[] uuidToBytes(final File file, final UUID uuid) throws IOException {
        // The file is used only for a length check, and files under 16 bytes give null. Otherwise
        // the result is 16 bytes: the high 64 bits, then the low 64 bits.
        byte[] returnValue = null;
        if (file.length() < 16) {  // sanity check on the file length
        } else {
            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(16);
            // wrap to add the writeLong function
            final DataOutputStream data = new DataOutputStream(byteOutputStream);
            // DataOutputStream writes longs big-endian, matching the two readLong calls the
            // readers use to rebuild the UUID.
            data.writeLong(uuid.getMostSignificantBits());
            data.writeLong(uuid.getLeastSignificantBits());
            returnValue = byteOutputStream.toByteArray();
        }
        return returnValue;
    }


}
