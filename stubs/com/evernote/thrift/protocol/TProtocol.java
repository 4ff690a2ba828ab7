// Stands in for the Thrift runtime of the service API library: the binary protocol over a
// transport, under its long and short member names.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;
import com.evernote.thrift.header.StringValue;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.transport.TTransport;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Encodes the binary protocol itself; in Thrift, TProtocol is abstract and this encoding belongs
 * to its TBinaryProtocol subclass.
 */
public class TProtocol {
  private static final int VERSION_1 = 0x80010000;
  protected final TTransport trans;
  private final byte[] buf = new byte[8];

  public TProtocol(TTransport trans) {
    this.trans = trans;
  }

  public TTransport getTransport() {
    return trans;
  }

  public TTransport r() {
    return trans;
  }

  // ---- writing
  public void writeMessageBegin(TMessage m) throws TException {
    writeI32(VERSION_1 | m.b);
    writeString(m.a);
    writeI32(m.c);
  }

  public void a(TMessage m) throws TException {
    writeMessageBegin(m);
  }

  public void writeStructBegin(StringValue s) {
  }

  public void a(StringValue s) {
  }

  public void writeStructEnd() {
  }

  public void writeFieldBegin(TField f) throws TException {
    writeByte(f.type);
    writeI16(f.id);
  }

  public void writeFieldHeader(TField f) throws TException {
    writeFieldBegin(f);
  }

  public void a(TField f) throws TException {
    writeFieldBegin(f);
  }

  public void writeFieldEnd() {
  }

  public void writeFieldStop() throws TException {
    writeByte((byte) 0);
  }

  public void b() throws TException {
    writeFieldStop();
  }

  public void writeListBegin(TypedSize l) throws TException {
    writeByte(l.type);
    writeI32(l.size);
  }

  public void a(TypedSize l) throws TException {
    writeListBegin(l);
  }

  public void writeListEnd() {
  }

  public void writeSetBegin(TypedSize s) throws TException {
    writeListBegin(s);
  }

  public void writeSetEnd() {
  }

  public void writeMapBegin(TMap m) throws TException {
    writeByte(m.keyType);
    writeByte(m.valueType);
    writeI32(m.size);
  }

  public void a(TMap m) throws TException {
    writeMapBegin(m);
  }

  public void writeMapEnd() {
  }

  public void writeMessageEnd() {
  }

  public void writeBool(boolean b) throws TException {
    writeByte(b ? (byte) 1 : (byte) 0);
  }

  public void a(boolean b) throws TException {
    writeBool(b);
  }

  public void writeByte(byte b) throws TException {
    buf[0] = b;
    trans.write(buf, 0, 1);
  }

  public void writeI16(short i) throws TException {
    buf[0] = (byte) (i >> 8);
    buf[1] = (byte) i;
    trans.write(buf, 0, 2);
  }

  public void writeI32(int i) throws TException {
    trans.write(ByteBuffer.allocate(4).putInt(i).array(), 0, 4);
  }

  public void writeInt(int i) throws TException {
    writeI32(i);
  }

  public void a(int i) throws TException {
    writeI32(i);
  }

  public void writeI64(long l) throws TException {
    trans.write(ByteBuffer.allocate(8).putLong(l).array(), 0, 8);
  }

  public void a(long l) throws TException {
    writeI64(l);
  }

  public void writeDouble(double d) throws TException {
    writeI64(Double.doubleToLongBits(d));
  }

  public void a(double d) throws TException {
    writeDouble(d);
  }

  public void writeString(String s) throws TException {
    writeBinary(s.getBytes(StandardCharsets.UTF_8));
  }

  public void a(String s) throws TException {
    writeString(s);
  }

  public void writeBinary(byte[] b) throws TException {
    writeI32(b.length);
    trans.write(b, 0, b.length);
  }

  public void a(byte[] b) throws TException {
    writeBinary(b);
  }

  // ---- reading
  public TMessage readMessageBegin() throws TException {
    int v = readI32();
    // Every message without the version word is rejected here; TBinaryProtocol with its default,
    // strict reading off, still accepts the older unversioned header.
    if ((v & 0xffff0000) != VERSION_1) {
      throw new TProtocolException("Bad version in readMessageBegin");
    }
    String name = readString();
    return new TMessage(name, (byte) (v & 0xff), readI32());
  }

  public TMessage c() throws TException {
    return readMessageBegin();
  }

  /** Ends a message, struct, field, list, set or map: nothing to read in this protocol. */
  public void a() {
  }

  public void readMessageEnd() {
  }

  public StringValue readStructBegin() {
    return new StringValue();
  }

  public StringValue d() {
    return readStructBegin();
  }

  public void readStructEnd() {
  }

  public TField readFieldBegin() throws TException {
    byte type = readByte();
    return new TField("", type, type == 0 ? 0 : readI16());
  }

  public TField readFieldHeader() throws TException {
    return readFieldBegin();
  }

  public TField e() throws TException {
    return readFieldBegin();
  }

  public void readFieldEnd() {
  }

  public TMap readMapBegin() throws TException {
    byte k = readByte();
    byte v = readByte();
    return new TMap(k, v, readI32());
  }

  public TMap f() throws TException {
    return readMapBegin();
  }

  public void readMapEnd() {
  }

  public TypedSize readListBegin() throws TException {
    byte t = readByte();
    return new TypedSize(t, readI32());
  }

  public TypedSize g() throws TException {
    return readListBegin();
  }

  public void readListEnd() {
  }

  public TypedSize readSetBegin() throws TException {
    return readListBegin();
  }

  public TypedSize h() throws TException {
    return readListBegin();
  }

  public void readSetEnd() {
  }

  public boolean readBool() throws TException {
    return readByte() == 1;
  }

  public boolean i() throws TException {
    return readBool();
  }

  public byte readByte() throws TException {
    trans.readFully(buf, 0, 1);
    return buf[0];
  }

  public byte j() throws TException {
    return readByte();
  }

  public short readI16() throws TException {
    trans.readFully(buf, 0, 2);
    return (short) (((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
  }

  public short k() throws TException {
    return readI16();
  }

  public int readI32() throws TException {
    trans.readFully(buf, 0, 4);
    return ByteBuffer.wrap(buf, 0, 4).getInt();
  }

  public int readInt() throws TException {
    return readI32();
  }

  public int l() throws TException {
    return readI32();
  }

  public long readI64() throws TException {
    trans.readFully(buf, 0, 8);
    return ByteBuffer.wrap(buf, 0, 8).getLong();
  }

  public long m() throws TException {
    return readI64();
  }

  public double readDouble() throws TException {
    return Double.longBitsToDouble(readI64());
  }

  public double n() throws TException {
    return readDouble();
  }

  public String readString() throws TException {
    return new String(readBinary(), StandardCharsets.UTF_8);
  }

  public String o() throws TException {
    return readString();
  }

  public byte[] readBinary() throws TException {
    int len = readI32();
    if (len < 0) {
      throw new TProtocolException("Negative length: " + len);
    }
    byte[] b = new byte[len];
    trans.readFully(b, 0, len);
    return b;
  }

  public byte[] p() throws TException {
    return readBinary();
  }
}
