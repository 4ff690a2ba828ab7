package com.evernote.thrift.transport;

public abstract class TTransport {

  public abstract int read(byte[] buf, int off, int len) throws TTransportException;

  /**
   * Loops until exactly len bytes are stored; a read returning zero or less throws instead of
   * returning a short count.
   */
  public final int readFully(byte[] arr, int i, int len) throws TTransportException {
    int readCount;
    int read;
    // Each read writes at readCount and asks for only the remaining bytes, so earlier bytes are
    // kept.
    for (readCount = 0; readCount < len; readCount += read) {
      // reads into the start of the buffer; the offset argument is not used
      read = read(arr, readCount, len - readCount);
      if (read <= 0) {
        throw new TTransportException("Cannot read. Remote side has closed. Tried to read "
            + len + " bytes, but only got " + readCount + " bytes.");
      }
    }
    return readCount;
  }

  public abstract void write(byte[] buf, int off, int len);

  public void flush() {
    //Empty default implementation
  }

  public final void b() {
    flush();
  }
}
