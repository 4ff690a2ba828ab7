/*
 * Plain holder of bootstrap settings: the server URL, the China URL and a locale built from
 * language and country strings; each field stays null until set.
 */
package com.evernote.client;

import java.util.Locale;

public final class BootstrapServerInfo {
    private String serverUrl;
    private String chinaUrl;
    private Locale locale;
    
    public final void setServerUrl(String _serverUrl)
    {serverUrl = _serverUrl;}
    
    public final String getServerUrl()
    {return serverUrl;}
    
    public final void setChinaUrl(String _chinaUrl)
    {chinaUrl = _chinaUrl;}
    
    public final String getChinaUrl()
    {return chinaUrl;}
    
    /**
     * A null language leaves the locale unchanged; a null country gives a language-only locale.
     */
    public final void setLocale(String language, String country) {
        // Example: ("en", "US") gives locale en_US, ("en", null) gives en, and (null, "US") keeps
        // whatever locale was set before.
        if (language != null) {
          if (country != null)
            {locale = new Locale(language, country);}
          else {
            locale = new Locale(language);
          }
        }
    }
    
    public final Locale getLocale()
    {return locale;}
}
