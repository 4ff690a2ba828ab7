// Stands in for the service API library (EDAM type BootstrapProfile): a plain data holder.
package com.evernote.edam.userstore;

/**
 * Lacks the Thrift class's read, write and isSet methods.
 */
public class BootstrapProfile {
  private String name;
  private BootstrapSettings settings;

  public String a() {
    return name;
  }

  public BootstrapSettings b() {
    return settings;
  }

  public String getName() {
    return name;
  }

  public String getServiceName() {
    return name;
  }

  public BootstrapSettings getSettings() {
    return settings;
  }

  public BootstrapSettings getServer() {
    return settings;
  }

  public BootstrapSettings getServerInfo() {
    return settings;
  }

  public BootstrapSettings getServiceInfo() {
    return settings;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setSettings(BootstrapSettings value) {
    this.settings = value;
  }
}
