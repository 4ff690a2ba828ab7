/*
 * Each of the two constants pairs a fixed consumer-name string with a consumer-secret string; both
 * are set once by the constructor and returned unchanged by the getters.
 */
package com.evernote.client;

public enum AuthApp {
    EVERNOTE("EVERNOTE_CONSUMER_KEY", "EVERNOTE_CONSUMER_SECRET"),
    SKITCH("SKITCH_CONSUMER_KEY", "SKITCH_CONSUMER_SECRET");

    private final String consumerName;
    private final String consumerSecret;

    AuthApp(String consumerName, String consumerSecret) {
        this.consumerName = consumerName;
        this.consumerSecret = consumerSecret;
    }

    public final String getConsumerName() {
        return this.consumerName;
    }

    public final String getConsumerSecret() {
        return this.consumerSecret;
    }
}
