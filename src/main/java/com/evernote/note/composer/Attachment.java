/*
 * Describes one note attachment identified by a Uri. It picks a numeric type from the MIME type,
 * fills in the file name, size text, image dimensions or duration from the content resolver, and
 * produces a thumbnail bitmap. The main constructor runs loadMetadata when a Uri is given.
 * loadMetadata detects the type, takes the hash, runs isSupportedType (which sets supported) and
 * then fills in defaults for each type. loadThumbnail uses type and supported to choose a sampled,
 * scaled or stock-icon bitmap and caches it per requested size. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.evernote.note.composer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.FileUtils;
import com.evernote.util.ResourceNameHelper;
import com.evernote.util.UriUtils;
import com.evernote.util.ossupport.OsSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Attachment extends Draft.Resource {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(Attachment.class.getSimpleName());
  /**
   * Text shown beside the attachment, normally a formatted size; for audio and video, a value that
   * parses as an integer is turned into a duration in loadMetadata.
   */
  public String metaInfo;
  public int type;
  private Context context;
  private Bitmap thumbnail;
  /**
   * Size the cached thumbnail was made for; a request at a different size rebuilds it.
   */
  private int cachedWidth;
  private int cachedHeight;
  /**
   * Set only by isSupportedType or from a Parcel; no shown code sets it back to false.
   */
  private boolean supported = false;
  /**
   * Read once from the application resources when the class loads, so Evernote.getAppContext()
   * must be ready before Attachment is first used.
   */
  private static final int thumbWidth = (int) Evernote.getAppContext().getResources().getDimension(R.dimen.note_editor_attachment_width);
  private static final int thumbHeight = (int) Evernote.getAppContext().getResources().getDimension(R.dimen.note_editor_attachment_height);
  public static final Parcelable.Creator CREATOR = new AttachmentCreator();

  /**
   * Stores the given values, then runs loadMetadata only for a non-null Uri. That query can
   * overwrite the type, filename, mime, length and metaInfo passed in.
   */
  public Attachment(Context context, Uri uri, int type, String fileName, String mime, long length, String metaInfo, byte[] body) {
    super(uri, body, mime);
    this.type = type;
    filename = fileName;
    this.metaInfo = metaInfo;
    this.length = length;
    this.context = context;
    if (uri != null) {
      loadMetadata();
    }
  }

  /**
   * Copies the resource, then always derives the type from the MIME type, because type is set to 0
   * just before the check. metaInfo starts as null, so it becomes the formatted length whenever
   * formatSize returns a value.
   */
  public Attachment(Context c, int type, String uri, Draft.Resource resource) {
    super(resource);
    this.type = 0;
    context = c;
    metaInfo = null;

    if (this.type == 0) {
      this.type = detectType();

    }

    if (metaInfo == null) {
      String size = UiHelper.formatSize(length);
      if (size != null) {
        metaInfo = size;
      }
    }

    // Image bounds are decoded only when the copied resource has no width; a failure is logged and
    // leaves the copied width and height.
    if (width == 0 && !TextUtils.isEmpty(mime) && mime.startsWith("image/")) {
      // we need to decode the bounds for the height/width
      try {
        BitmapFactory.Options options = OsSupport.decodeBounds(context, this.uri);
        if (options != null) {
          width = options.outWidth;
          height = options.outHeight;
        }
      } catch (Exception e) {
        LOG.b("exception while reading width/height", e);
      }
    }
  }

  /**
   * Reads in exactly the order writeToParcel writes: the base fields, a flag (1 means a metaInfo
   * string follows), type, then supported as an int. The context is not parcelled, so the
   * application context is used.
   */
  protected Attachment(Parcel in) {
    super(in);
    this.context = Evernote.getAppContext();
    int flag = in.readInt();
    if (flag == 1) {
      this.metaInfo = in.readString();
    }
    this.type = in.readInt();
    this.supported = in.readInt() > 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    if (this.metaInfo != null) {
      dest.writeInt(1);
      dest.writeString(metaInfo);
    } else {
      dest.writeInt(0);
    }
    dest.writeInt(this.type);
    dest.writeInt(this.supported ? 1 : 0);
  }

  /**
   * Evernote Uris are always supported. Otherwise the type group must match the Uri's kind, for
   * example type 4 with an image Uri. Types outside the three groups are never marked supported.
   * The result is stored in supported as well as returned.
   */
  private boolean isSupportedType(int type) {
    if (UiHelper.isEvernoteUri(uri)) {
      supported = true;
    } else {
      switch (type) {
        case 1:
        case 4:
        case 8:
        case 9:
          if (UiHelper.isImageUri(uri)) {
            supported = true;
          }
          break;
        case 2:
        case 6:
          if (UiHelper.isAudioUri(uri)) {
            supported = true;
          }
          break;
        case 3:
        case 5:
          if (UiHelper.isMediaVideoUri(uri) || UiHelper.isDocumentUri(uri)) {
            supported = true;
          }
          break;
      }
      LOG.d("isSupportedUri()" + supported);
    }
    return supported;
  }

  /**
   * Return the thumbnail bitmap associated with this Type
   */
  public final Bitmap getThumbnail() {
    // Asks for a square thumbWidth on each side.
    return loadThumbnail(thumbWidth, thumbWidth);
  }

  /**
   * Fits the image to the screen width minus the inline margin on both sides, keeping the aspect
   * ratio. With maxWidth 1000, a 2000x1500 image gives ratio 2.0 and is loaded at 1000x750.
   * Smaller images, or an unknown width of 0, keep their own size.
   */
  public final Bitmap getInlineBitmap() {
    int maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - (2 * context.getResources().getDimension(R.dimen.inline_res_margin)));
    int fullWidth = width;
    int fullHeight = height;
    if (width > 0 && width > maxWidth) {
      double ratio = (float) (float) width / maxWidth;
      fullHeight = (int) ((float) (float) height / (float) ratio);
      fullWidth = maxWidth;
    }

    return loadThumbnail(fullWidth, fullHeight);
  }

  /**
   * Returns the cached bitmap unless none exists or the requested size differs. Because a null
   * thumbnail always triggers a reload, a failed load is tried again on the next call.
   */
  private Bitmap loadThumbnail(int width, int height) {
    if (thumbnail == null || cachedWidth != width || cachedHeight != height) {
      try {
        cachedWidth = width;
        cachedHeight = height;
        thumbnail = null;

        // Passed to getSampledThumbnail: 2 when either requested side exceeds 500, else 3.
        int prescale = (width > 500 || height > 500) ? 2 : 3;

        boolean isEvernote = UiHelper.isEvernoteUri(uri);
        switch (type) {
          case 1:
          case 4:
          case 8:
          case 9:
            // Sampling is tried only for supported, non-Evernote images; if it is skipped or
            // returns null, the scaled path is tried next.
            if (supported && !isEvernote) {
              thumbnail = OsSupport.getInstance().getSampledThumbnail(context, uri, prescale, width, height);
            }

            if (thumbnail == null) {
              boolean cached = false;
              // An Evernote Uri is decoded only when its provider row reports it as cached; a
              // failed query leaves cached false and leads to the stock icon.
              if (isEvernote) {
                // check to see if the note is downloaded
                Cursor cursor = null;
                try {
                  cursor = context.getContentResolver().query(uri, new String[]{"cached"},
                      null, null, null);
                  if (cursor != null) {
                    if (cursor.moveToFirst()) {
                      cached = cursor.getInt(0) > 0;
                    }
                  }
                } catch (Exception e) {
                  LOG.b("", e);
                } finally {
                  if (cursor != null) {
                    cursor.close();
                  }
                }
              }

              if (!isEvernote || cached) {
                // Passes both the requested size and the attachment's own dimensions.
                thumbnail = OsSupport.getInstance().getScaledThumbnail(context, uri, width, height, this.width, this.height);
              }
            }

            // Falls back to the stock picture icon, so the image group never returns null unless
            // decoding itself throws.
            if (thumbnail == null) {
              LOG.d("getBitmap()::Bitmap was null");
              thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_picture);
            }
            break;
          case 2:
          case 6:
            // Audio always uses the stock icon; its Uri is never decoded.
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_attachment_audio);
            break;
          case 3:
          case 5:
            if (supported) {
              thumbnail = OsSupport.getInstance().getSampledThumbnail(context, uri, prescale, width, height);
            }

            if (thumbnail == null) {
              LOG.d("getBitmap()::Bitmap was null");
              thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_attachment_video);
            }

            break;
          // Types 7 and 10 get the generic file icon; any other type leaves thumbnail null.
          case 7:
          case 10:
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_attachment_file);
            break;
          default:
        }
      } catch (Exception e) {
        LOG.b("getThumbBitmap()::ex" + e.toString(), e);
      } catch (OutOfMemoryError err) {
        LOG.b("getThumbBitmap()::er" + err.toString(), err);
      }
    }
    return thumbnail;
  }

  /**
   * Defaults to 7 when mime is empty or matches no rule. The prefix checks run first, and document
   * kinds match as substrings anywhere: "application/pdf" and "text/plain; charset=utf-8" give 10,
   * while "text/html" stays 7.
   */
  private int detectType() {
    int type = 7;

    if (!TextUtils.isEmpty(mime)) {
      if (mime.startsWith("image/")) {
        type = 4;
      } else if (mime.startsWith("audio/")) {
        type = 6;
      } else if (mime.startsWith("video/")) {
        type = 5;
      } else if (mime.contains("pdf")
          || mime.contains("ms-excel")
          || mime.contains("ms-powerpoint")
          || mime.contains("ms-project")
          || mime.contains("msword")
          || mime.contains("text/plain")
          || mime.contains("text/richtext")) {
        type = 10;
      }
      LOG.d("findType()::type=" + type + " mimeType=" + mime);
    }
    return type;
  }

  /**
   * An Evernote Uri takes precedence over the type. Types outside the three groups get null.
   * loadMetadata reads the result by column index, so it depends on the column order of these
   * arrays.
   */
  private String[] getProjection() {
    String[] projection = null;
    if (UiHelper.isEvernoteUri(uri)) {
      projection = AttachmentProjection.EVERNOTE_PROJECTION;
    } else {
      switch (type) {
        case 1:
        case 4:
        case 8:
        case 9:
          projection = AttachmentProjection.IMAGE_PROJECTION;
          break;
        case 2:
        case 6:
          projection = AttachmentProjection.AUDIO_PROJECTION;
          break;

        case 3:
        case 5:
          projection = AttachmentProjection.VIDEO_PROJECTION;
          break;
      }
    }

    return projection;
  }

  /**
   * Order matters: mime is resolved before detectType so the type can come from it, and supported
   * must be set before the query. Only supported Uris are queried. The first row gives the
   * filename (column 0, else 1), a MIME type from the name in column 3, the raw size in column 2,
   * and image dimensions in columns 5 and 6. Any failure, such as a non-numeric size, is logged
   * and leaves the later fields as they were.
   */
  private void loadMetadata() {
    Cursor cursor = null;
    if (TextUtils.isEmpty(mime)) {
      mime = ResourceNameHelper.getMimeType(uri, context);
    }
    LOG.d("Attachment()::uri=" + uri +
        " mMime=" + mime + " type=" + type +
        "::mFileName=" + filename);
    if (type == 0) {
      type = detectType();
    }

    if (hash == null) {
      // Computed only when the resource has no hash yet.
      this.hash = FileUtils.getHash(Evernote.getAppContext(), uri);
    }

    if (this.isSupportedType(type)) {
      String[] projection = getProjection();
      try {
        cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst() && cursor.getCount() > 0) {

            this.filename = cursor.getString(0);
            if (TextUtils.isEmpty(filename)) {
              this.filename = cursor.getString(1);
            }
            String msg = cursor.getString(3);
            if (!TextUtils.isEmpty(msg)) {
              this.mime = ResourceNameHelper.getMimeTypeFromName(msg);
            }
            metaInfo = cursor.getString(2);
            // metaInfo briefly holds the raw size string; it is replaced just below when
            // formatSize returns a value.
            length = Long.parseLong(metaInfo);

            if (type == 9 || type == 8 || type == 1 || type == 4) {
              width = cursor.getInt(5);
              height = cursor.getInt(6);
            }

            String sizeString = UiHelper.formatSize(length);

            if (sizeString != null) {
              metaInfo = sizeString;
            }
          }
        }
      } catch (Exception e) {
        LOG.b("Attachment()::exception=" + e.toString(), e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } else {
      LOG.d("Attachment()::not isSupportedUri");
    }

    LOG.d("Attachment()::mType=" + type + "mFileName=" + filename + " mMetainfo=" + metaInfo + " mMime=" + mime);
    // Here defaultName means no name has been found yet; the cases below fall through, and each
    // clears it after naming so later cases keep the first default.
    boolean defaultName = TextUtils.isEmpty(filename);
    switch (type) {
      // Type 8 with no name gets the skitch string, then falls through 9 and the image cases
      // without being renamed to post_it or picture.
      case 8:
        if (defaultName) {
          filename = context.getResources().getString(R.string.skitch);
          defaultName = false;
        }

        // -1 means the size is still unknown, so it is read from the file.
        if (length == -1) {
          length = FileUtils.getFileSize(context, uri);
        }
        // fall through
      case 9:
        if (defaultName) {
          filename = context.getResources().getString(R.string.post_it);
          defaultName = false;
        }
        // Fall through for the common item checks

      case 1:
      case 4:
        if (defaultName) {
          filename = context.getResources().getString(R.string.picture);
        }
        if (length == -1) {
          length = FileUtils.getFileSize(context, uri);
        }
        if (TextUtils.isEmpty(metaInfo)) {
          metaInfo = UiHelper.formatSize(length);
        }
        // A width of 0 means the query gave no dimensions, so only the image bounds are decoded.
        if (width == 0) {
          // we need to decode the bounds for the height/width
          try {
            BitmapFactory.Options options = OsSupport.decodeBounds(context, uri);
            if (options != null) {
              width = options.outWidth;
              height = options.outHeight;
            }
          } catch (Exception e) {
            LOG.b("exception while reading width/height", e);
          }
        }
        break;

      case 2:
      case 6:

        if (defaultName) {
          // For file: Uris the file name from the Uri is used; other schemes, or an empty result,
          // get the audio_clip string.
          if (uri.getScheme().toLowerCase().equals("file")) {
            filename = UriUtils.getFileName(uri.toString());
          }
          if (TextUtils.isEmpty(filename)) {
            filename = context.getResources().getString(R.string.audio_clip);
          }
          defaultName = false;
        }
        // fall through: audio shares the length and duration handling with video

      case 3:
      case 5:
        // Audio reaches this point with defaultName already cleared, so only video gets the
        // video_clip default.
        if (defaultName) {

          if (uri.getScheme().toLowerCase().equals("file")) {
            filename = UriUtils.getFileName(uri.toString());
          }
          if (TextUtils.isEmpty(filename)) {
            filename = context.getResources().getString(R.string.video_clip);
          }
        }
        if (length == -1) {
          length = FileUtils.getFileSize(context, uri);
        }
        // A numeric metaInfo is read as milliseconds. It is shown in the largest unit it reaches,
        // truncated, using whichever suffix that unit gives. If parsing fails, metaInfo is left
        // unchanged. The formatted length below is used only when metaInfo is empty.
        if (!TextUtils.isEmpty(metaInfo)) {
          try {
            int duration = Integer.parseInt(metaInfo);

            int minutes;
            String suffix;
            // 45000 gives "45 Secs", 95000 gives "1 Mins", and 7200000 gives "2 Hrs".
            if (duration < 60000) {
              minutes = duration / 1000;
              suffix = " Secs";
            } else if (duration < 3600000) {
              minutes = duration / 60000;
              suffix = " Mins";
            } else {
              minutes = duration / 3600000;
              suffix = " Hrs";
            }
            LOG.d("Attachment()::duration=" + minutes + "suffix=" + suffix);
            metaInfo = minutes + suffix;
            break;
          } catch (Exception e) {
            // metaInfo is not a plain duration; leave it as it is
            break;
          }
        }
        metaInfo = UiHelper.formatSize(length);
        break;

      case 7:
      case 10:

        // Non-file Uris are asked for DISPLAY_NAME and SIZE; file Uris skip the query and go
        // straight to the fallbacks below.
        if (!uri.getScheme().toLowerCase().equals("file")) {
          Cursor c = null;
          try {
            String[] projection = new String[]{MediaColumns.DISPLAY_NAME, MediaColumns.SIZE};

            c = context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null) {
              if (c.moveToFirst() && c.getCount() > 0) {
                filename = c.getString(0);
                if (!TextUtils.isEmpty(filename)) {
                  defaultName = false;
                }
                metaInfo = c.getString(1);
                length = Long.parseLong(metaInfo);
                String size = UiHelper.formatSize(length);
                if (size != null) {
                  metaInfo = size;
                }
              }
            }
          } catch (Exception e) {
            LOG.b("Attachment()::exception=" + e.toString(), e);
          } finally {
            if (c != null) {
              c.close();
            }
          }
        }

        // Falls back to the file name from the Uri, URL-decoded, or to the generic file string
        // when that is empty.
        if (defaultName) {
          filename = UriUtils.getFileName(uri.toString());
          if (TextUtils.isEmpty(filename)) {
            filename = context.getResources().getString(R.string.file);
          } else {
            try {
              // '+' is first escaped as %2B so a literal plus survives instead of becoming a
              // space: "my%20file+v2.pdf" becomes "my file+v2.pdf". A malformed escape throws and
              // leaves the undecoded name.
              filename = URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
              LOG.b("Attachment()::implementation error -- passed invalid encoding");
              // default is pre-decoded filename
            } catch (IllegalArgumentException e) {
              LOG.b("Attachment()::could not decode file name", e);
            }
          }
        }
        // A size still at -1 is read from the file, and a missing metaInfo becomes its formatted
        // form.
        if (length == -1) {
          length = FileUtils.getFileSize(context, uri);
        }
        if (TextUtils.isEmpty(metaInfo)) {
          metaInfo = UiHelper.formatSize(length);
        }
        break;
    }

    LOG.d("Attachment()::mFileName=" + filename + " mMetainfo=" + metaInfo);
  }
}
