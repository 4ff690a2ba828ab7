// Stand-in for the pattern layout of the scrambled logging library: %p level, %t thread, %c logger, %m message, %d date, %n newline.
package org.a.a;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.a.a.d.i;

public class q extends j {
  private final String pattern;

  public q(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public String a(i event) {
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < pattern.length(); k++) {
      char ch = pattern.charAt(k);
      if (ch != '%' || k + 1 == pattern.length()) {
        sb.append(ch);
        continue;
      }
      switch (pattern.charAt(++k)) {
        case 'p': sb.append(event.b()); break;
        case 't': sb.append(event.c()); break;
        case 'c': sb.append(event.a()); break;
        case 'm': sb.append(event.d()); break;
        case 'd': sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date(event.e()))); break;
        case 'n': sb.append('\n'); break;
        default: sb.append(pattern.charAt(k));
      }
    }
    return sb.toString();
  }
}
