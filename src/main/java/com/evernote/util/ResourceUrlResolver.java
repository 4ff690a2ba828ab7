package com.evernote.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.enml.Dimensions;
import com.evernote.enml.ResourceResolver;
import com.evernote.logging.LoggerFactory;
import com.evernote.resource.Resource;
import com.evernote.resource.ResourceAttributes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources;

import org.a.a.m;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceUrlResolver implements ResourceResolver {
  private static final m log = LoggerFactory.getLogger(ResourceUrlResolver.class);

  /**
   * Keys are lowercase extensions, which is why getResourceMimeType lowercases before looking one
   * up.
   */
  private static final Map<String, String> iconByExtension = Collections
      .unmodifiableMap(new AttachmentTypeMap());

  private Context context;

  private boolean secure;

  /**
   * Keyed by the hex string of each resource hash; if two resources share a hash, the later one
   * wins.
   */
  private Map<String, Resource> resourcesByHash = new HashMap<String, Resource>();

  private AccountInfo account = null;

  /**
   * Create a new instance of the user resource resolver
   * 
   * @param context The context used to resolve the notes
   * @param inResources A list of all the resources that are associated with this note
   * @param secure True means that {@link #buildResourceUrl} will produce secure URLs. false otherwise
   * @param account The account
   */
  public ResourceUrlResolver(Context context, List<Resource> inResources, boolean secure,
      AccountInfo account) {
    this.context = context;
    this.secure = secure;
    this.account = account;

    if (inResources != null) {
      for (Resource resource : inResources) {
        String hash = HashUtil.toHexString(resource.getHash());
        resourcesByHash.put(hash, resource);
      }
    }
  }

  /**
   * Get the resource based on a resource hash.
   * 
   * @param resourceHash The resource hash to fetch
   * @return The resource, or null if none has this hash.
   */
  private Resource findResource(String resourceHash) {
    return resourcesByHash.get(resourceHash);
  }

  /**
   * Return the url of a resource
   * 
   * @param resourceHash Build a resource URL for this resource hash value
   * @return string The URL or null if the resource was not found
   * @see com.evernote.enml.ResourceResolver#getResourceUrl(java.lang.String)
   */
  @Override
  public final String getResourceUrl(String resourceHash) {

    String rc = null;
    Resource resource = findResource(resourceHash);
    // An unknown hash returns null.
    if (resource == null) {
      rc = null;
    } else {

      // get the source URL -- if it doesn't exist, then
      // set up the filename based on this resource.
      ResourceAttributes attr = resource.getAttributes();
      if (attr != null && !TextUtils.isEmpty(attr.getSourceUrl())) {
        rc = attr.getSourceUrl();
      } else {
        rc = buildFileName(resource);
      }
    }

    return rc;
  }

  /**
   * Returns the width and height of the resource, or null if the area is zero.
   * 
   * @see com.evernote.enml.ResourceResolver#getResourceDimensions(java.lang.String)
   */
  @Override
  public final Dimensions getResourceDimensions(String resourceHash) {

    Dimensions rc = null;
    Resource resource = findResource(resourceHash);
    if (resource != null) {
      rc = new Dimensions(resource.getWidth(), resource.getHeight());
      // A zero width or height yields null, so callers can tell the size is unknown.
      if (rc.getArea() == 0) {
        rc = null;
      }
    }

    return rc;
  }

  @Override
  public final String buildResourceUrl(String resourceHash, List<String> flags) {

    String url;
    Resource resource = findResource(resourceHash);
    if (resource == null) {
      log.d("Resource hash has no resource. Hash:" + resourceHash);
      url = null;
    } else {
      if ("application/vnd.evernote.ink".equals(resource.getMime())) {
        String resInkUri = resource.getGuid() + "/inkpng";

        Uri uri;
        if (secure) {
          uri = Uri.withAppendedPath(LinkedResources.CONTENT_URI, resInkUri);
        } else {
          uri = Uri.withAppendedPath(Resources.CONTENT_URI, resInkUri);
        }
        log.d("Resource URI " + uri + " rendered as ink.");
        url = uri.toString();
      } else {
        // The extension is computed but never used in the URL.
        String extension = StringUtils.mimeToExtension(resource.getMime());
        String resUri = resource.getGuid() + "/data";

        Uri uri;
        if (secure) {
          uri = Uri.withAppendedPath(LinkedResources.CONTENT_URI, resUri);
        } else {
          uri = Uri.withAppendedPath(Resources.CONTENT_URI, resUri);
        }
        url = uri.toString();
      }
    }
    return url;
  }

  /**
   * Only called when the source URL is empty or there are no attributes, so getAttributes()
   * may return null here. Example: guid g with mime image/png gives "g.png".
   */
  private static String buildFileName(Resource resource) {
    ResourceAttributes attr = resource.getAttributes();
    String filename = attr == null ? null : attr.getSourceUrl();
    if (filename == null) {
      filename = resource.getGuid();
    }

    String extension = "";
    String mime = resource.getMime();
    if (mime != null) {
      int i = mime.indexOf('/');
      if (i > 0 && mime.length() > i) {
        extension = mime.substring(i + 1);
        filename += "." + extension;
      }
    }

    return filename;
  }

  /**
   * Return the mime type icon for the resources. Calls the
   * {@link MimeTypes#getExtensionForMime(String)} and maps the extension to an icon.
   * 
   * @see com.evernote.enml.ResourceResolver#getResourceMimeType(java.lang.String)
   */
  @Override
  public final String getResourceMimeType(String mimeType) {
    String icon = null;
    String extension = MimeTypes.getExtensionForMime(mimeType);
    if (!TextUtils.isEmpty(extension)) {
      icon = iconByExtension.get(extension.toLowerCase());
    }
    // Unmapped or empty extensions fall back to the generic icon name.
    return TextUtils.isEmpty(icon) ? "attachment-type-unknown" : icon;
  }

}
