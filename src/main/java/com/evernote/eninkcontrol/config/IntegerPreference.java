/*
 * A text-entry preference whose value is stored in SharedPreferences as an int rather than as a
 * string. The two persistence hooks convert between the edited text and the stored integer, and
 * text that does not parse is not saved. The remaining overrides only log and defer to the base
 * class.
 */
package com.evernote.eninkcontrol.config;

import android.util.Log;
import android.widget.EditText;

public class IntegerPreference extends android.preference.EditTextPreference {
    protected IntegerPreference() {
        super(null);
    }

    @Override
    public String getText() {
        Log.d("IntegerPreference", "+++ getText() getKey()=" + getKey());
        return super.getText();
    }

    @Override
    public EditText getEditText() {
        Log.d("IntegerPreference", "+++ getEditText() super.getEditText()=" + super.getEditText());
        return super.getEditText();
    }

    @Override
    public void setText(String text) {
        Log.d("IntegerPreference","+++ setText() getKey()=" +getKey() + " text=" + text + " getText()=" + getText());
        super.setText(text);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        Log.d("IntegerPreference","+++ getPersistedString() getKey()=" +getKey() + " defaultReturnValue=" + defaultReturnValue);
        if (hasKey()) {
            // A null or non-numeric default becomes 0; for example "7" reads the stored int with
            // fallback 7, while "abc" falls back to 0.
            int defValue = (defaultReturnValue != null ? (parseInteger(defaultReturnValue) != null ? parseInteger(defaultReturnValue) : 0) : 0);
            return formatInteger(getPersistedInt(defValue));
        } else {
            // Without a key nothing is stored, so the default string is returned unchanged.
            return defaultReturnValue;
        }
    }

    @Override
    protected boolean persistString(String value) {
        Log.d("IntegerPreference","+++ persistString value=" + value);
        // Text that does not parse, such as "12a" or an empty string, is rejected with false and
        // the stored value is left as it was.
        if (value != null && parseInteger(value) != null) {
            return persistInt(parseInteger(value));
        } else {
            return false;
        }
    }

    private static Integer parseInteger(String s) {
        // Returns null instead of throwing; Integer.parseInt also throws NumberFormatException for
        // null input, so null maps to null too.
        Integer i = null;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            //empty
        }
        return i;
    }

    private static String formatInteger(int i) {
        return "" + i;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        Log.d("IntegerPreference","+++ onSetInitialValue() restoreValue=" + restoreValue + " defaultValue=" + defaultValue + " getText()=" + getText());
        super.onSetInitialValue(restoreValue, defaultValue);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        Log.d("IntegerPreference","+++ setDefaultValue() defaultValue=" + defaultValue);
        super.setDefaultValue(defaultValue);
    }
}
