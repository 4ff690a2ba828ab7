/*
 * Decodes a tile record from a Thrift stream into a name string, a double multiplier, a boolean
 * and a content string. read dispatches on field id and wire type and skips anything it does not
 * expect. setFlags slots 0 and 1 mark whether the double and the boolean were received, so a
 * received 0.0 or false differs from an absent field. equals applies the same presence rules, and
 * the class has no writer.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

/**
 * TBase read from a TProtocol; strings are absent when null, and the double and boolean fields use
 * setFlags.
 */
public final class SlottedTile implements TBase<SlottedTile> {
  private static final StringValue STRUCT_DESC = new StringValue("SlottedTile");

  private static final TField NAME_FIELD_DESC = new TField("name", (byte) 11, (short) 1);
  private static final TField HEIGHT_MULTIPLIER_FIELD_DESC = new TField("heightMultiplier", (byte) 4, (short) 2);
  private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 4);
  private static final TField LAYOUT_CONTRARIAL_FIELD_DESC = new TField("layoutContrarial", (byte) 2, (short) 3);
  private String name;
  private double heightMultiplier;
  private String content;
  private boolean layoutContrarial;
  /**
   * Slot 0 belongs to heightMultiplier and slot 1 to layoutContrarial; only read sets them, and
   * nothing resets them.
   */
  private boolean[] setFlags = new boolean[2];

  public final String getName() {
    return this.name;
  }

  private boolean hasName() {
    return this.name != null;
  }

  private boolean isHeightMultiplierSet() {
    return this.setFlags[0];
  }

  private void markHeightMultiplierSet() {
    int flagIndex = 0;
    this.setFlags[flagIndex] = true;
  }

  public final String getContent() {
    return this.content;
  }

  private boolean hasContent() {
    return this.content != null;
  }

  private boolean isLayoutContrarialSet() {
    return this.setFlags[1];
  }

  private void markLayoutContrarialSet() {
    int flagIndex = 1;
    this.setFlags[flagIndex] = true;
  }

  @Override
  public final boolean equals(Object other) {
    if((other instanceof SlottedTile)) {
      if(this == other) {
        return true;
      }

      SlottedTile that = (SlottedTile) other;

      // Each level needs the field absent on both sides, or present on both with equal values;
      // otherwise the method falls through to false.
      if(!hasName() && !that.hasName()|| hasName() && that.hasName() && this.name.equals(that.name)) {
        // Doubles are compared with ==, so by Java rules NaN never matches itself and 0.0 matches
        // -0.0; the comparison runs only when both multipliers are flagged.
        if(!isHeightMultiplierSet() && !that.isHeightMultiplierSet()|| isHeightMultiplierSet() && that.isHeightMultiplierSet() && this.heightMultiplier == that.heightMultiplier) {
          if(!hasContent() && !that.hasContent()|| hasContent() && that.hasContent() && this.content.equals(that.content)) {
            if(!isLayoutContrarialSet() && !that.isLayoutContrarialSet()|| isLayoutContrarialSet() && that.isLayoutContrarialSet() && this.layoutContrarial == that.layoutContrarial) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * A constant hash is consistent with equals for any field values.
   */
  @Override
  public final int hashCode() {
    return 0;
  }

  /**
   * Loops until a header with type 0; type codes follow Thrift: 11 string, 4 double, 2 bool. Id 4
   * is matched in the default branch, and any other id or any mismatched type is skipped, so the
   * stream stays aligned for the next header.
   */
  public final void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();

    TField field;
    while(true) {
      field = iprot.readFieldBegin();
      if(field.type == 0) {
        return;
      }
      fieldSwitch:
      switch(field.id) {
        case 1:
          if(field.type == 11) {
            this.name = iprot.readString();
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        case 2:
          if(field.type == 4) {
            this.heightMultiplier = iprot.readDouble();
            this.markHeightMultiplierSet();
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        case 3:
          if(field.type == 2) {
            this.layoutContrarial = iprot.readBool();
            this.markLayoutContrarialSet();
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        default:
          if(field.id == 4) {
            if(field.type == 11) {
              this.content = iprot.readString();
              break fieldSwitch;
            }
          }

          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }
}
