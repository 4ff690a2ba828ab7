/*
 * Copies a raw audio file into a new file behind a 44-byte RIFF/WAVE header, then broadcasts the
 * destination's file URI. The header always declares 16-bit mono PCM at 8000 Hz, whatever the
 * source holds, with sizes taken from the source file's length. Errors are logged and end the
 * export early, without the broadcast.
 */
package com.evernote.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class WavExporter - turns raw PCM data into WAV files for export.
 * 
 * This just writes the WAV header and copies the raw data after it into the destination file.
 */
public class WavExporter {

  private static final m log = LoggerFactory.getLogger(WavExporter.class);

  private static void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen) throws IOException {
    // Sizes are little-endian 32-bit values, and the RIFF size counts everything after its own 8
    // bytes. Byte rate 0x3E80 is 16000, which is 8000 samples x 1 channel x 2 bytes, and block
    // align 2 is one 16-bit sample.
    byte header[] = {'R', 'I', 'F', 'F', (byte) (totalDataLen & 0xff), (byte) ((totalDataLen >> 8) & 0xff),
        (byte) ((totalDataLen >> 16) & 0xff), (byte) ((totalDataLen >> 24) & 0xff), 'W', 'A', 'V', 'E', 'f', 'm', 't',
        ' ', // subchunk 1 id
        0x10, 0, 0, 0, // subchunk 1 size == 16
        1, 0, // audio format == 1, pcm
        1, 0, // number of channels
        0x40, 0x1f, 0, 0, // sample rate == 8000
        (byte) 0x80, 0x3e, 0, 0, // byte rate == sample rate * num channels * bytes per sample
        2, 0, // block align
        0x10, 0, // bits per sample
        'd', 'a', 't', 'a', (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff),
        (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff),};
    out.write(header, 0, 44);
  }

  public static void exportToWav(Context context, File src, File dest) {
    byte[] data = new byte[4096];

    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream(src);
      out = new FileOutputStream(dest);
      long totalAudioLen = (int) in.getChannel().size();
      // 36 is the 44-byte header minus the 8-byte RIFF id and size field, so 1000 audio bytes give
      // a RIFF size of 1036.
      long totalDataLen = totalAudioLen + 36;

      writeWavHeader(out, totalAudioLen, totalDataLen);

      int read;
      while ((read = in.read(data)) != -1) {
        out.write(data, 0, read);
      }
    } catch (FileNotFoundException e) {
      log.error("Cannot write wav file", e);
      return;
    } catch (IOException ie) {
      log.error("Cannot write wav file", ie);
      return;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {}
      }
      if (out != null) {
        try {
          // Syncs the output to storage before closing it; any failure while syncing or closing is
          // ignored.
          out.getFD().sync();
          out.close();
        } catch (Exception e) {}
      }
    }
    log.info((Object) ("Wrote " + dest.getName()));
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + dest.getPath())));
  }
}
