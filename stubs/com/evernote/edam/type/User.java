// Stands in for the service API library (EDAM type User): a plain data holder.
package com.evernote.edam.type;

public class User {
  private int id;
  private boolean idIsSet;
  private String username;
  private String email;
  private String name;
  private PrivilegeLevel privilege;
  private String shardId;
  private Accounting accounting;
  /**
   * Starts as an empty object here, so i() and getBusinessUserInfo() never give null, unlike the
   * thrift-generated User, whose unset struct fields stay null.
   */
  private BusinessInfo businessUserInfo = new BusinessInfo(); // always there; its id is unset outside a business
  private PremiumInfo premiumInfo;
  private UserAttributes userInfo;

  public int a() {
    return id;
  }

  public String b() {
    return username;
  }

  public String c() {
    return email;
  }

  public String d() {
    return name;
  }

  public String e() {
    return username;
  }

  public PrivilegeLevel f() {
    return privilege;
  }

  public String g() {
    return shardId;
  }

  public BusinessInfo i() {
    return businessUserInfo;
  }

  public PremiumInfo j() {
    return premiumInfo;
  }

  public int getId() {
    return id;
  }

  public String getUsername() {
    return username;
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    return name;
  }

  public String getShardId() {
    return shardId;
  }

  public PrivilegeLevel getPrivilege() {
    return privilege;
  }

  public UserAttributes getUserInfo() {
    return userInfo;
  }

  public Accounting getAccounting() {
    return accounting;
  }

  public PremiumInfo getPremiumInfo() {
    return premiumInfo;
  }

  public BusinessInfo getBusinessUserInfo() {
    return businessUserInfo;
  }

  public void setId(int value) {
    this.id = value;
    this.idIsSet = true;
  }

  public void setUsername(String value) {
    this.username = value;
  }

  public void setEmail(String value) {
    this.email = value;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setShardId(String value) {
    this.shardId = value;
  }

  public void setPrivilege(PrivilegeLevel value) {
    this.privilege = value;
  }

  public void setUserInfo(UserAttributes value) {
    this.userInfo = value;
  }

  public void setAccounting(Accounting value) {
    this.accounting = value;
  }

  public void setPremiumInfo(PremiumInfo value) {
    this.premiumInfo = value;
  }

  public UserAttributes h() {
    return userInfo;
  }
}
