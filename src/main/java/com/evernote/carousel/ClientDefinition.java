/*
 * Describes the requesting client, its platform plus country and language strings, and serialises
 * it with write. Callers fill it through the setters, and write emits only the non-null fields,
 * each as a field header followed by its value, then a stop marker; equals treats a field that is
 * null on both sides as a match.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

public final class ClientDefinition implements TBase<ClientDefinition> {
    private static final StringValue structDesc = new StringValue("ClientDefinition");
    private static final TField platformField = new TField("platform", (byte) 8, (short) 1);
    private static final TField requestCountryField = new TField("requestCountry", (byte) 11, (short) 2);
    private static final TField requestLanguageField = new TField("requestLanguage", (byte) 11, (short) 3);
    private ClientPlatform platform;
    private String requestCountry;
    private String requestLanguage;

    public final void setPlatform(ClientPlatform platform) {
        this.platform = platform;
    }

    private boolean hasPlatform() {
        return this.platform != null;
    }

    public final String getRequestCountry() {
        return this.requestCountry;
    }

    public final void setRequestCountry(String requestCountry) {
        this.requestCountry = requestCountry;
    }

    private boolean hasRequestCountry() {
        return this.requestCountry != null;
    }

    public final String getRequestLanguage() {
        return this.requestLanguage;
    }

    public final void setRequestLanguage(String requestLanguage) {
        this.requestLanguage = requestLanguage;
    }

    private boolean hasRequestLanguage() {
        return this.requestLanguage != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ClientDefinition)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ClientDefinition other = (ClientDefinition) obj;
        boolean thisHasPlatform = hasPlatform();
        boolean otherHasPlatform = other.hasPlatform();
        if ((thisHasPlatform || otherHasPlatform) && !(thisHasPlatform && otherHasPlatform && this.platform.equals(other.platform))) {
            return false;
        }
        boolean thisHasRequestCountry = hasRequestCountry();
        boolean otherHasRequestCountry = other.hasRequestCountry();
        if ((thisHasRequestCountry || otherHasRequestCountry) && !(thisHasRequestCountry && otherHasRequestCountry && this.requestCountry.equals(other.requestCountry))) {
            return false;
        }
        boolean thisHasRequestLanguage = hasRequestLanguage();
        boolean otherHasRequestLanguage = other.hasRequestLanguage();
        if ((thisHasRequestLanguage || otherHasRequestLanguage) && !(thisHasRequestLanguage && otherHasRequestLanguage && this.requestLanguage.equals(other.requestLanguage))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Example: with platform PLATFORM_EN_IOS_BROWSER and only requestLanguage set, the output is
     * the platform header with the 32-bit value 3, the requestLanguage header with its string,
     * then the stop marker; requestCountry is left out entirely rather than written as empty.
     */
    public final void write(TProtocol oprot) {
        StringValue descriptor = structDesc;
        if (hasPlatform()) {
            oprot.writeFieldBegin(platformField);
            // The enum goes out as its numeric code from getCode, not its ordinal, so PLATFORM_ALL
            // is sent as 0 even though it is declared last.
            oprot.writeI32(this.platform.getCode());
        }
        if (hasRequestCountry()) {
            oprot.writeFieldBegin(requestCountryField);
            oprot.writeString(this.requestCountry);
        }
        if (hasRequestLanguage()) {
            oprot.writeFieldBegin(requestLanguageField);
            oprot.writeString(this.requestLanguage);
        }
        // The stop marker is what ends a reader's field loop; it is written even when every field
        // is null, giving an empty field list.
        oprot.writeFieldStop();
    }
}
