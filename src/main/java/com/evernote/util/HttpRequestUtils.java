package com.evernote.util;

import com.evernote.Evernote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that send an HttpPost through the shared client and read the body; every failure
 * to send, and every status other than 200, becomes com.evernote.thrift.transport.TTransportException.
 */
public class HttpRequestUtils {
	
	  private static final org.a.a.m logger = com.evernote.logging.LoggerFactory.getLogger(HttpRequestUtils.class);

  /**
   * Performs an HTTP request for a JSON resource.
   * 
   * @param request The HttpPost to execute
   * @return the parsed response, or null if the response has no body
   */
  public static JSONObject executeForJson(HttpPost request) throws com.evernote.thrift.transport.TTransportException, IOException, JSONException {
    JSONObject response = null;
    
    // The client is shared, so each path below must release the entity or abort the request to
    // free the connection.
    DefaultHttpClient client = Evernote.getHttpClient();
    HttpResponse httpResponse;
    HttpEntity entity;
    
    try {
      // send the request
      httpResponse = client.execute(request);
      entity = httpResponse.getEntity();
    } catch (Exception e) {
      logger.d("Exception trying to execute request for " + request.getURI() + " : " + e.getMessage());
      try {
        // Aborting after a failed send releases whatever connection the request still holds; a
        // failure to abort is ignored so the original cause is the one thrown.
        request.abort();
      } catch (Exception ignore) {
      }
      throw new com.evernote.thrift.transport.TTransportException(e);
    }
    
    // catch the HTTP responses we can't handle right away
    int statusCode = httpResponse.getStatusLine().getStatusCode();
    // Only exactly 200 is accepted; other 2xx codes such as 204 are also treated as errors.
    if (statusCode != HttpStatus.SC_OK) {
      if (entity != null) {
        try {
          // The body of an error response is drained so the connection can be reused; if draining
          // fails, the request is aborted instead.
          entity.consumeContent();
        } catch (Exception e) {
          try {
            request.abort();
          } catch (Exception ignore) {
          }
        }
      }
      throw new com.evernote.thrift.transport.TTransportException("HTTP Response code: " + statusCode);
    }
    
    if (entity != null) {
      InputStream inputStream = null;
      try {
        inputStream = entity.getContent();
        String responseString = readStream(inputStream);
        if (responseString == null)
          throw new IOException("Cannot read response body");
        // A body that is empty or not a JSON object makes this throw JSONException to the caller,
        // after the finally block has cleaned up.
        response = new JSONObject(responseString);
      } finally {
        if (inputStream != null)
          inputStream.close();
        // The entity is drained even after a successful read, and a drain failure is only logged,
        // so a parsed result is never lost.
        if (entity != null) {
          try {
            entity.consumeContent();
          } catch (Exception e) {
            try {
              request.abort();
            } catch (Exception ignore) {
            }
            logger.b("consumption error" + e.toString(), e);
          }
        }
      }
    }
    
    return response;
  }

  /**
   * Performs an HTTP request and returns the response body as text.
   * 
   * @param request The HttpPost to execute
   * @return the response body, or null if the response has no body
   */
  public static String executeForString(HttpPost request) throws com.evernote.thrift.transport.TTransportException, IOException {
    String response = null;
    
    DefaultHttpClient client = Evernote.getHttpClient();
    HttpResponse httpResponse;
    HttpEntity entity;
    
    try {
      // send the request
      httpResponse = client.execute(request);
      entity = httpResponse.getEntity();
    } catch (Exception e) {
      logger.d("Exception trying to execute request for " + request.getURI() + " : " + e.getMessage());
      try {
        request.abort();
      } catch (Exception ignore) {
      }
      throw new com.evernote.thrift.transport.TTransportException(e);
    }
    
    // catch the HTTP responses we can't handle right away
    int statusCode = httpResponse.getStatusLine().getStatusCode();
    // Same rule as executeForJson: anything but 200 is thrown as an error, with the body drained
    // first.
    if (statusCode != HttpStatus.SC_OK) {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (Exception e) {
          try {
            request.abort();
          } catch (Exception ignore) {
          }
        }
      }
      throw new com.evernote.thrift.transport.TTransportException("HTTP Response code: " + statusCode);
    }
    
    if (entity != null) {
      InputStream inputStream = null;
      try {
        inputStream = entity.getContent();
        // The text keeps readStream's line handling, so it always ends with a newline unless the
        // body is empty.
        response = readStream(inputStream);
        if (response == null)
          throw new IOException("Cannot read response body");
      } finally {
        if (inputStream != null)
          inputStream.close();
        if (entity != null) {
          try {
            entity.consumeContent();
          } catch (Exception e) {
            try {
              request.abort();
            } catch (Exception ignore) {
            }
            logger.b("consumption error" + e.toString(), e);
          }
        }
      }
    }
    
    return response;
  }
  
  /**
   * Reads a text stream into a String
   * @return String
   */
  private static String readStream(InputStream is) {
      // Decodes with the platform default charset, not the one the response declares.
      BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      String line = "";
      StringBuilder contents = new StringBuilder();
      try {
          while ((line = rd.readLine()) != null) {
              // Line breaks are normalised to "\n" and a trailing "\n" is added, so "a\r\nb"
              // becomes "a\nb\n".
              contents.append(line).append("\n");
          }
      } catch (IOException e) {
          logger.b("Cannot read stream", e);
          return null;
      } finally {
          try {
              is.close();
          } catch (IOException e) {
              logger.b("Failed to close stream", e);
          }
      }
      return contents.toString();
  }
  
  /**
   * Creates a post connection to the designated URL and sets the Accept-Language
   * header to the current locale.
   * 
   * If the locale is null then US is set.
   *
   * @param target The URL target
   * @return HttpPost
   */
  public static HttpPost createLocalizedPost(String target) {
      HttpPost p = new HttpPost(target);
      
      Locale l = Locale.getDefault();
      if (l == null) {
          l = Locale.US;
      }
      
      logger.a((Object) ("locale=" + l.toString()));
      
      String sLocal = l.toString();
      // Turns the Java locale form into the header form, e.g. "en_US" becomes "en-US".
      sLocal = sLocal.replace("_", "-");
      logger.a((Object) ("locale after modification=" + sLocal));
      
      // URL encoding leaves letters, digits and '-' unchanged, so ordinary tags pass through as
      // they are.
      p.addHeader("Accept-Language", URLEncoder.encode(sLocal));
      
      return p;
  }

}
