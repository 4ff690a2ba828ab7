/*
 * Holds a text style decoded from a protocol stream: a Typeface value, a double size and a color
 * string. read fills these fields in whatever order the stream supplies them. It hands any entry
 * with an unknown number or an unexpected b value to TProtocolUtil.a instead of storing it.
 * Because a primitive double cannot be null, size is marked present through a flag array, while
 * typeface and color count as present when non-null. equals uses those presence rules, so two
 * styles match only when they have the same fields present with equal values.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;

public final class CarouselTextStyle implements  TBase<CarouselTextStyle>   {
  private static final com.evernote.thrift.header.StringValue struct = new com.evernote.thrift.header.StringValue("CarouselTextStyle");
  private static final com.evernote.thrift.protocol.TField typeface_field = new com.evernote.thrift.protocol.TField("typeface", (byte)8, (short)1);
  private static final com.evernote.thrift.protocol.TField size_field = new com.evernote.thrift.protocol.TField("size", (byte)4, (short)2);
  private static final com.evernote.thrift.protocol.TField color_field = new com.evernote.thrift.protocol.TField("color", (byte)11, (short)3);
  private Typeface typeface;
  private double size;
  private String color;
  /**
   * One flag per primitive field; index 0 records whether size was read, since a size of 0.0 alone
   * cannot tell an absent size from a real zero.
   */
  private boolean[] __isset_vector = new boolean[1];
  private boolean isSetTypeface() {
    return typeface != null;
  }
  public double getSize() {
    return size;
  }
  private boolean isSetSize() {
    return __isset_vector[0];
  }
  private void setSizeIsSet() {
    __isset_vector[0] = true;
  }
  public String getColor() {
    return color;
  }
  private boolean isSetColor() {
    return color != null;
  }
  public CarouselTextStyle() {
  }
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof CarouselTextStyle)
      return this.equals((CarouselTextStyle)that);
    return false;
  }
  /**
   * A field present on only one side makes the styles unequal, and a field absent on both sides is
   * skipped; e.g. a style whose size was read as 12.0 differs from one never given a size, while
   * two styles with no color both pass the color check.
   */
  private boolean equals(CarouselTextStyle that) {
    if (this == that)
      return true;
    boolean this_present_typeface = true && this.isSetTypeface();
    boolean that_present_typeface = true && that.isSetTypeface();
    if (this_present_typeface || that_present_typeface) {
      if (!(this_present_typeface && that_present_typeface))
        return false;
      if (!this.typeface.equals(that.typeface))
        return false;
    }
    boolean this_present_size = true && this.isSetSize();
    boolean that_present_size = true && that.isSetSize();
    if (this_present_size || that_present_size) {
      if (!(this_present_size && that_present_size))
        return false;
      if (this.size != that.size)
        return false;
    }
    boolean this_present_color = true && this.isSetColor();
    boolean that_present_color = true && that.isSetColor();
    if (this_present_color || that_present_color) {
      if (!(this_present_color && that_present_color))
        return false;
      if (!this.color.equals(that.color))
        return false;
    }
    return true;
  }
  @Override
  public int hashCode() {
    // Every instance hashes to 0, which stays consistent with equals whichever fields are set.
    return 0;
  }
  public void read(com.evernote.thrift.protocol.TProtocol iprot) throws com.evernote.thrift.TException {
    com.evernote.thrift.protocol.TField __field;
    // Entries are read until one whose b is 0 arrives; each is dispatched on its c value, and the
    // cases 1, 2 and 3 match the shorts declared in the TField constants above.
    iprot.d();
    while (true)
    {
      __field = iprot.e();
      if (__field.b == 0) { 
        break;
      }
      switch (__field.c)
      {
        case 1:
          // The field is assigned only when b equals the byte declared for it in typeface_field;
          // otherwise the entry goes to TProtocolUtil.a and typeface keeps its previous value.
          if (__field.b == 8) {
            // Whatever Typeface.findByValue returns is stored as is, and equals counts the
            // typeface as present only if that result is non-null.
            this.typeface = Typeface.findByValue(iprot.l());
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 2:
          if (__field.b == 4) {
            this.size = iprot.n();
            // Without this flag, equals would ignore the size even after it was read.
            setSizeIsSet();
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 3:
          if (__field.b == 11) {
            this.color = iprot.o();
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        // Entries numbered other than 1 to 3 are passed to TProtocolUtil.a with their b value and
        // never stored.
        default:
          com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          break;
      }
    }
  }
}
