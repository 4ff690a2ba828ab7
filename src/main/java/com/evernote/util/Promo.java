/*
 * Holds one promotion as PromoRegistry parsed it from the promo JSON: the MCC, MNC, TAC-hash and
 * model-hash lists it targets, its display text and prefix, and its benefits. premiumMonths and
 * pointValue are public, and a check response can overwrite them later.
 */
package com.evernote.util;

public final class Promo
{
  final PromoRegistry manager;

  public String[] mncs;
  public String[] mccs;
  public String[] tacHashes;
  public String[] modelHashes;
  public String title;
  public String prefix;
  public String detail;
  public int premiumMonths;
  public boolean supportsVideo;
  public int pointValue;
  
  public Promo( 
    PromoRegistry managerInstance,
    String[] mncs, String[] mccs, 
    String[] tacHashes, String[] modelHashes, String title,
    String prefix, String detail, int premiumMonths,
    boolean supportsVideo )
  {
    this.manager = managerInstance;
    this.mncs = mncs;
    this.mccs = mccs;
    this.tacHashes = tacHashes;
    this.modelHashes = modelHashes;
    this.title = title;
    this.prefix = prefix;
    this.detail = detail;
    this.premiumMonths = premiumMonths;
    this.supportsVideo = supportsVideo;
    // -1 means no check response has supplied a point value yet.
    this.pointValue = -1;
  }
}
