/*
 * On-screen number pad for the four PIN fields. A key press acts only when one of those fields has
 * focus. Digit keys write the key's label into that field, delete clears the field and focuses it
 * again, and OK leaves the screen.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evernote.R;

final class PinPadListener implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        View focusedView = activity.getCurrentFocus();
        // A focused view that is not an EditText counts as no focus, so the cast below cannot
        // fail.
        if(focusedView == null || !(focusedView instanceof EditText))
            focusedView = null;
        EditText edittext = (EditText)focusedView;
        if(edittext == null ||
           !edittext.equals(activity.pin1Input) && 
           	!edittext.equals(activity.pin2Input) && 
           	!edittext.equals(activity.pin3Input) && 
           	!edittext.equals(activity.pin4Input))
            return;
        int i;
        switch(view.getId())
        {
        case R.id.num_zero:
            i = 0;
            break;

        case R.id.num_one:
            i = 1;
            break;

        case R.id.num_two:
            i = 2;
            break;

        case R.id.num_three:
            i = 3;
            break;

        case R.id.num_four:
            i = 4;
            break;

        case R.id.num_five:
            i = 5;
            break;

        case R.id.num_six:
            i = 6;
            break;

        case R.id.num_seven:
            i = 7;
            break;

        case R.id.num_eight:
            i = 8;
            break;

        case R.id.num_nine:
            i = 9;
            break;

        // Delete clears only the focused field, then falls through to mark no digit, so nothing is
        // written afterwards.
        case R.id.num_delete:
            edittext.setText("");
            activity.focusPinField(edittext);
            // fall through

        default:
            i = -1;
            break;

        case R.id.num_ok:
            // Modes 1 and 2 both finish the activity; any other mode only moves the task to the
            // back.
            if(activity.mode == 2)
                activity.finish();
            else
            if(activity.mode == 1)
                activity.finish();
            else
                activity.moveTaskToBack(true);
            i = -1;
            break;
        }
        // i serves only as a flag: the text written is the pressed button's label, and -1 from
        // delete, OK or unknown keys writes nothing.
        if(i != -1)
            edittext.setText(((Button)view).getText());
    }

    PinPadListener(PinLockActivity pinlockactivity)
    {
        activity = pinlockactivity;
    }

    final PinLockActivity activity;
}
