package com.evernote.market.cache;

import java.io.IOException;
import java.nio.MappedByteBuffer;

/**
 * RecordHeader: this header will be present in the beginning of
 * each chunk in data file
 */
final class RecordHeader {  
    /**
     * flags
     */
    byte flags;
    /**
     * key bytes 
     */
    byte[] key;
    /**
     * length of actual data
     */
    int dataLength;
    /**
     * magic 3 bytes long...
     */
    byte[] magic;
  
   
    private RecordHeader(){
      this.magic = new byte[3];
    }

    RecordHeader(byte ignored) {
      this();
    }

    /**
     * The header is 3 magic bytes, 1 flag byte, a 2-byte key length, the key, then a 4-byte data
     * length; for a 5-byte key that is 15 bytes.
     */
    public final int getRecordSize() {
      // 1 bytes flag
      // 2 bytes length of key
      // 3 bytes magic
      // key length
      // 4 bytes length of data
      return 1 + 2 + 3 + this.key.length + 4;
    }

    final void write(MappedByteBuffer buffer) {
        final byte[] magic = this.magic;
        magic[0] = 'E';
        magic[1] = 'V';
        magic[2] = 'D';
        // write magic
        buffer.put(magic);
        
        // write flags
        buffer.put(this.flags);
        //write key length as short
        buffer.putShort((short)this.key.length);
        //write key bytes
        buffer.put(key);
        // Keep data size always at the last
        buffer.putInt(dataLength);
        
    }
    final void read(MappedByteBuffer buffer) throws IOException {
        final byte[] magic = this.magic;
        // read magic
        buffer.get(magic);
        // A bad magic means the offset does not start a record; readIndexEntries relies on this
        // exception to find the end of the list.
        if(magic[0] != 'E' || magic[1] != 'V' || magic[2] != 'D'){
            
            throw new IOException("invalid header");
        }
        // read flags
        this.flags = buffer.get();
        // read key len
        short keyLen = buffer.getShort();
        // skip key bytes
        buffer.position(buffer.position() + keyLen);
        // read data length
        this.dataLength = buffer.getInt();
    }
    final void reset(){
        this.flags = 0;
        // -1 marks a data length that has not been set yet.
        this.dataLength = -1;
    }
}
