package com.evernote.client.download;

public enum DownloadType {
   INVALID(-1),
   // download for resource
   RESOURCE(1),
   // download for bitmap
   BITMAP(2),
   // download for input stream
   INPUT_STREAM(3);

   /**
    * Stored at construction but never read inside this enum.
    */
   private int code;

   DownloadType(int code) {
      this.code = code;
   }
}
