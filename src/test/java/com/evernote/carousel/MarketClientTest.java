/*
 * Exercises MarketClient.getMarketView against replies written by hand, with the Thrift protocol,
 * into one shared byte buffer. The test writes the server's side into reply through server. fetch
 * then builds a fresh client whose input reads that buffer from its start, so every fetch sees the
 * whole reply written so far. The client's own request goes to a buffer that is thrown away.
 */
package com.evernote.carousel;

import static org.junit.Assert.*;

import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.transport.TTransport;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketClientTest {

    /** The server's side: the reply it has written, read back by the client. */
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private final TProtocol server = new TProtocol(new Pipe(reply));

    /** A new client, as after a reconnect, that reads the reply written so far. */
    private MarketView fetch() {
        return new MarketClient(new TProtocol(new Pipe(reply)), new TProtocol(new Pipe(new ByteArrayOutputStream())))
                .getMarketView("auth", "1", new ClientDefinition());
    }

    private static final class Pipe extends TTransport {
        private final ByteArrayOutputStream bytes;
        /**
         * This is the read offset of this Pipe alone; a new Pipe on the same buffer starts again
         * at 0.
         */
        private int pos;
        Pipe(ByteArrayOutputStream bytes) { this.bytes = bytes; }
        public int read(byte[] buf, int off, int len) {
            // Copies at most what is left past pos: with 10 bytes buffered, pos 4 and len 8, n is
            // 6 and pos becomes 10.
            int n = Math.min(len, bytes.size() - pos);
            System.arraycopy(bytes.toByteArray(), pos, buf, off, n);
            pos += n;
            return n;
        }
        public void write(byte[] buf, int off, int len) { bytes.write(buf, off, len); }
    }

    private void replyWithView(int seqId) throws Exception {
        // Writes message type 2 with the given sequence id, then the success field 0 holding a
        // struct whose only field, cacheTag, is a string. The two field stops close the inner
        // struct and then the result.
        server.writeMessageBegin(new TMessage("getMarketView", (byte) 2, seqId));
        server.writeFieldBegin(new TField("success", (byte) 12, (short) 0));
        server.writeFieldBegin(new TField("cacheTag", (byte) 11, (short) 1));
        server.writeString("tag-42");
        server.writeFieldStop();
        server.writeFieldStop();
    }

    @Test
    public void marketViewIsFetched() throws Exception {
        replyWithView(1);
        assertEquals("tag-42", fetch().getCacheTag());
    }

    @Test
    public void replyToAnotherCallOrServerFailureIsThrown() throws Exception {
        // Sequence id 5 differs from the id a new client's call expects (1 passes above), so the
        // client throws an out-of-sequence error.
        replyWithView(5);
        try {
            fetch();
            fail();
        } catch (TApplicationException expected) {
            assertTrue(expected.getMessage().contains("out of sequence"));
        }
        // The buffer is emptied so the next fresh client reads only the failure reply.
        reply.reset();
        // Message type 3 followed by a TApplicationException body makes the client throw that
        // exception, carrying the server's message.
        server.writeMessageBegin(new TMessage("getMarketView", (byte) 3, 1));
        new TApplicationException(6, "internal error").write(server);
        try {
            fetch();
            fail();
        } catch (TApplicationException expected) {
            assertEquals("internal error", expected.getMessage());
        }
    }
}
