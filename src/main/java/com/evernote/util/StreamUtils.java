/*
 * Pulls raw AMR audio out of an MP4/3GP container. extractAmr reads the leading ftyp box, walks
 * box headers until it finds mdat and skips the payload of every other box. It then writes the AMR
 * file header followed by the mdat payload.
 */
package com.evernote.util;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.a.a.m;

import com.evernote.logging.LoggerFactory;

public class StreamUtils {
  static final m LOG = LoggerFactory.getLogger(StreamUtils.class);

  private static byte[] header = new byte[]{
    (byte) '#',
    (byte) '!',
    (byte) 'A',
    (byte) 'M',
    (byte) 'R',
    (byte) '\n'};

  // track down the mdat block, and then extract from there.
  public static void extractAmr (InputStream stream, OutputStream output) throws IOException
  {
    // Box headers are read a byte at a time, so buffering spares the underlying stream many
    // single-byte reads.
    BufferedInputStream bStream = new BufferedInputStream(stream);

    FtypBox ftypBox = new FtypBox(bStream);

    // ignore header for now
    if (!ftypBox.isType(FtypBox.FTYP_TYPE))
    {
      LOG.d("Unexpected header type:" + new String(ftypBox.type));
    }

    boolean done = false;

    MdatBox mdatBox;

    while (!done)
    {
      mdatBox = new MdatBox(bStream);

      if (mdatBox.isType(MdatBox.MDAT_TYPE))
      {
        done = true;

        int size = mdatBox.getPayloadSize();

        //write .amr header information
        output.write(header);

        LOG.d("***** am data length = " + size);

        byte[] buffer = new byte[4 * 1024];
        int read = 0;
        int totalRead = 0;
        int len = 0;
        int count = 0;

        while ((totalRead < size) && (read >= 0))
        {
          // don't overrun buffer
          count = (size - totalRead) > buffer.length ? buffer.length : size
            - totalRead;
          // Each chunk is capped at the buffer size and the bytes left, so a 10000-byte payload is
          // read as 4096, 4096 and 1808; a return of -1 ends the loop.
          read = bStream.read(buffer, 0, count);
          if (read >= 0)
          {
            output.write(buffer, 0, read);
            len += read;
          }
          totalRead += read;
        }
        LOG.d("***** am data length written = " + len);
      } else
      {
        mdatBox.skipPayload(bStream);
      }
    }
  }

  public static long readUint32(final InputStream stream) throws IOException
  {
    long u32 = 0;
    // Casting to long before the shift keeps a high half of 0x8000 or more positive: bytes 00 00
    // 00 18 give 24, and FF FF FF FF gives 4294967295.
    u32 += (long) readUint16(stream) << 16;
    u32 += readUint16(stream);
    return u32;
  }

  private static int readUint16(InputStream stream) throws IOException
  {
    int hi = stream.read();
    int lo = stream.read();
    if (hi < 0 || lo < 0)
    {
      // A missing byte at either position raises EOFException instead of returning a partial
      // value.
      throw new EOFException("Unexpected end of stream");
    }
    int n = 0;
    n += hi << 8;
    n += lo;
    return n;
  }
}
