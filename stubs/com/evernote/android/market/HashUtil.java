// Stands in for the maker's market client library: makes the catalog and commerce clients for a
// service URL (the account's bootstrap service URL setting). The catalog stand-in answers every
// market view with an empty catalog (cache tag "1") and a featurette with a page under the service URL.
package com.evernote.android.market;

import com.evernote.carousel.MarketClient;
import com.evernote.service.commerce.CommerceService;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import java.io.File;

public final class HashUtil {
    private HashUtil() {}

    public static CommerceService createMarketService(String serviceUrl, String userAgent, String authToken, Object shardId, File cacheDir) {
        return new CommerceService(serviceUrl);
    }

    public static MarketClient createMarketClient(String serviceUrl, String userAgent, String authToken, Object shardId, File cacheDir) {
        TProtocol p = new TProtocol(new MarketConnection(request -> catalog(serviceUrl, request)));
        return new MarketClient(p, p);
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
            p.writeString("1");
            p.writeFieldBegin(new TField("", (byte) 15, (short) 2));
            p.writeListBegin(new TypedSize((byte) 12, 0));
            p.writeFieldStop();
        }
        p.writeFieldStop();
        return c.written();
    }
}
