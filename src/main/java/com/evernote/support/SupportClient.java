/*
 * Prepares what is needed to talk to a support web service: a fixed API base URL built from a base
 * address, a partner id and a service id, an HTTP client, and an XML DocumentBuilder. The
 * constructor does all the setup. Once an instance exists, both fields are ready, except that
 * documentBuilder is null if it could not be created.
 */
package com.evernote.support;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class SupportClient {
    protected static final m logger = LoggerFactory
            .getLogger(SupportClient.class);

    protected final String baseUrl = "https://support.example";

    protected final String encodedKey = "YOUR_SUPPORT_API_KEY";

    protected final String partnerId = "PARTNER_ID";

    protected final String serviceId = "SERVICE_ID";

    /**
     * Joins the parts as base + "/api/v1/" + partnerId + "/" + serviceId + "/". The leading String
     * operand makes the char '/' concatenate as text instead of adding as a number, and the result
     * ends in a slash.
     */
    protected final String apiBaseUrl = baseUrl + "/api/v1/" + partnerId
            + '/' + serviceId + '/';

    protected DefaultHttpClient httpClient = null;

    protected DocumentBuilder documentBuilder = null;

    public SupportClient() {

        // The HTTP client gets its own scheme registry and a single-connection manager.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();

        // 15s of connection timeout
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        // 5min of socket time-out
        HttpConnectionParams.setSoTimeout(params, 5 * 60 * 1000);

        HttpClientParams.setRedirecting(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // SingleClientConnManager keeps only one connection, so requests through httpClient are
        // expected to run one at a time.
        ClientConnectionManager connectionManager = new SingleClientConnManager(
                params, registry);

        httpClient = new DefaultHttpClient(connectionManager, params);

        // If no DocumentBuilder can be made, the error is only printed and documentBuilder stays
        // null.
        try {
            documentBuilder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
