/*
 * An integer preference shown as its title row stacked above a seek bar and a label with the
 * current value. The seek bar's range is shifted so that progress 0 means minValue. While
 * dragging, progress is snapped to multiples of stepSize and offered to the change listener, and
 * the value is written to SharedPreferences only when the touch ends.
 */
package com.evernote.eninkcontrol.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ProgressBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public int minValue;
    public int maxValue;
    public int defaultValue;
    public int stepSize;

    private TextView valueView;
    /**
     * Nesting depth of onProgressChanged, which re-enters itself when it calls setProgress.
     */
    private int changeCounter;

    @SuppressWarnings("UnusedDeclaration")
    protected ProgressBarPreference() {
        super(null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        ViewGroup superview = (ViewGroup) super.onCreateView(parent);

        LinearLayout layout = new LinearLayout(getContext());
        // The context is cast to Activity, so this view can only be built from an Activity; the
        // seek bar takes half the display width.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams seekparams = new LinearLayout.LayoutParams(display.getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        seekparams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        layout.setOrientation(LinearLayout.VERTICAL);
        SeekBar seekBar = new SeekBar(getContext());

        // Progress runs from 0 to maxValue - minValue; for example, min 5, max 25 and a stored 12
        // give max 20 and progress 7.
        seekBar.setMax(maxValue - minValue );
        Log.d("ProgressBarPreference"," this.getPersistedInt(11)=" + this.getPersistedInt(11));
        seekBar.setProgress(this.getPersistedInt(11) - minValue);

        seekBar.setLayoutParams(seekparams);
        seekBar.setOnSeekBarChangeListener(this);

        valueView = new TextView(getContext());
        valueView.setTextSize(12.0f);
        valueView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        valueView.setLayoutParams(textParams);
        valueView.setText(""+(seekBar.getProgress() + minValue));

        layout.addView(superview);
        layout.addView(seekBar);
        layout.addView(valueView);
        return layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Once the nesting depth passes 3, the call is dropped and the counter reset, which stops
        // a chain of setProgress calls.
        if(changeCounter++ > 3) {
            changeCounter = 0;
            return;
        }
        int newValue = minValue + progress;
        if (!callChangeListener(newValue)) {
            // change vetoed by the listener
            return;
        }
        // Snaps to the nearest multiple of stepSize counted from minValue: progress 7 with step 5
        // gives round(1.4) * 5 = 5, so the value is minValue + 5.
        int wanted = Math.round((float) progress / stepSize) * stepSize;
        if (wanted != progress) {
            seekBar.setProgress(wanted);
            newValue = minValue + wanted;
        }
        valueView.setText(""+newValue);
        if(changeCounter > 0) {
            changeCounter--;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int newValue = minValue + seekBar.getProgress();
        if (callChangeListener(newValue)) {
            persistValue(newValue);
        }

        // Runs even if the listener vetoed the value, so the preference view refreshes either way.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        int dValue = a.getInt(index, defaultValue);
        Log.d("ProgressBarPreference","~~~~~~ onGetDefaultValue() dValue="+dValue);
        return dValue;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the stored int, falling back to the defaultValue field; otherwise the
        // supplied default, an Integer from onGetDefaultValue, is stored at once.
        int persistedValue = restoreValue ? getPersistedInt(this.defaultValue) : (Integer) defaultValue;
        if (!restoreValue) {
            persistInt(persistedValue);
        }
    }

    private void persistValue(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), value);
        editor.commit();
    }
}
