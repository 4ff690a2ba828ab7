/*
 * Mutable holder filled through setters; of its five fields only the language can be read back.
 */
package com.evernote.recognition;

/**
 * The header of a recognition index: what was recognised, by which engine, in which language.
 */
public final class RecoIndexInfo {
  private String docType;
  private String engineVersion;
  private String objType;
  private String lang;
  private String objId;

  public void setDocType(String docType) {
    this.docType = docType;
  }

  public void setEngineVersion(String engineVersion) {
    this.engineVersion = engineVersion;
  }

  public void setObjType(String objType) {
    this.objType = objType;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public void setObjId(String objId) {
    this.objId = objId;
  }

  /**
   * Returns whatever setLang stored last, or null if it was never called.
   */
  public String getLanguage() {
    return lang;
  }
}
