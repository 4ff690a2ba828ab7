/*
 * Writes a two-item Cart through a TProtocol whose transport is an in-memory byte buffer, then
 * reads a new Cart back from the same buffer and checks that nothing was lost, reordered or left
 * unread. Writing appends to the buffer and reading consumes it from a shared cursor, so the write
 * must finish before the read starts.
 */
package com.evernote.commerce;

import static org.junit.Assert.*;

import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.transport.TTransport;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartWireTest {

    @Test
    public void cartSentToTheStoreReadsBackTheSame() throws Exception {
        final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Read cursor kept in a one-element array because the anonymous transport can only capture
        // effectively final locals; after the read it should equal the number of bytes written.
        final int[] pos = { 0 };
        TProtocol protocol = new TProtocol(new TTransport() {
            public int read(byte[] buf, int off, int len) {
                byte[] all = wire.toByteArray();
                // Reads are clamped to the bytes left past the cursor, so a read at the end copies
                // nothing and returns 0 rather than failing in arraycopy.
                int n = Math.min(len, all.length - pos[0]);
                System.arraycopy(all, pos[0], buf, off, n);
                pos[0] += n;
                return n;
            }
            public void write(byte[] buf, int off, int len) { wire.write(buf, off, len); }
        });
        Cart cart = new Cart();
        for (String sku : Arrays.asList("moleskine-a5", "scannable")) {
            CartItem item = new CartItem();
            item.setSku(sku);
            item.setQuantity(2);
            cart.addItem(item);
        }
        cart.setShippingAddrId(7);
        // Picks the last ShippingMethod constant, whatever the enum holds, so the enum field
        // carries a non-first value through the round trip.
        cart.setShippingServiceLevel(ShippingMethod.values()[ShippingMethod.values().length - 1]);
        cart.setUserPaymentMethodId(3);
        cart.setComment("gift");
        cart.write(protocol);

        Cart back = new Cart();
        back.read(protocol);
        assertEquals(cart, back);
        assertEquals("scannable", back.getItems().get(1).getSku());
        // An equal cursor and buffer size shows that read() consumed exactly the bytes write()
        // produced, with nothing left over.
        assertEquals(wire.size(), pos[0]);
    }
}
