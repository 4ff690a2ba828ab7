/*
 * A popup that lists the choices of an IconListPreference, optionally with icons, checks the row
 * for the current value and writes a tapped choice back to the preference. initialize must be
 * called before the popup is used. It builds the rows, installs the adapter and click listener on
 * the inherited setting list, then calls reloadPreference to mark the current value. A click
 * stores the new index, highlights the row and tells the registered Listener, if there is one.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evernote.android.multishotcamera.IconListPreference;
import com.evernote.android.multishotcamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicSettingPopup extends AbstractSettingPopup implements
        AdapterView.OnItemClickListener {

    private final String TAG = "BasicSettingPopup";

    public interface Listener {
        public void onSettingChanged();

    }

    private IconListPreference mPreference;
    private Listener mListener;

    public BasicSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void initialize(IconListPreference preference) {
        mPreference = preference;
        Context context = getContext();
        CharSequence[] entries = mPreference.getEntries();
        int[] imageIds = mPreference.getImageIds();
        // Small image ids take priority, large icon ids are the fallback, and if both are null the
        // rows show text only. When ids are present, the array needs at least one entry per
        // choice, or the loop below indexes past its end.
        if (imageIds == null) {
            imageIds = mPreference.getLargeIconIds();
        }
        mTitle.setText(mPreference.getTitle());
        ArrayList<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", entries[i].toString());
            if (imageIds != null) {
                map.put("image", imageIds[i]);
            }
            menus.add(map);
        }
        SimpleAdapter adapter;
        if (imageIds != null) {
            adapter = new PopupListViewAdapter(context, menus, R.layout.amsc_setting_item,
                    new String[] {
                            "text", "image"
                    }, new int[] {
                            R.id.amsc_text, R.id.amsc_image
                    });
        } else {
            adapter = new PopupListViewAdapter(context, menus, R.layout.amsc_setting_item,
                    new String[] {
                        "text"
                    }, new int[] {
                        R.id.amsc_text
                    });
        }

        ((ListView) mSettingList).setAdapter(adapter);
        ((ListView) mSettingList).setOnItemClickListener(this);
        reloadPreference();
    }

    @Override
    public void reloadPreference() {
        // findIndexOfValue gives -1 when the stored value is not among the choices, and in that
        // case the list stays unchecked and the preference is logged instead.
        int index = mPreference.findIndexOfValue(mPreference.getValue());
        Log.d(TAG, "preference key: " + mPreference.getKey() + " value: " + mPreference.getValue());
        if (index != -1) {
            ((ListView) mSettingList).setItemChecked(index, true);
        } else {
            Log.e(TAG, "Invalid preference value.");
            mPreference.print();
        }
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The preference is updated before the listener runs, so onSettingChanged can read the new
        // value.
        mPreference.setValueIndex(index);
        view.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.amsc_list_pressed_holo_light));
        if (mListener != null) {
            mListener.onSettingChanged();
        }
    }

    /**
     * Paints the checked row with the pressed drawable and every other row transparent. The
     * explicit reset is needed because recycled row views may still carry the highlight from an
     * earlier position.
     */
    class PopupListViewAdapter extends SimpleAdapter {

        public PopupListViewAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = super.getView(position, convertView, parent);

            if (position == ((ListView) mSettingList).getCheckedItemPosition()) {
                v.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.amsc_list_pressed_holo_light));
            } else {
                v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            return v;
        }
    }

}
