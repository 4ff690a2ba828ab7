// Stands in for the service API library's HTTP transport. Each call is one POST of
// {"method", "args"} as JSON to the service URL; the reply is {"result"} or {"error"}. Any host
// is sent to the stand-in service on this machine (system property "evernote.service.url",
// default LocalService.DEFAULT_URL), which is started in this process when nothing answers there.
package com.evernote.android.a;

import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.local.LocalService;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class e extends TTransport {
  public static final Gson GSON = new Gson();
  private final String path;
  private final String userAgent;

  public e(String url, String userAgent) {
    this.path = url == null ? "/" : URI.create(url.contains("://") ? url : "https://" + url).getRawPath();
    this.userAgent = userAgent;
  }

  /** Releases the connection; nothing stays open between calls. */
  public void a() {
  }

  @Override
  public int read(byte[] buf, int off, int len) {
    return -1;
  }

  @Override
  public void write(byte[] buf, int off, int len) {
  }

  public <T> T call(String method, Type type, Object... args) {
    JsonObject req = new JsonObject();
    req.addProperty("method", method);
    req.add("args", GSON.toJsonTree(args));
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(LocalService.baseUrl() + path).openConnection();
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      if (userAgent != null) {
        c.setRequestProperty("User-Agent", userAgent);
      }
      try (OutputStream out = c.getOutputStream()) {
        out.write(GSON.toJson(req).getBytes(StandardCharsets.UTF_8));
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
        in.transferTo(body);
      }
      JsonObject reply = GSON.fromJson(body.toString("UTF-8"), JsonObject.class);
      JsonElement err = reply.get("error");
      if (err != null && !err.isJsonNull()) {
        JsonObject o = err.getAsJsonObject();
        String kind = o.get("kind").getAsString();
        String param = o.has("parameter") ? o.get("parameter").getAsString() : null;
        if ("notfound".equals(kind)) {
          throw new EdamNotFoundException(param, null);
        }
        EdamErrorCode code = EdamErrorCode.valueOf(o.get("code").getAsString());
        throw "user".equals(kind) ? new UserException(code, param) : new SystemException(code, param);
      }
      return type == void.class ? null : GSON.fromJson(reply.get("result"), type);
    } catch (java.io.IOException ex) {
      throw new TTransportException(ex);
    }
  }
}
