/*
 * Loops read until length bytes fill buf from offset, since one read may return fewer bytes. It
 * returns false if the stream ends first, leaving the bytes already read in place; for example,
 * asking for 10 bytes when 6 remain.
 */
package com.evernote.skitchkit.util;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class StreamUtils
{
    public static boolean readFully( InputStream is, byte[] buf, int offset, int length )
            throws IOException
    {
        assert ( ( length > 0 ) && ( length <= buf.length - offset ) );
        while ( length > 0 )
        {
            if ( offset >= buf.length )
            {
                throw new IndexOutOfBoundsException();
            }
            int bytesread = is.read( buf, offset, Math.min( length,
                    buf.length - offset ) );
            if ( bytesread < 0 )
            {
                return false;
            }
            length -= bytesread;
            offset += bytesread;
        }
        return true;
    }
}
