// Stands in for the maker's market client library: makes the catalog and commerce clients for a
// service URL (the account's bootstrap service URL setting). The catalog stand-in answers every
// market view with the products added to it in this run (its cache tag changes with each change; each product has one sku and a page
// under the service URL) and a shop window with a carousel pane and a tile for each product, and a featurette with a page under the service URL.
package com.evernote.android.market;

import com.evernote.carousel.MarketClient;
import com.evernote.service.commerce.CommerceService;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HashUtil {
    private HashUtil() {}

    /** The catalog's products, in the order added: title and sku. */
    private static final List<String[]> PRODUCTS = new ArrayList<>();
    /** The catalog's cache tag: a new one for every change, so clients drop what they cached. */
    private static int version = 1;

    public static synchronized void addProduct(String title, String sku) {
        PRODUCTS.add(new String[] {title, sku});
        version++;
    }

    public static synchronized void clearProducts() {
        PRODUCTS.clear();
        version++;
    }

    public static CommerceService createMarketService(String serviceUrl, String userAgent, String authToken, Object shardId, File cacheDir) {
        return new CommerceService(serviceUrl);
    }

    public static MarketClient createMarketClient(String serviceUrl, String userAgent, String authToken, Object shardId, File cacheDir) {
        TProtocol p = new TProtocol(new MarketConnection(request -> catalog(serviceUrl, request)));
        return new MarketClient(p, p);
    }

    private static synchronized String catalogTag() {
        return String.valueOf(version);
    }

    static byte[] catalog(String serviceUrl, byte[] request) {
        MarketConnection c = new MarketConnection(null).answer(request);
        TProtocol p = new TProtocol(c);
        TMessage call = p.readMessageBegin();
        TProtocolUtil.skip(p, (byte) 12);
        p.writeMessageBegin(new TMessage(call.a, (byte) 2, call.c));
        if ("getFeaturetteURL".equals(call.a)) {
            p.writeFieldBegin(new TField("", (byte) 11, (short) 0));
            p.writeString(serviceUrl + "/market/featurette");
        } else {
            p.writeFieldBegin(new TField("", (byte) 12, (short) 0));
            p.writeFieldBegin(new TField("", (byte) 11, (short) 1));
            p.writeString(catalogTag());
            p.writeFieldBegin(new TField("", (byte) 15, (short) 2));
            synchronized (HashUtil.class) {
                p.writeListBegin(new TypedSize((byte) 12, PRODUCTS.size()));
                for (int i = 0; i < PRODUCTS.size(); i++) {
                    p.writeFieldBegin(new TField("", (byte) 8, (short) 1));
                    p.writeI32(i + 1);
                    p.writeFieldBegin(new TField("", (byte) 11, (short) 2));
                    p.writeString(PRODUCTS.get(i)[0]);
                    p.writeFieldBegin(new TField("", (byte) 15, (short) 7));
                    p.writeListBegin(new TypedSize((byte) 12, 1));
                    p.writeFieldBegin(new TField("", (byte) 11, (short) 1));
                    p.writeString(PRODUCTS.get(i)[1]);
                    p.writeFieldBegin(new TField("", (byte) 11, (short) 6));
                    p.writeString(serviceUrl + "/market/feature/" + PRODUCTS.get(i)[1]);
                    p.writeFieldStop();
                    p.writeFieldStop();
                }
                p.writeFieldBegin(new TField("", (byte) 12, (short) 3));
                p.writeFieldBegin(new TField("", (byte) 15, (short) 1));
                p.writeListBegin(new TypedSize((byte) 12, PRODUCTS.size()));
                for (int i = 0; i < PRODUCTS.size(); i++) {
                    p.writeFieldBegin(new TField("", (byte) 11, (short) 1));
                    p.writeString(PRODUCTS.get(i)[0]);
                    p.writeFieldBegin(new TField("", (byte) 8, (short) 7));
                    p.writeI32(0);
                    for (short style : new short[] {8, 10, 11, 13}) { // body, price, title and cart link text colours
                        p.writeFieldBegin(new TField("", (byte) 12, style));
                        p.writeFieldBegin(new TField("", (byte) 11, (short) 3));
                        p.writeString("#202020");
                        p.writeFieldStop();
                    }
                    for (short color : new short[] {14, 15}) { // the cart link's gradient
                        p.writeFieldBegin(new TField("", (byte) 11, color));
                        p.writeString("#e0e0e0");
                    }
                    p.writeFieldBegin(new TField("", (byte) 8, (short) 17));
                    p.writeI32(i + 1);
                    p.writeFieldStop();
                }
                p.writeFieldBegin(new TField("", (byte) 11, (short) 3));
                p.writeString("");
                p.writeFieldBegin(new TField("", (byte) 15, (short) 4));
                p.writeListBegin(new TypedSize((byte) 12, PRODUCTS.size()));
                for (String[] product : PRODUCTS) {
                    p.writeFieldBegin(new TField("", (byte) 11, (short) 4));
                    p.writeString("<a href=\"" + serviceUrl + "/market/feature/" + product[1] + "\">" + product[0] + "</a>");
                    p.writeFieldStop();
                }
            }
            p.writeFieldStop();
            p.writeFieldStop();
        }
        p.writeFieldStop();
        return c.written();
    }
}
