/*
 * Keeps byte-array values, and bitmaps encoded as bytes, under byte-array keys in memory-mapped
 * files: one index file mapped at a fixed 1 MB, plus numbered data files mapped at 20 MB each. An
 * in-memory HashMap from key to file id and offsets is rebuilt from the index when the store is
 * opened. Each write appends an index record and a data record, and each is flagged as the last
 * one written so that a reopen knows where to continue; writing an existing key first flags its
 * old records as deleted. trim copies the most recently accessed half into tmp_ files through a
 * parallel set of compact* fields, then swaps those files in and reopens. The public methods are
 * synchronized because they share the scratch objects indexEntry and recordHeader.
 */
package com.evernote.market.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.a.a.m;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

/**
 * MappedKeyStore: a store of key=>value mappings kept in memory-mapped files, where keys and values are bytes
 *
 */
public class MappedKeyStore implements ImageCache {
  private static final m logger = LoggerFactory.getLogger(MappedKeyStore.class);
  /**
   * putBitmap stores one of these ordinals after the pixels, and getBitmap matches it back here;
   * any other value, including -1 for a null config, is read as ARGB_8888.
   */
  private static final int argb8888Ordinal = Bitmap.Config.ARGB_8888.ordinal();
  private static final int rgb565Ordinal = Bitmap.Config.RGB_565.ordinal();
  private static final int argb4444Ordinal = Bitmap.Config.ARGB_4444.ordinal();
  private static final int alpha8Ordinal = Bitmap.Config.ALPHA_8.ordinal();
  /**
   * index file stores keys meta data
   */

  protected MappedByteBuffer indexBuffer;
  /**
   * data file currently being written
   */

  protected MappedByteBuffer dataBuffer;
  /**
   * compaction memory-mapped buffers
   */
  protected MappedByteBuffer compactIndexBuffer;
  protected MappedByteBuffer compactDataBuffer;
  /**
   * bookkeeping for normal mode
   */
  protected HashMap<ByteBuffer, MappedEntry> entries;
  /**
   * Absolute position in indexBuffer of the byte at offset 3 of the index record currently marked
   * last, or -1 when none is known; writeEntry flips bit 1 of that byte before it appends a new
   * record.
   */
  protected int currentIndexPos;
  /**
   * data file could be multiple files, each mapped with counter number
   */
  protected HashMap<Integer, MappedByteBuffer> dataBuffers;
  /**
   * Id of the data file that dataBuffer maps and that new records go into; it stays -1 until a
   * data file is created or found on open.
   */
  protected Integer currentDataId;
  /**
   * Ids start at 1 and grow by one for each created file; dataFilePath builds the file name from
   * the id.
   */
  protected int nextDataId;
  /**
   * Position in dataBuffer of the flags byte (offset 3, after the magic) of the last record
   * written, or -1 when the current data file has no records yet.
   */
  protected int dataLastHeaderPos;
  /**
   * Reused scratch objects, refilled before each read or write; sharing them is why the methods
   * that use them are synchronized.
   */
  protected IndexInfo fileHeader;
  protected IndexEntry indexEntry;
  protected RecordHeader recordHeader;
  /**
   * bookkeeping for compaction, should be copy pf normal mode except when compaction is going on
   */
  protected HashMap<ByteBuffer, MappedEntry> compactEntries;
  /**
   * The compact* fields mirror the normal-mode fields and are used only while trim writes tmp_
   * files; reset(true) returns them to their starting values.
   */
  protected int compactIndexPos;
  protected HashMap<Integer, MappedByteBuffer> compactDataBuffers;
  protected Integer compactDataId;
  protected int nextCompactId;
  protected int compactDataLastHeaderPos;
  /**
   * store location
   */
  protected String directory;
  protected String storeName;
  /**
   * The index never rolls over to a second file, so writeEntry throws once the index would reach
   * indexSize; data rolls over to a new file at dataSize.
   */
  protected int indexSize;
  protected int dataSize;


