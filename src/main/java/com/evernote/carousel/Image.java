/*
 * Holds one image reference decoded from a Thrift stream: a URL, integer width and height, a
 * double scale, a fallback string and an ImageLabel. read fills these from field ids 1 to 6 and
 * skips anything else, and CatalogItemVariant.read calls it once per list element. Reference
 * fields count as present when non-null and the three primitives through presenceFlags. equals
 * compares a field only when at least one side has it and fails when just one does.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

public final class Image implements TBase<Image> {
    private static final StringValue structDesc = new StringValue("Image");
    private static final TField urlField = new TField("url", (byte) 11, (short) 1);
    private static final TField widthField = new TField("width", (byte) 8, (short) 2);
    private static final TField heightField = new TField("height", (byte) 8, (short) 3);
    private static final TField scaleField = new TField("scale", (byte) 4, (short) 4);
    private static final TField fallbackField = new TField("fallback", (byte) 11, (short) 5);
    private static final TField labelField = new TField("label", (byte) 8, (short) 6);
    private String fallback;
    private int height;
    private ImageLabel label;
    // Set flags for width, height and scale.
    private boolean[] presenceFlags = new boolean[3];
    private double scale;
    private String url;
    private int width;

    public final String getUrl() {
        return this.url;
    }

    private boolean hasUrl() {
        return this.url != null;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * getWidth returns 0 both for a sent 0 and for no width at all; this flag, set only by read
     * after a correctly typed field 2, separates the two.
     */
    private boolean isWidthSet() {
        return this.presenceFlags[0];
    }

    private void markWidthSet() {
        this.presenceFlags[0] = true;
    }

    public final int getHeight() {
        return this.height;
    }

    private boolean isHeightSet() {
        return this.presenceFlags[1];
    }

    private void markHeightSet() {
        this.presenceFlags[1] = true;
    }

    public final double getScale() {
        return this.scale;
    }

    private boolean isScaleSet() {
        return this.presenceFlags[2];
    }

    private void markScaleSet() {
        this.presenceFlags[2] = true;
    }

    public final String getFallback() {
        return this.fallback;
    }

    public final boolean hasFallback() {
        return this.fallback != null;
    }

    public final ImageLabel getLabel() {
        return this.label;
    }

    private boolean hasLabel() {
        return this.label != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Image)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Example: two images with the same URL where only one has width set are unequal, even if
        // that width is 0.
        Image other = (Image) obj;
        boolean thisHasUrl = hasUrl();
        boolean otherHasUrl = other.hasUrl();
        if ((thisHasUrl || otherHasUrl) && !(thisHasUrl && otherHasUrl && this.url.equals(other.url))) {
            return false;
        }
        boolean thisIsWidthSet = isWidthSet();
        boolean otherIsWidthSet = other.isWidthSet();
        if ((thisIsWidthSet || otherIsWidthSet) && !(thisIsWidthSet && otherIsWidthSet && this.width == other.width)) {
            return false;
        }
        boolean thisIsHeightSet = isHeightSet();
        boolean otherIsHeightSet = other.isHeightSet();
        if ((thisIsHeightSet || otherIsHeightSet) && !(thisIsHeightSet && otherIsHeightSet && this.height == other.height)) {
            return false;
        }
        boolean thisIsScaleSet = isScaleSet();
        boolean otherIsScaleSet = other.isScaleSet();
        // Scale uses == on doubles, so 0.0 and -0.0 compare equal, and two distinct instances each
        // holding NaN compare unequal.
        if ((thisIsScaleSet || otherIsScaleSet) && !(thisIsScaleSet && otherIsScaleSet && this.scale == other.scale)) {
            return false;
        }
        boolean thisHasFallback = hasFallback();
        boolean otherHasFallback = other.hasFallback();
        if ((thisHasFallback || otherHasFallback) && !(thisHasFallback && otherHasFallback && this.fallback.equals(other.fallback))) {
            return false;
        }
        boolean thisHasLabel = hasLabel();
        boolean otherHasLabel = other.hasLabel();
        if ((thisHasLabel || otherHasLabel) && !(thisHasLabel && otherHasLabel && this.label.equals(other.label))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Loops over field headers until the type-0 stop marker, then returns with the stream just
     * past this struct, which lets a caller reading a list of images go straight on to the next
     * element. Values are overwritten but never cleared, so fields missing from the stream keep
     * whatever the instance held before.
     */
    public final void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                return;
            }
            switch (field.id) {
                case (short) 1:
                    // A field whose type does not match what its id expects is skipped rather than
                    // misread, keeping the stream aligned for the next header.
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.url = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.width = iprot.readI32();
                        markWidthSet();
                        break;
                    }
                case (short) 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.height = iprot.readI32();
                        markHeightSet();
                        break;
                    }
                case (short) 4:
                    // Scale is accepted only with type code 4, read as a double; any other type
                    // under id 4 is skipped and leaves the scale flag unset.
                    if (field.type != (byte) 4) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.scale = iprot.readDouble();
                        markScaleSet();
                        break;
                    }
                case (short) 5:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.fallback = iprot.readString();
                        break;
                    }
                case (short) 6:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // ImageLabel.fromValue returns null for codes outside 0 to 6, so an
                        // unknown label leaves label null and hasLabel false; equals then treats
                        // it as absent, making such an image equal to one that sent no label.
                        this.label = ImageLabel.fromValue(iprot.readI32());
                        break;
                    }
                // Unknown ids are skipped whole.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
