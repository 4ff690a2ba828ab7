/*
 * Decodes a shop-window description from a Thrift protocol stream into six optional fields: two
 * lists of nested structs, three strings and one int. read loops over field headers and dispatches
 * on field id and wire type. Each list element is handed to its own read, so nested structs
 * consume their bytes in stream order. Object fields count as present when non-null, while the int
 * uses a setFlags slot so that a received zero differs from an absent value. equals compares field
 * by field using those presence checks, and the class has no writer.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrift-style struct read from a TProtocol; each field may be absent, and absence is tracked by
 * null for object fields and by setFlags for the int field.
 */
public final class ShopWindow implements TBase<ShopWindow> {
  private static final StringValue STRUCT_DESC = new StringValue("ShopWindow");

  /**
   * Ids are not in declaration order here (ids 5 and 6 come before 2, 3 and 4), but read matches
   * on id numbers, so the order of these constants has no effect; type codes follow Thrift: 15
   * list, 11 string, 8 i32.
   */
  private static final TField CAROUSEL_PANES_FIELD_DESC = new TField("carouselPanes", (byte) 15, (short) 1);
  private static final TField COUNTRY_FIELD_DESC = new TField("country", (byte) 11, (short) 5);
  private static final TField LANGUAGE_FIELD_DESC = new TField("language", (byte) 11, (short) 6);
  private static final TField CAROUSEL_AUTO_ADVANCE_INTERVAL_FIELD_DESC = new TField("carouselAutoAdvanceInterval", (byte) 8, (short) 2);
  private static final TField SLOTTED_TILES_GLOBAL_STYLE_FIELD_DESC = new TField("slottedTilesGlobalStyle", (byte) 11, (short) 3);
  private static final TField SLOTTED_TILES_FIELD_DESC = new TField("slottedTiles", (byte) 15, (short) 4);
  private List<CarouselPane> carouselPanes;
  private String country;
  private String language;
  private int carouselAutoAdvanceInterval;
  private String slottedTilesGlobalStyle;
  private List<SlottedTile> slottedTiles;
  /**
   * The single slot, index 0, records whether carouselAutoAdvanceInterval came from the stream,
   * which the int's default of 0 alone cannot show.
   */
  private boolean[] setFlags = new boolean[1];

  public final List<CarouselPane> getCarouselPanes() {
    return this.carouselPanes;
  }

  private boolean hasCarouselPanes() {
    return this.carouselPanes != null;
  }

  private boolean hasCountry() {
    return this.country != null;
  }

  private boolean hasLanguage() {
    return this.language != null;
  }

  public final int getCarouselAutoAdvanceInterval() {
    return this.carouselAutoAdvanceInterval;
  }

  private boolean isCarouselAutoAdvanceIntervalSet() {
    return this.setFlags[0];
  }

  /**
   * Only read calls this, right after storing the value, and nothing in this class clears the flag
   * again.
   */
  private void markCarouselAutoAdvanceIntervalSet() {
    int flagIndex = 0;
    this.setFlags[flagIndex] = true;
  }

  public final String getSlottedTilesGlobalStyle() {
    return this.slottedTilesGlobalStyle;
  }

  private boolean hasSlottedTilesGlobalStyle() {
    return this.slottedTilesGlobalStyle != null;
  }

  public final List<SlottedTile> getSlottedTiles() {
    return this.slottedTiles;
  }

  private boolean hasSlottedTiles() {
    return this.slottedTiles != null;
  }

  @Override
  public final boolean equals(Object other) {
    // Any object that is not a ShopWindow, including null, for which instanceof is false, falls
    // through to the final false.
    if((other instanceof ShopWindow)) {
      if(this == other) {
        return true;
      }

      ShopWindow that = (ShopWindow) other;

      // Each nested test passes only when the field is absent on both sides, or present on both
      // with equal values; one present and one absent fails. Example: this has country "DE" and
      // that has no country, so the country test fails and the method returns false.
      if(!hasCarouselPanes() && !that.hasCarouselPanes()|| hasCarouselPanes() && that.hasCarouselPanes() && this.carouselPanes.equals(that.carouselPanes)) {
        if(!hasCountry() && !that.hasCountry()|| hasCountry() && that.hasCountry() && this.country.equals(that.country)) {
          if(!hasLanguage() && !that.hasLanguage()|| hasLanguage() && that.hasLanguage() && this.language.equals(that.language)) {
            // The ints are compared only when both flags are set, so a set interval of 0 on one
            // side and an unset interval on the other are unequal even though both stored ints are
            // 0.
            if(!isCarouselAutoAdvanceIntervalSet() && !that.isCarouselAutoAdvanceIntervalSet()|| isCarouselAutoAdvanceIntervalSet() && that.isCarouselAutoAdvanceIntervalSet() && this.carouselAutoAdvanceInterval == that.carouselAutoAdvanceInterval) {
              if(!hasSlottedTilesGlobalStyle() && !that.hasSlottedTilesGlobalStyle()|| hasSlottedTilesGlobalStyle() && that.hasSlottedTilesGlobalStyle() && this.slottedTilesGlobalStyle.equals(that.slottedTilesGlobalStyle)) {
                if(!hasSlottedTiles() && !that.hasSlottedTiles()|| hasSlottedTiles() && that.hasSlottedTiles() && this.slottedTiles.equals(that.slottedTiles)) {
                  return true;
                }
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * A constant hash keeps equal objects on equal hashes whatever their fields hold.
   */
  @Override
  public final int hashCode() {
    return 0;
  }

  /**
   * Reads field headers until one has type 0, the stop marker; fields may come in any order, and a
   * repeated id overwrites the earlier value. An unknown id or an unexpected type is passed to
   * TProtocolUtil.skip, which consumes that field's bytes so the next header is read from the
   * right position.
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
          if(field.type == 15) {
            TypedSize listHeader = iprot.readListBegin();
            // The list is sized from the header count and filled by exactly that many CarouselPane
            // reads; a second field 1 replaces the list rather than appending to it.
            this.carouselPanes = new ArrayList(listHeader.size);

            for(int i = 0; i < listHeader.size; ++i) {
              CarouselPane pane = new CarouselPane();
              pane.read(iprot);
              this.carouselPanes.add(pane);
            }
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        case 2:
          if(field.type == 8) {
            this.carouselAutoAdvanceInterval = iprot.readI32();
            this.markCarouselAutoAdvanceIntervalSet();
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        case 3:
          if(field.type == 11) {
            this.slottedTilesGlobalStyle = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 4:
          if(field.type == 15) {
            TypedSize listHeader = iprot.readListBegin();
            this.slottedTiles = new ArrayList(listHeader.size);

            for(int i = 0; i < listHeader.size; ++i) {
              SlottedTile tile = new SlottedTile();
              tile.read(iprot);
              this.slottedTiles.add(tile);
            }
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        default:
          // Ids 5 and 6 are handled here rather than as cases; a wrong type for either of them, or
          // any other id, reaches the skip below.
          if(field.id == 5) {
            if(field.type == 11) {
              this.country = iprot.readString();
              break fieldSwitch;
            }
          } else if(field.id == 6) {
            if(field.type == 11) {
              this.language = iprot.readString();
              break fieldSwitch;
            }
          }

          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }
}