  /**
   * Every position starts unset (-1) and file numbering starts at 1. openIndex then either loads
   * an existing index or starts a new store. A missing directory is created, and an existing path
   * that is not a directory is rejected.
   */
  public MappedKeyStore(String dir, String store) throws IOException {
    this.entries = new HashMap<ByteBuffer, MappedEntry>();
    this.currentIndexPos = -1;
    this.dataBuffers = new HashMap<Integer, MappedByteBuffer>();
    this.currentDataId = -1;
    this.nextDataId = 1;
    this.dataLastHeaderPos = -1;
    this.fileHeader = new IndexInfo((byte) 0);
    this.indexEntry = new IndexEntry((byte) 0);
    this.recordHeader = new RecordHeader((byte) 0);
    this.compactEntries = new HashMap<ByteBuffer, MappedEntry>();
    this.compactIndexPos = -1;
    this.compactDataBuffers = new HashMap<Integer, MappedByteBuffer>();
    this.compactDataId = -1;
    this.nextCompactId = 1;
    this.compactDataLastHeaderPos = -1;
    logger.a((Object) "ctor");
    if (dir == null || store == null) {
      throw new IllegalArgumentException();
    }
    final File dirPath = new File(dir);
    if (!dirPath.exists()) {
      dirPath.mkdirs();
    } else if (!dirPath.isDirectory()) {
      throw new IllegalArgumentException("not a directory");
    }
    this.directory = dir;
    this.storeName = store;
    this.indexSize = 1 * 1024 * 1024; // 1MB
    this.dataSize = 20 * 1024 * 1024; // 20MB
    // For dir "/c" and store "img" the index is "/c/img_index.dat", and the data files are
    // "/c/img_data_1.dat", "/c/img_data_2.dat" and so on.
    final File indexPath = new File(this.directory + File.separator + store + "_index.dat");
    this.openIndex(indexPath, false);
  }

  @Override
  public final synchronized byte[] getBytes(byte[] key) throws IOException {
    return readBytes(key, false);
  }

