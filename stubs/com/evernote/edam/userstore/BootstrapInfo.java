// Stands in for the service API library (EDAM type BootstrapInfo): a plain data holder.
package com.evernote.edam.userstore;

import java.util.ArrayList;
import java.util.List;

public class BootstrapInfo {
  private List<BootstrapProfile> profiles;

  public List<BootstrapProfile> a() {
    return profiles;
  }

  public List<BootstrapProfile> getProfiles() {
    return profiles;
  }

  public List<BootstrapProfile> getEntries() {
    return profiles;
  }

  public void addProfile(BootstrapProfile value) {
    if (profiles == null) {
      profiles = new ArrayList<>();
    }
    profiles.add(value);
  }
}
