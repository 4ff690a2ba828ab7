/*
 * Writes one message at each of four levels through the logger LoggerFactory returns for "Sync"
 * and makes ContentDecryptor log once, then reads Android's log for the tag EN and checks each
 * line's level letter, prefix and text, and that the error line keeps its exception.
 */
package com.evernote.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evernote.util.ContentDecryptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.a.a.m;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's loggers, under both library names, write to Android's log at the matching level under the tag "EN". */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

  @Test
  public void eachLevelReachesAndroidsLog() {
    m log = LoggerFactory.getLogger("Sync");
    IOException cause = new IOException("no route");
    log.a("asking for a chunk");
    log.d("chunk received");
    log.c("slow server");
    log.b("sync failed", cause);
    // ContentDecryptor holds its logger under the other library's name
    assertNull(ContentDecryptor.decryptAES("QUJDRA==", "secret"));

    List<String> lines = new ArrayList<>();
    ShadowLog.LogItem last = null;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EN")) {
      // last ends as the final Sync line, the error one, whose throwable is checked at the end.
      if (item.msg.startsWith("[Sync]")) last = item;
      // Android log priorities run from VERBOSE = 2 to ERROR = 6, so type - 2 indexes "VDIWE"; a
      // DEBUG item (3) gives index 1, 'D'.
      if (item.msg.startsWith("[Sync]") || item.msg.contains("EN_ID_ENT")) lines.add("VDIWE".charAt(item.type - 2) + " " + item.msg);
    }
    assertEquals(Arrays.asList("D [Sync] - asking for a chunk", "I [Sync] - chunk received", "W [Sync] - slow server",
        "E [Sync] - sync failed", "I [ContentDecryptor] - decryptAES::EN_ID_ENT not foundABCD"), lines);
    assertSame(cause, last.throwable);
  }
}