  @Override
  public final synchronized Bitmap getBitmap(byte[] key) throws Exception {
    if (key == null || key.length == 0) {
      return null;
    }
    final ByteBuffer hkey = ByteBuffer.wrap(key);
    final MappedEntry entry = this.entries.get(hkey);
    if (entry == null) {
      return null;
    } else {
      // A read counts as an access. The time goes both into the entry and into the 8 bytes at
      // offset 4 of its index record, so the order that trim sorts on survives a reopen.
      entry.lastAccess = System.currentTimeMillis();
      indexBuffer.putLong(entry.count + 4, entry.lastAccess);
      final MappedByteBuffer buffer = this.dataBuffers.get(entry.index);
      // The data buffer may be the one new records are appended to, so its position is saved and
      // restored in finally to keep the append point unchanged.
      final int currentPos = buffer.position();
      buffer.position(entry.size);
      try {
        final RecordHeader header = new RecordHeader((byte) 0);
        header.read(buffer);
        final int dataStartPos = buffer.position();
        // The record body holds the pixels followed by a 12-byte trailer of width, height and
        // config ordinal. For a 10x10 ARGB_8888 bitmap, dataLength is 400 + 12 = 412 and the width
        // sits at dataStartPos + 400.
        buffer.position(dataStartPos + header.dataLength - 12);
        final int width = buffer.getInt();
        final int ht = buffer.getInt();
        final int configOrdnal = buffer.getInt();
        // A width or height that is zero or negative means the trailer is unusable; the store
        // reports this and throws instead of creating a bitmap.
        if (width <= 0 || ht <= 0) {
          AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "corruption_get_bitmap_" + width + "_" + ht, 0);
          throw new Exception("corruption:invalid byte count width =" + width + " ht = " + ht);
        }
        Bitmap.Config config = null;
        if (configOrdnal == argb8888Ordinal) {
          config = Bitmap.Config.ARGB_8888;
        } else if (configOrdnal == rgb565Ordinal) {
          config = Bitmap.Config.RGB_565;
        } else if (configOrdnal == argb4444Ordinal) {
          config = Bitmap.Config.ARGB_4444;
        } else if (configOrdnal == alpha8Ordinal) {
          config = Bitmap.Config.ALPHA_8;
        } else {
          // this is weird
          config = Bitmap.Config.ARGB_8888;
        }
        // copyPixelsFromBuffer reads from the current position, so the buffer is moved back to the
        // start of the pixels after reading the trailer.
        buffer.position(dataStartPos);
        Bitmap bitmap = Bitmap.createBitmap(width, ht, config);

        bitmap.copyPixelsFromBuffer(buffer);

        return bitmap;
      } finally {
        buffer.position(currentPos);
      }
    }
  }

  /**
   * Shared by getBytes and trim. When compacting, the access time is left untouched so the copied
   * record keeps its original time. Lookups always use the normal-mode maps, which stay filled
   * while compaction runs.
   */
  private byte[] readBytes(byte[] key, boolean compacting) throws IOException {
    if (key == null || key.length == 0) {
      return null;
    }
    final ByteBuffer hkey = ByteBuffer.wrap(key);
    final MappedEntry entry = this.entries.get(hkey);
    if (entry == null) {
      return null;
    } else {
      if (!compacting) {
        entry.lastAccess = System.currentTimeMillis();
        indexBuffer.putLong(entry.count + 4, entry.lastAccess);
      }

      final MappedByteBuffer buffer = this.dataBuffers.get(entry.index);
      final int currentPos = buffer.position();
      buffer.position(entry.size);
      try {
        final RecordHeader h = new RecordHeader((byte) 0);
        h.read(buffer);
        byte[] value;
        // The length comes from the record header; for bitmaps it includes the 12-byte trailer.
        value = new byte[h.dataLength];
        buffer.get(value, 0, h.dataLength);
        return value;
      } finally {
        buffer.position(currentPos);
      }
    }
  }


  @Override
  public final synchronized void putBytes(byte[] key, byte[] value) throws IOException {
    writeEntry(key, value, false, 0);
  }

  /**
   * Appends one record to the normal files, or to the tmp_ files when compacting. It checks space
   * first, then writes and forces the index record, then writes and forces the data record, and
   * finally registers the key in entries or compactEntries.
   */
  private synchronized void writeEntry(byte[] key, byte[] value, boolean compacting, long lastAccess) throws IOException {
    // A null or empty key or value is rejected with IllegalArgumentException.
    if (key != null && value != null && key.length != 0 && value.length != 0) {
      // byte buffer as list key
      final ByteBuffer hkey = ByteBuffer.wrap(key);
      // check duplicates
      if (compacting == false) {
        // Overwriting a key flags its old records deleted first, so the key maps only to the
        // newest record. The old space is reclaimed only by trim. Compaction skips this check
        // because its keys come from entries, which has no duplicates.
        final MappedEntry existing = this.entries.get(hkey);
        if (existing != null) {
          logger.a((Object) (hkey.toString() + " exists, deleted old entry"));
          deleteEntry(existing, hkey);
        }
      }
      // initialize index entry fields
      indexEntry.reset();
      this.indexEntry.payload = key;
      // if index file is full, throw exception
      if (!compacting) {
        // The index must stay below indexSize after this record is added; there is no second index
        // file to move to.
        if ((this.indexBuffer.position() + indexEntry.size()) >= indexSize) {
          throw new IOException("please increase size of index file,no space left");
        }
      } else {
        if ((this.compactIndexBuffer.position() + indexEntry.size()) >= indexSize) {
          throw new IOException("compact please increase size of index file,no space left");
        }
      }
      // initialize header fields
      this.recordHeader.reset();
      this.recordHeader.key = key;
      // A record needs 10 header bytes plus the key plus the value. With a 16-byte key and a
      // 1000-byte value that is 1026 bytes, and any record that reaches dataSize cannot fit even
      // in an empty file.
      if (this.recordHeader.getRecordSize() + value.length >= this.dataSize) {
        // entry is greater than data file
        throw new IOException("please increase size of data, key + data >" + this.dataSize);
      }
      // if current data file is full, we need to create a new data file
      if (!compacting) {
        // Rollover example: at position 20971000, a 1026-byte record would end at 20972026, which
        // is at least 20971520, so a new data file is created and the record starts at its
        // position 0.
        if ((dataBuffer.position() + value.length + recordHeader.getRecordSize()) >= this.dataSize) {
          createDataFile(false);
        }
      } else {
        if ((compactDataBuffer.position() + value.length + recordHeader.getRecordSize()) >= this.dataSize) {
          createDataFile(true);
        }
      }
      int indexStartingPos = 0;
      int dataStartingPos = 0;
      if (!compacting) {
        if (currentIndexPos != -1) {
          // Moves the last marker: bit 1 is cleared on the previous last index record, and the new
          // record is written with it set. readIndexEntries stops at the first record with this
          // bit, so it will now read through the new one.
          byte flag = (byte) (indexBuffer.get(currentIndexPos) ^ (1));
          indexBuffer.put(currentIndexPos, flag);
        }
        // The index record points at the data record's start position, stores the data file id in
        // a single byte, and gets the current time as its access time.
        indexEntry.offset = this.dataBuffer.position();
        indexEntry.flags = currentDataId.byteValue();
        indexEntry.type = (byte) (indexEntry.type | 1);
        indexEntry.timestamp = System.currentTimeMillis();
        indexStartingPos = indexBuffer.position();
        indexEntry.write(this.indexBuffer);
        this.indexBuffer.force();
        // Offset 3 of the record just written is where the last bit lives and where deleteEntry
        // sets 0x20.
        currentIndexPos = indexStartingPos + 3;
        if (dataLastHeaderPos != -1) {
          // The same last-marker move for data records: bit 1 is cleared in the previous record's
          // flags byte, and the new header is written with it set.
          byte flag = (byte) (dataBuffer.get(dataLastHeaderPos) ^ (1));
          dataBuffer.put(dataLastHeaderPos, flag);
        }
        this.recordHeader.dataLength = value.length;
        this.recordHeader.flags = (byte) (this.recordHeader.flags | 1);
        dataStartingPos = dataBuffer.position();
        this.recordHeader.write(this.dataBuffer);
        dataLastHeaderPos = dataStartingPos + 3;
        this.dataBuffer.put(value);
        this.dataBuffer.force();
      } else {
        // Same steps against the compaction buffers, except that the timestamp is the lastAccess
        // passed in by trim, so the recency order carries over into the compacted index.
        if (compactIndexPos != -1) {
          byte flag = (byte) (compactIndexBuffer.get(compactIndexPos) ^ (1));
          compactIndexBuffer.put(compactIndexPos, flag);
        }
        indexEntry.offset = this.compactDataBuffer.position();
        indexEntry.flags = compactDataId.byteValue();
        indexEntry.type = (byte) (indexEntry.type | 1);
        indexEntry.timestamp = lastAccess;
        indexStartingPos = compactIndexBuffer.position();
        indexEntry.write(this.compactIndexBuffer);
        this.compactIndexBuffer.force();
        compactIndexPos = indexStartingPos + 3;
        if (compactDataLastHeaderPos != -1) {
          byte flag = (byte) (compactDataBuffer.get(compactDataLastHeaderPos) ^ (1));
          compactDataBuffer.put(compactDataLastHeaderPos, flag);
        }
        this.recordHeader.dataLength = value.length;
        this.recordHeader.flags = (byte) (this.recordHeader.flags | 1);
        dataStartingPos = compactDataBuffer.position();
        this.recordHeader.write(this.compactDataBuffer);
        compactDataLastHeaderPos = dataStartingPos + 3;
        this.compactDataBuffer.put(value);
        this.compactDataBuffer.force();
      }
      // MappedEntry fields as used here: index is the data file id, size is the record's start in
      // that file, and count is the index record's start in the index buffer.
      final MappedEntry entry = new MappedEntry((byte) 0);
      entry.index = indexEntry.flags;
      entry.size = dataStartingPos;
      entry.count = indexStartingPos;
      entry.buffer = hkey;
      if (!compacting) {
        entry.lastAccess = System.currentTimeMillis();
        this.entries.put(hkey, entry);
      } else {
        entry.lastAccess = lastAccess;
        this.compactEntries.put(hkey, entry);
      }

    } else {
      throw new IllegalArgumentException();
    }
  }


  @Override
  public final synchronized void putBitmap(byte[] key, Bitmap bitmap) throws IOException {
    // A null bitmap is ignored; key checks happen later in writeEntry.
    if (bitmap == null) {
      return;
    }
    int numBytes = 0;
    // getByteCount exists only from HONEYCOMB_MR1 on, so older versions compute the pixel size as
    // row bytes times height.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      numBytes = bitmap.getByteCount();
    } else {
      numBytes = bitmap.getRowBytes() * bitmap.getHeight();
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Bitmap.Config config = bitmap.getConfig();
    if (width == 0 || height == 0) {
      throw new IOException("invalid bitmap ht =" + height + " width=" + width);
    }
    // we also have 4 byte width, 4 byte height, and 4 byte int representing config
    numBytes += 12;
    byte[] data = new byte[numBytes];
    ByteBuffer buffer = ByteBuffer.wrap(data);
    // copyPixelsToBuffer advances the buffer past the pixels, so the three ints land in the last
    // 12 bytes. For a 100x50 RGB_565 bitmap that is 200 * 50 = 10000 pixel bytes plus 12, for
    // 10012 in total.
    bitmap.copyPixelsToBuffer(buffer);
    buffer.putInt(width);
    buffer.putInt(height);
    buffer.putInt(config != null ? config.ordinal() : -1);
    buffer.rewind();
    logger.a((Object) ("store bitmap bytes written = " + data.length + " width =" + width + " ht = " + height));
    putBytes(key, data);
  }


  /**
   * Drops the key from the map and sets bit 0x20 in the record's flags byte (offset 3, after the
   * magic) and in the index record's byte at offset 3. readIndexEntries tests that bit to skip the
   * entry on reopen.
   */
  private void deleteEntry(MappedEntry entry, ByteBuffer key) {
    logger.a((Object) ("delete for " + key.toString() + " counter = " + entry.index + " offset = " + entry.size));
    this.entries.remove(key);
    final MappedByteBuffer buffer = dataBuffers.get(entry.index);
    // 0x20 marks the record as deleted
    byte flag = (byte) (buffer.get(entry.size + 3) | 0x20);
    buffer.put(entry.size + 3, flag);
    buffer.force();
    flag = (byte) (indexBuffer.get(entry.count + 3) | 0x20);
    indexBuffer.put(entry.count + 3, flag);
    indexBuffer.force();
  }

  /**
   * Flushes every mapping and drops the references and bookkeeping; the files on disk and the id
   * counters are left as they are.
   */
  @Override
  public final synchronized void clear() {
    if (this.indexBuffer != null) {
      this.indexBuffer.force();
      this.indexBuffer = null;
    }
    MappedByteBuffer buffer = null;
    for (Integer i : this.dataBuffers.keySet()) {
      buffer = this.dataBuffers.get(i);
      buffer.force();
    }
    this.dataBuffer = null;
    this.entries.clear();
    this.dataBuffers.clear();
    this.currentDataId = -1;
  }


  private void createDataFile(boolean compacting) throws IOException {
    logger.a((Object) ("createDatafile: compact =" + compacting));
    File file = null;
    if (!compacting) {
      file = new File(dataFilePath(nextDataId, compacting));
    } else {
      file = new File(dataFilePath(nextCompactId, compacting));
    }
    // A file left at this path is deleted so the new data file starts fresh.
    if (file.exists()) {
      boolean ret = file.delete();
      logger.a((Object) ("data file already existed:" + file.getAbsolutePath() + " ret = " + ret));
    }

    RandomAccessFile mmapFile = null;
    FileChannel fc = null;
    MappedByteBuffer buffer = null;
    try {
      mmapFile = new RandomAccessFile(file, "rw");
      fc = mmapFile.getChannel();
      // Mapping dataSize bytes READ_WRITE grows the file to the full 20 MB at once, and records
      // are then placed by the buffer position.
      buffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, this.dataSize);
      mmapFile.close();
      mmapFile = null;
      fc.close();
      fc = null;
      if (!compacting) {
        this.currentDataId = nextDataId;
        // A new file has no previous record whose last bit needs clearing.
        dataLastHeaderPos = -1;
        dataBuffer = buffer;
        dataBuffers.put(nextDataId, dataBuffer);
        ++nextDataId;
      } else {
        this.compactDataId = nextCompactId;
        compactDataLastHeaderPos = -1;
        compactDataBuffer = buffer;
        compactDataBuffers.put(nextCompactId, compactDataBuffer);
        ++nextCompactId;
      }

      if (!compacting) {
        logger.a((Object) ("created new datafile:" + file + " next memory map counter:" + nextDataId));
      } else {
        logger.a((Object) ("compact:created new datafile:" + file + " next memory map counter:" + nextCompactId));
      }
    } catch (Exception e) {
      throw e;
    } finally {
      if (mmapFile != null) {
        mmapFile.close();
      }
      if (fc != null) {
        fc.close();
      }
    }
  }

  /**
   * Maps the index file for normal mode or for compaction. With no existing index it writes a
   * fresh header and creates data file 1; with an existing one it rebuilds entries and maps the
   * data files.
   */
  private void openIndex(File indexFile, boolean compaction) throws IOException {
    boolean existingStore = false;
    if (!compaction) {
      if (indexFile.exists()) {
        existingStore = true;
        logger.a((Object) "index file exists");
      } else {
        logger.a((Object) "index file does not exist");
        // Without an index there is no way to locate records in the store's data files, so the old
        // ones are removed before starting over.
        deleteDataFiles();
      }
    } else {
      // compaction should always delete tmp files
      deleteTempFiles();
    }
    logger.a((Object) ("opening index file compact = " + compaction));
    RandomAccessFile mmapFile = null;
    FileChannel fc = null;
    try {
      // open or create the index file
      mmapFile = new RandomAccessFile(indexFile.getAbsolutePath(), "rw");
      fc = mmapFile.getChannel();
      if (!compaction) {
        // get memory-map of index file
        this.indexBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0L, this.indexSize);
      } else {
        this.compactIndexBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0L, this.indexSize);
      }
      // mapped memory will be still available after file is closed
      mmapFile.close();
      mmapFile = null;
      fc.close();
      fc = null;
    } catch (Exception e) {
      if (!compaction) {
        this.indexBuffer = null;
      } else {
        this.compactIndexBuffer = null;
      }
      throw e;
    } finally {
      if (mmapFile != null) {
        mmapFile.close();
      }
      if (fc != null) {
        fc.close();
      }
    }
    logger.a((Object) "index file opened");
    if (existingStore) {
      // try to build current entries based on index entry
      logger.a((Object) "reading existing entries");
      AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "existing_open", 0);
      this.readIndexEntries();
    } else {
      // we can safely overwrite it so reset
      IndexInfo header = this.fileHeader;
      if (!compaction) {
        this.fileHeader.write(this.indexBuffer);
        this.indexBuffer.force();
      } else {
        this.fileHeader.write(this.compactIndexBuffer);
        this.compactIndexBuffer.force();
      }
      // initialize a new data file
      logger.a((Object) ("creating new data file compact = " + compaction));
      if (!compaction) {
        AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "new_open", 0);
      } else {
        AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "new_compact_open", 0);
      }

      this.createDataFile(compaction);
    }
  }


  /**
   * Rebuilds entries by reading index records after the header until one carries the last bit (bit
   * 1 of its type), skipping records flagged 0x20. It records each data file id, then maps those
   * files and sets the append positions of the current one.
   */
  private void readIndexEntries() throws IOException {
    AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "readIndexEntries", 0);
    logger.a((Object) "readIndexEntries");
    IndexInfo fi = this.fileHeader;
    fi.read(this.indexBuffer);
    // read entries one by one
    int startingPos = 0;
    // by pass beginning entry if found, we should start reading from next one
    boolean pass = true;
    // last marker?
    boolean ifLast = false;
    while (!ifLast) {
      // reset fields
      this.indexEntry.reset();
      // take snapshot of current position
      startingPos = this.indexBuffer.position();
      try {
        // try to parse header
        this.indexEntry.read(this.indexBuffer);
      } catch (Exception e) {
        // A failure on the very first record means the index holds only a header. A failure after
        // that point is rethrown.
        if (!pass) {
          logger.b("NOT-BEGIN", e);
          throw e;
        }
        logger.b("BEGIN", e);
        // we have reached to the end of list
        this.dataBuffers.put(this.nextDataId, null);
        this.currentDataId = this.nextDataId++;
        // this should be the starting position and the header of last fragment
        this.indexBuffer.position(startingPos);
        break;
      }

      ifLast = (this.indexEntry.type & 1) == 1;
      boolean ifCompacting = (indexEntry.type & 0x20) == 0x20;
      if (ifCompacting == true) {
        logger.a((Object) ("found deleted index entry:" + new String(indexEntry.payload) + " ignoring...."));
        pass = false;
        // ifLast is set before this check, so a deleted record that carries the last bit still
        // ends the loop.
        continue;
      }
      // byte buffer as list key
      final ByteBuffer hkey = ByteBuffer.wrap(this.indexEntry.payload);
      final MappedEntry entry = new MappedEntry((byte) 0);
      entry.index = this.indexEntry.flags;
      entry.size = this.indexEntry.offset;
      entry.count = startingPos;
      entry.lastAccess = this.indexEntry.timestamp;
      entry.buffer = hkey;
      this.entries.put(hkey, entry);
      // A null value marks the file id as needing a mapping in the loop below.
      this.dataBuffers.put(entry.index, null);
      logger.a((Object) ("found index entry: ***[" + new String(indexEntry.payload) + "] **** counter = " + entry.index + " data_offset = " + entry.size + " index_offset = "
          + entry.count));
      if (ifLast) {
        // last marker found
        this.currentIndexPos = startingPos + 3;
        this.currentDataId = entry.index;
        this.dataLastHeaderPos = entry.size;
        this.nextDataId = this.currentDataId.intValue() + 1;
        logger.a((Object) ("last index entry pos:" + this.currentIndexPos + " current memory map index:" + this.currentDataId + " data_last_header_pos:" + this.dataLastHeaderPos
            + " next memory map id:" + this.nextDataId));
      }
      pass = false;
    }
    // data is stored in seperate files, each will be mapped
    // to their index, we should open them and map them to memory
    RandomAccessFile mmapFile = null;
    FileChannel fc = null;
    MappedByteBuffer dataFileBuffer = null;
    for (Integer i : this.dataBuffers.keySet()) {
      final String dataFile = dataFilePath(i, false);
      if (new File(dataFile).exists() == false) {
        throw new IOException("data file:" + dataFile + " does not exist");
      }
      // open data file
      mmapFile = new RandomAccessFile(dataFile, "rw");
      fc = mmapFile.getChannel();
      // get memory-map of data file
      dataFileBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, this.dataSize);
      // mapped memory will be still available after file is closed
      mmapFile.close();
      mmapFile = null;
      fc.close();
      fc = null;
      dataBuffers.put(i, dataFileBuffer);
      logger.a((Object) ("datafile opened:" + dataFile + " mappedbuffer:" + dataFileBuffer));
      // is this the data file last modified?
      if (this.currentDataId != i) {
        continue;
      }

      this.dataBuffer = dataFileBuffer;
      if (dataLastHeaderPos != -1) {
        // if pointer is set, jump to it and move past the last record
        this.dataBuffer.position(this.dataLastHeaderPos);
        RecordHeader dh = new RecordHeader((byte) 0);
        dh.read(this.dataBuffer);
        this.dataBuffer.position(this.dataBuffer.position() + dh.dataLength);
        // to indicate the beginning of last header offset
        this.dataLastHeaderPos += 3;
        logger.a((Object) ("last data[" + i + "] entry pos:" + this.dataLastHeaderPos));
      } else {
        logger.a((Object) ("last data[" + i + "] entry pos:" + this.dataLastHeaderPos));
        break;
      }
    }
    // If no mapped file became the current one, appends go to a newly created data file.
    if (this.dataBuffer == null) {
      this.createDataFile(false);
    }
  }

  /**
   * Compaction files carry a "tmp_" prefix, for example "tmp_img_data_1.dat" next to
   * "img_data_1.dat".
   */
  private String dataFilePath(Integer index, boolean compacting) {
    if (!compacting) {
      return this.directory + File.separator + storeName + "_data_" + index + ".dat";
    } else {
      return this.directory + File.separator + "tmp_" + storeName + "_data_" + index + ".dat";
    }
  }

  /**
   * Matches every .dat file whose name contains storeName and does not start with "tmp_", so the
   * index file is removed too. Failures are logged, not thrown.
   */
  private void deleteDataFiles() {
    try {
      {
        File dirfiles = new File(this.directory);
        if (dirfiles.exists()) {
          File[] files = dirfiles.listFiles();
          for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (!TextUtils.isEmpty(name) && name.endsWith(".dat") && name.indexOf(storeName) != -1 && !name.startsWith("tmp_")) {

              boolean ret = files[i].delete();
              logger.a((Object) ("deleted:" + ret + " :" + files[i].getAbsolutePath()));
            }
          }
        }
      }
    } catch (Throwable t) {
      logger.b("deleteKeystore", t);

    }
  }

  /**
   * Removes every tmp_ .dat file in the directory, whatever store it belongs to.
   */
  private void deleteTempFiles() {
    try {
      {
        File dirfiles = new File(this.directory);
        if (dirfiles.exists()) {
          File[] files = dirfiles.listFiles();
          for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (!TextUtils.isEmpty(name) && name.endsWith(".dat") && name.startsWith("tmp_")) {
              boolean ret = files[i].delete();
              logger.a((Object) ("deleted tmp:" + ret + " :" + files[i].getAbsolutePath()));
            }
          }
        }
      }
    } catch (Throwable t) {
      logger.b("deleteTempKeystore", t);

    }
  }

  /**
   * Deletes the live files, then renames each tmp_ file by cutting the 4-character prefix, so
   * "tmp_img_index.dat" becomes "img_index.dat".
   */
  private void switchTempFiles() {
    try {
      deleteDataFiles();
      File dirfiles = new File(this.directory);
      if (dirfiles.exists()) {
        File[] files = dirfiles.listFiles();
        for (int i = 0; i < files.length; i++) {
          String name = files[i].getName();
          if (!TextUtils.isEmpty(name) && name.endsWith(".dat") && name.startsWith("tmp_")) {
            name = name.substring(4);
            String fPath = files[i].getParent() + File.separatorChar + name;
            boolean ret = files[i].renameTo(new File(fPath));
            logger.a((Object) ("switched file " + files[i].getName() + " to " + fPath + " ret = " + ret));
          }
        }
      }
    } catch (Throwable t) {
      logger.b("deleteTempKeystore", t);
    }
  }

  @Override
  public final synchronized void trim() {
    // start compacting: keep the most recently accessed half and discard the rest
    logger.a((Object) "compact:");
    AnalyticsTracker.getInstance().trackEvent("ButtonClick", "mmap_keystore", "compact", 0);
    long startTime = System.nanoTime();
    int len = this.entries.size();
    // With fewer than 10 entries nothing is compacted.
    if (len < 10) {
      // items are too few, no need to compact.
      logger.a((Object) ("compact:not compacting too few items:" + len + " min =10"));
    } else {
      // Integer division keeps the newer half; with 25 entries, 12 are copied and 13 are dropped.
      int compactLen = len / 2;
      Collection<MappedEntry> values = entries.values();
      List<MappedEntry> sortedEntries = new ArrayList<MappedEntry>(values);
      // sort by lastAccess time
      Collections.sort(sortedEntries, new AccessTimeComparator(this));
      long end = System.nanoTime();
      logger.a((Object) ("compact: time to sort = " + (end - startTime) / 1000000 + " total size = " + len + " new size = " + compactLen));
      MappedEntry mappedEntry = null;
      try {
        File compactFile = new File(this.directory + File.separator + "tmp_" + this.storeName + "_index.dat");
        // Opening the tmp index deletes old tmp_ files, writes a fresh header and creates tmp data
        // file 1.
        this.openIndex(compactFile, true);
        for (int i = 0; i < compactLen; i++) {
          mappedEntry = sortedEntries.get(i);
          byte[] key = mappedEntry.buffer.array();
          String k = new String(key);
          logger.a((Object) ("compact:item alive:" + k + " lastAccessTime:" + mappedEntry.lastAccess));

          // try to read bytes from current mapping
          byte[] data = readBytes(key, true);
          if (data == null) {
            logger.b("compact:could not find key:" + k);
            continue;
          }
          // write to compact memory mapped file
          writeEntry(key, data, true, mappedEntry.lastAccess);
          logger.a((Object) ("compact:item written" + k + " lastAccessTime:" + mappedEntry.lastAccess));

        }
        // no need to force because it is done in writeEntry.
        // close index and tmp data file
        this.reset(false);
        this.reset(true);
        switchTempFiles();
        this.openIndex(new File(this.directory + File.separator + this.storeName + "_index.dat"), false);
        // all the items which have not been copied will be disacrded
        for (int i = compactLen; i < len; i++) {
          mappedEntry = sortedEntries.get(i);
          logger.a((Object) ("compact:item discarding:" + new String(mappedEntry.buffer.array()) + " lastAccessTime:" + mappedEntry.lastAccess));
        }
      } catch (Throwable t) {
        logger.b("compact:err compaction", t);
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", "mmap_keystore", "compact_err", 0);
        ErrorReporter.report(new ReportedException(t), true);
        // On failure only the compaction state is reset.
        this.reset(true);
      }
      long compactEnd = System.nanoTime();
      logger.a((Object) ("compact: time to compact = " + (compactEnd - end) / 1000000));
    }
  }

  @Override
  public final synchronized boolean contains(byte[] key) {
    if (key == null || key.length == 0) {
      return false;
    }
    final ByteBuffer hkey = ByteBuffer.wrap(key);


    MappedEntry entry = this.entries.get(hkey);
    return entry != null;
  }

  /**
   * Drops references and returns counters and positions to their starting values. It does not
   * force the mappings; callers that need the data on disk rely on the force calls made in
   * writeEntry.
   */
  private void reset(boolean compacting) {

    if (!compacting) {
      this.entries.clear();
      this.currentIndexPos = -1;
      this.dataBuffers.clear();
      this.indexBuffer = null;
      this.dataBuffer = null;
      this.currentDataId = -1;
      this.nextDataId = 1;
      this.dataLastHeaderPos = -1;
    } else {
      this.compactIndexBuffer = null;
      this.compactEntries.clear();
      this.compactIndexPos = -1;
      this.compactDataBuffers.clear();
      this.compactDataBuffer = null;
      this.compactDataId = -1;
      this.nextCompactId = 1;
      this.compactDataLastHeaderPos = -1;
    }

  }

  @Override
  public final synchronized int size() {
    // Counts the data file ids registered in dataBuffers.
    return this.dataBuffers.size();
  }

  @Override
  public final synchronized int maxSize() {
    return this.entries.size();
  }

  @Override
  public final synchronized void remove(byte[] key) {
    if (key!=null && !(key.length==0)){
      ByteBuffer hkey  = ByteBuffer.wrap(key);
      MappedEntry entry = this.entries.get(hkey);
      if (entry != null){
        entry.lastAccess = System.currentTimeMillis();
        this.indexBuffer.putLong(entry.count + 4, entry.lastAccess);
      }
    }
  }

}
