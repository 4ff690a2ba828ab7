// Stands in for the service API library (EDAM type Publishing): a plain data holder.
package com.evernote.edam.type;

public class Publishing {
  private String uri;
  private int order;
  private boolean orderIsSet;
  private boolean ascending;
  private boolean ascendingIsSet;
  private String publicDescription;

  public String a() {
    return uri;
  }

  /**
   * Always 0 here; the library's Publishing holds order as a NoteSortOrder, not an int.
   */
  public int b() {
    return order;
  }

  public boolean c() {
    return ascending;
  }

  public String d() {
    return publicDescription;
  }

  public void a(String value) {
    this.uri = value;
  }

  public void b(String value) {
    this.publicDescription = value;
  }

  public boolean isSetUri() {
    return uri != null;
  }

  public String getUri() {
    return uri;
  }

  public boolean isSetPublicDescription() {
    return publicDescription != null;
  }

  public String getPublicDescription() {
    return publicDescription;
  }
}
