// Stands in for the service API library's thrift protocol: a plain binary protocol over streams
// (field = type byte + id short, stop = type 0; string = length + UTF-8; list = element type + size).
// d, e, g, o and b are its other names for readStructBegin, readFieldBegin, readListBegin, readString, writeFieldStop.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class TProtocol {
    private final DataInputStream in;
    private final DataOutputStream out;

    public TProtocol(InputStream in, OutputStream out) {
        this.in = in == null ? null : new DataInputStream(in);
        this.out = out == null ? null : new DataOutputStream(out);
    }

    private interface Read<T> { T run() throws IOException; }

    private <T> T read(Read<T> r) throws TException {
        try {
            return r.run();
        } catch (IOException e) {
            throw new TException(e);
        }
    }

    public void readStructBegin() {}
    public final void d() {}

    public TField readFieldBegin() throws TException {
        byte type = readByte();
        return new TField("", type, type == 0 ? 0 : read(in::readShort));
    }
    public final TField e() throws TException { return readFieldBegin(); }

    public TList readListBegin() throws TException { return new TList(readByte(), readI32()); }
    public final TList g() throws TException { return readListBegin(); }

    public byte readByte() throws TException { return read(in::readByte); }
    public boolean readBool() throws TException { return readByte() != 0; }
    public int readI32() throws TException { return read(in::readInt); }
    public long readI64() throws TException { return read(in::readLong); }

    public String readString() throws TException {
        byte[] b = new byte[readI32()];
        read(() -> { in.readFully(b); return null; });
        return new String(b, StandardCharsets.UTF_8);
    }
    public final String o() throws TException { return readString(); }

    void skipBytes(int n) throws TException { read(() -> in.skipBytes(n)); }

    private interface Write { void run() throws IOException; }

    private void write(Write w) {
        try {
            w.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeFieldBegin(TField f) { write(() -> { out.writeByte(f.type); out.writeShort(f.id); }); }
    public void writeFieldStop() { write(() -> out.writeByte(0)); }
    public final void b() { writeFieldStop(); }
    public void writeListBegin(TList l) { write(() -> { out.writeByte(l.elemType); out.writeInt(l.size); }); }
    public void writeBool(boolean v) { write(() -> out.writeByte(v ? 1 : 0)); }
    public void writeI32(int v) { write(() -> out.writeInt(v)); }
    public void writeI64(long v) { write(() -> out.writeLong(v)); }

    public void writeString(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        write(() -> { out.writeInt(b.length); out.write(b); });
    }
}
