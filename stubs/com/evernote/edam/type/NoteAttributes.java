// Stands in for the service API library (EDAM type NoteAttributes): a plain data holder.
package com.evernote.edam.type;

/**
 * Holds a note's optional attributes with a set flag per primitive field; unlike the library's
 * Thrift type it has no wire read or write, no deepCopy, and equals compares identity.
 */
public class NoteAttributes {
  private long subjectDate;
  private boolean subjectDateIsSet;
  private double latitude;
  private boolean latitudeIsSet;
  private double longitude;
  private boolean longitudeIsSet;
  private double altitude;
  private boolean altitudeIsSet;
  private String author;
  private String source;
  private String sourceURL;
  private String sourceApplication;
  private long shareDate;
  private boolean shareDateIsSet;
  private long reminderOrder;
  private boolean reminderOrderIsSet;
  private long reminderDoneTime;
  private boolean reminderDoneTimeIsSet;
  private long reminderTime;
  private boolean reminderTimeIsSet;
  private String placeName;
  private String contentClass;
  private LazyMap applicationData;
  private java.util.Map<String,String> classifications;

  public long a() {
    return subjectDate;
  }

  public boolean b() {
    return subjectDateIsSet;
  }

  public double c() {
    return latitude;
  }

  public boolean d() {
    return latitudeIsSet;
  }

  public double e() {
    return longitude;
  }

  public boolean f() {
    return longitudeIsSet;
  }

  public double g() {
    return altitude;
  }

  public boolean h() {
    return altitudeIsSet;
  }

  public String i() {
    return author;
  }

  public String j() {
    return source;
  }

  public String k() {
    return sourceURL;
  }

  public String l() {
    return sourceApplication;
  }

  public long m() {
    return shareDate;
  }

  public boolean n() {
    return shareDateIsSet;
  }

  public long o() {
    return reminderOrder;
  }

  public boolean p() {
    return reminderOrderIsSet;
  }

  public long q() {
    return reminderDoneTime;
  }

  public boolean r() {
    return reminderDoneTimeIsSet;
  }

  public long s() {
    return reminderTime;
  }

  public boolean t() {
    return reminderTimeIsSet;
  }

  public String u() {
    return placeName;
  }

  public boolean v() {
    return placeName != null;
  }

  public String x() {
    return contentClass;
  }

  public boolean y() {
    return contentClass != null;
  }

  public LazyMap A() {
    return applicationData;
  }

  public String getContentClass() {
    return contentClass;
  }

  public java.util.Map<String,String> B() {
    return classifications;
  }

  public void a(long value) {
    this.subjectDate = value;
    this.subjectDateIsSet = true;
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

  public void a(String value) {
    this.author = value;
  }

  public void b(String value) {
    this.source = value;
  }

  public void c(String value) {
    this.sourceURL = value;
  }

  public void d(String value) {
    this.sourceApplication = value;
  }

  public void e(String value) {
    this.placeName = value;
  }

  public void f(String value) {
    this.contentClass = value;
  }

  public void b(long value) {
    this.shareDate = value;
    this.shareDateIsSet = true;
  }

  public void c(long value) {
    this.reminderTime = value;
    this.reminderTimeIsSet = true;
  }

  public void d(long value) {
    this.reminderDoneTime = value;
    this.reminderDoneTimeIsSet = true;
  }

  public void e(long value) {
    this.reminderOrder = value;
    this.reminderOrderIsSet = true;
  }

  public void a(boolean value) {
    subjectDateIsSet = value;
  }

  public void b(boolean value) {
    shareDateIsSet = value;
  }

  public void c(boolean value) {
    reminderTimeIsSet = value;
  }

  public void d(boolean value) {
    reminderDoneTimeIsSet = value;
  }

  public void e(boolean value) {
    reminderOrderIsSet = value;
  }

  public void f(boolean value) {
    if (!value) {
      applicationData = null;
    }
  }

  public void w() {
    placeName = null;
  }

  public void z() {
    contentClass = null;
  }

  public void C() {
    classifications = null;
  }

  public void a(java.util.Map<String,String> value) {
    this.classifications = value;
  }

  public void a(LazyMap value) {
    this.applicationData = value;
  }

  public void setAuthor(String value) {
    this.author = value;
  }

  public void setLatitude(double value) {
    this.latitude = value;
    this.latitudeIsSet = true;
  }

  public void setLongitude(double value) {
    this.longitude = value;
    this.longitudeIsSet = true;
  }

  public void setAltitude(double value) {
    this.altitude = value;
    this.altitudeIsSet = true;
  }

  public void setSource(String value) {
    this.source = value;
  }

  public void setSourceApplication(String value) {
    this.sourceApplication = value;
  }

  public void setSourceURL(String value) {
    this.sourceURL = value;
  }

  public void setSubjectDate(long value) {
    this.subjectDate = value;
    this.subjectDateIsSet = true;
  }

  public void setSubjectDateIsSet(boolean value) {
    subjectDateIsSet = value;
  }

  public void setPlaceName(String value) {
    this.placeName = value;
  }

  public void unsetPlaceName() {
    placeName = null;
  }

  public void setContentClass(String value) {
    this.contentClass = value;
  }

  public void unsetContentClass() {
    contentClass = null;
  }

  public void setTaskDate(long value) {
    this.reminderTime = value;
    this.reminderTimeIsSet = true;
  }

  public void setTaskDateIsSet(boolean value) {
    reminderTimeIsSet = value;
  }

  public void setTaskCompleteDate(long value) {
    this.reminderDoneTime = value;
    this.reminderDoneTimeIsSet = true;
  }

  public void setTaskCompleteDateIsSet(boolean value) {
    reminderDoneTimeIsSet = value;
  }

  public void setTaskDueDate(long value) {
    this.reminderOrder = value;
    this.reminderOrderIsSet = true;
  }

  public void setTaskDueDateIsSet(boolean value) {
    reminderOrderIsSet = value;
  }

  public void setShareDate(long value) {
    this.shareDate = value;
    this.shareDateIsSet = true;
  }

  public void setShareDateIsSet(boolean value) {
    shareDateIsSet = value;
  }

  public String getAuthor() {
    return author;
  }

  public String getSource() {
    return source;
  }

  public String getSourceURL() {
    return sourceURL;
  }

  public String getPlaceName() {
    return placeName;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public double getAltitude() {
    return altitude;
  }

  public long getSubjectDate() {
    return subjectDate;
  }

  public LazyMap getApplicationData() {
    return applicationData;
  }
}
