/*
 * Reads a generic MP4 box header, made of a big-endian 32-bit size and four type characters, and
 * counts how many bytes of the box have been consumed. Callers use that count to find or skip the
 * rest. Subclasses read more fields and add them to bytesRead, so the payload size excludes what
 * they consumed.
 */
package com.evernote.util;

import java.io.IOException;
import java.io.InputStream;

class Mp4Box {

    protected char[] type = new char[4];
    protected long size;
    protected long bytesRead = 0;

    public Mp4Box(InputStream stream) throws IOException
    {
        size = StreamUtils.readUint32(stream);
        bytesRead += 4;
        type[0] = (char) stream.read();
        bytesRead += 1;
        type[1] = (char) stream.read();
        bytesRead += 1;
        type[2] = (char) stream.read();
        bytesRead += 1;
        type[3] = (char) stream.read();
        bytesRead += 1;

        StreamUtils.LOG.d("Reading 3GP block:" + new String(type) + " of length "
                + size);
    }

    /**
     * Check that the box has the given type.
     */
    public final boolean isType(char[] type)
    {
        // The same array instance is a quick match; otherwise the lengths and each character must
        // agree.
        if (type == this.type)
        {
            return true;
        }
        else if (type == null || this.type == null ||
                type.length != this.type.length)
        {
            return false;
        }
        for (int i = 0; i < type.length; ++i)
        {
            if (type[i] != this.type[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the size of this box's payload
     */
    public final int getPayloadSize()
    {
        // size counts the whole box including its header, so a 24-byte box read with an 8-byte
        // header has a 16-byte payload.
        return (int) (size - bytesRead);
    }

    /**
     * Skip this box's payload.
     */
    public final void skipPayload(InputStream ins) throws IOException {
        // Note - the number of bytes actually skipped is not checked.
        ins.skip(getPayloadSize());
    }
}
