// Stands in for the maker's market client library: a client's connection to the market service.
// Each flushed request goes to an in-process stand-in of the service, whose reply is then read.
package com.evernote.android.market;

import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.UnaryOperator;

public class MarketConnection extends TTransport {
    private final UnaryOperator<byte[]> server;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private ByteArrayInputStream reply = new ByteArrayInputStream(new byte[0]);
    private boolean open = true;

    public MarketConnection(UnaryOperator<byte[]> server) { this.server = server; }

    /** Makes the given bytes the ones to read next. */
    public MarketConnection answer(byte[] data) {
        reply = new ByteArrayInputStream(data);
        return this;
    }

    /** The bytes written since the last flush. */
    public byte[] written() { return request.toByteArray(); }

    @Override public int read(byte[] b, int off, int len) { return reply.read(b, off, len); }
    @Override public void write(byte[] b, int off, int len) { request.write(b, off, len); }

    @Override public void flush() {
        if (!open) throw new TTransportException("connection closed");
        answer(server.apply(request.toByteArray()));
        request.reset();
    }

    public boolean isOpen() { return open; }
    public void close() { open = false; }
}
