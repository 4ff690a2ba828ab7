// Stands in for the service API library (EDAM enum UserSetting): the user settings a client may set.
package com.evernote.edam.type;

public enum UserSetting {
  RECEIVE_REMINDER_EMAIL, TIMEZONE
}
