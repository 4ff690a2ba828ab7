/*
 * Thread that reads a JPEG file fully into memory and passes the bytes, with the input path and a
 * fixed output path, to BCTransformReceiver.processJpeg. It then opens the image viewer on both
 * files. A read failure is only logged and skips the viewer. The stream is closed in finally, and
 * errors from close are ignored.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the JPEG at the given path, runs it through the page transform and shows original and result.
 */
class MultiShotCameraActivity$29 extends Thread {
   final MultiShotCameraActivity activity;
   final String path;

   MultiShotCameraActivity$29(MultiShotCameraActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void run() {
      File f = new File(path);
      FileInputStream in = null;
      try {
         in = new FileInputStream(f);
         // The output buffer starts at one million bytes and grows as needed; reading 8096-byte
         // chunks until read returns -1 copies the whole file.
         ByteArrayOutputStream baos = new ByteArrayOutputStream(1000000);
         byte[] temp = new byte[8096];
         int length = 0;
         while((length = in.read(temp, 0, temp.length)) != -1) {
            baos.write(temp, 0, length);
         }
         BCTransformReceiver.processJpeg(activity, baos.toByteArray(), path, "/sdcard/bcTransform/output.jpg");
         // The list puts the original file first and the transformed output second, so the viewer
         // gets them in that order.
         ArrayList paths = new ArrayList(2);
         paths.add(path);
         paths.add("/sdcard/bcTransform/output.jpg");
         activity.launchImageViewer(activity, paths);
      } catch(IOException e) {
         Log.e("MultiShotCameraActivity", "Error reading file=" + f.getAbsolutePath());
      } finally {
         try {
            if(in != null) {
               in.close();
            }
         } catch(Exception e) {
         }
      }
   }
}
