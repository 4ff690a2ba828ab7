/*
 * Mutable holder for a provider authority, a content type and path segments.
 */
package com.evernote.provider;

public final class ProviderInfo
  {
    public String authority;
    public String contentType;
    public String[] pathSegments;
  }
