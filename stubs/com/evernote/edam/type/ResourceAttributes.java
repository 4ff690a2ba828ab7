// Stands in for the service API library (EDAM type ResourceAttributes): a plain data holder.
package com.evernote.edam.type;

public class ResourceAttributes {
  private String sourceURL;
  private long timestamp;
  private boolean timestampIsSet;
  private double latitude;
  private boolean latitudeIsSet;
  private double longitude;
  private boolean longitudeIsSet;
  private double altitude;
  private boolean altitudeIsSet;
  /**
   * cameraMake, cameraModel and clientWillIndex have no setter here, so j() and k() always return
   * null, while the library's class has setters for all three.
   */
  private String cameraMake;
  private String cameraModel;
  private String fileName;
  private boolean attachment;
  private boolean attachmentIsSet;
  private LazyMap applicationData;
  private boolean clientWillIndex;
  private boolean clientWillIndexIsSet;

  public String a() {
    return sourceURL;
  }

  public long b() {
    return timestamp;
  }

  public boolean c() {
    return timestampIsSet;
  }

  public double d() {
    return latitude;
  }

  public boolean e() {
    return latitudeIsSet;
  }

  public double f() {
    return longitude;
  }

  public boolean g() {
    return longitudeIsSet;
  }

  public double h() {
    return altitude;
  }

  public boolean i() {
    return altitudeIsSet;
  }

  public String j() {
    return cameraMake;
  }

  public String k() {
    return cameraModel;
  }

  public String l() {
    return fileName;
  }

  public boolean m() {
    return attachment;
  }

  public LazyMap n() {
    return applicationData;
  }

  public void a(LazyMap value) {
    this.applicationData = value;
  }

  public String getFileName() {
    return fileName;
  }

  public void a(long value) {
    this.timestamp = value;
    this.timestampIsSet = true;
  }

  public void a(String value) {
    this.sourceURL = value;
  }

  public void b(String value) {
    this.fileName = value;
  }

  public void a(boolean value) {
    this.attachment = value;
    this.attachmentIsSet = true;
  }

  public void setFileName(String value) {
    this.fileName = value;
  }

  public void setAltitude(double value) {
    this.altitude = value;
    this.altitudeIsSet = true;
  }

  public void setLatitude(double value) {
    this.latitude = value;
    this.latitudeIsSet = true;
  }

  public void setLongitude(double value) {
    this.longitude = value;
    this.longitudeIsSet = true;
  }

  public void setAttachment(boolean value) {
    this.attachment = value;
    this.attachmentIsSet = true;
  }

  public void setSourceURL(String value) {
    this.sourceURL = value;
  }

  public void setTimestamp(long value) {
    this.timestamp = value;
    this.timestampIsSet = true;
  }

  public void o() {
    applicationData = null;
  }

  public void a(double value) {
    this.latitude = value;
    this.latitudeIsSet = true;
  }

  public void b(double value) {
    this.longitude = value;
    this.longitudeIsSet = true;
  }

  public void c(double value) {
    this.altitude = value;
    this.altitudeIsSet = true;
  }
}
