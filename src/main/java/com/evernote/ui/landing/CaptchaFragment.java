/*
 * Runs the captcha step of account registration as a dialog fragment. A successful isLoginIntent
 * result stores the register and captcha URLs and requests the image, which handleActivityIntent
 * decodes and shows. Submitting the typed text sends a REGISTER request with the email, username
 * and password from the activity's launch intent, and isResetIntent handles the outcome by logging
 * in on success or by resetting the view and reporting the error. Dialog id 1 is a blocking
 * progress spinner and id 2 an error alert whose text comes from activity.pendingTitle, which each
 * error path sets before showing it.
 */
package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;

import org.a.a.m;

public class CaptchaFragment<T extends BetterFragmentActivity & AuthHost & AuthStateListener> extends BaseAuthFragment<T>
    implements AuthIntentCheck, LandingIntentCheck, IntentResultHandler
{

    private static final m LOG = LoggerFactory.getLogger(CaptchaFragment.class);
    private Button refreshButton;
    /**
     * Set from a successful isLoginIntent result and sent as is by startRegistration, so it is
     * null until then.
     */
    private String registerUrl;
    /**
     * Set together with registerUrl and sent by requestCaptcha.
     */
    private String captchaUrl;
    /**
     * Trimmed text from the edit box at the last submit.
     */
    private String captchaText;
    private ViewGroup container;
    private TextView loadingText;
    private ImageView captchaImage;
    private EditText captchaEdit;
    private SyncStateManager helper;
    /**
     * Enter key-down hides the soft keyboard and submits; it consumes the event only when the edit
     * box's window has focus, otherwise it requests focus, submits and lets the event continue.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        public final boolean onKey(View view, int i, KeyEvent keyevent)
        {
            if(keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER)
            {
                InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
                if(inputmethodmanager != null)
                    inputmethodmanager.hideSoftInputFromWindow(captchaEdit.getWindowToken(), 2);
                if(captchaEdit.hasWindowFocus())
                {
                    submitCaptcha();
                    return true;
                }
                captchaEdit.requestFocus();
                submitCaptcha();
            }
            return false;
        }
    };
    /**
     * Confirm submits; refresh hides the old image, clears the entry and disables itself until
     * handleActivityIntent shows a new image and re-enables it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public final void onClick(View view)
        {
            if(view.getId() == com.evernote.R.id.confirm)
                submitCaptcha();
            else
            if(view.getId() == com.evernote.R.id.refresh_captcha)
            {
                captchaImage.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                captchaEdit.setText("");
                refreshButton.setEnabled(false);
                requestCaptcha();
            }
        }
    };

    public CaptchaFragment()
    {
        helper = SyncStateManager.getInstance();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        container = (ViewGroup)layoutinflater.inflate(com.evernote.R.layout.landing_captcha_fragment, viewgroup, false);
        ((Button)container.findViewById(com.evernote.R.id.confirm)).setOnClickListener(clickListener);
        captchaImage = (ImageView)container.findViewById(com.evernote.R.id.captcha);
        captchaEdit = (EditText)container.findViewById(com.evernote.R.id.edit_captcha);
        captchaEdit.setOnKeyListener(keyListener);
        captchaEdit.requestFocus();
        refreshButton = (Button)container.findViewById(com.evernote.R.id.refresh_captcha);
        refreshButton.setOnClickListener(clickListener);
        loadingText = (TextView)container.findViewById(com.evernote.R.id.loading_text);
        // The keyboard is raised only on a first creation; a restored, non-empty state skips it.
        if(bundle == null || bundle.isEmpty())
            try
            {
                UiHelper.showKeyboard(captchaEdit);
            }
            catch(Exception exception)
            {
                LOG.b("Utils.setKeyboardFocus() ", exception);
            }
        // DialogFragment returns null from getDialog() outside dialog mode, so this line relies on
        // the fragment being shown as a dialog.
        getDialog().setTitle(com.evernote.R.string.captcha_details_title);
        return container;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A fresh captcha step asks for the registration form, whose result loads the captcha.
        if(bundle == null)
            ((AuthStateListener)activity).onRetry();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        ((AuthHost)activity).showFragment(null);
        LOG.d("onDestroy()");
    }

    @Override
    public final void onResume()
    {
        // Registers with the host on every resume, even when the base did not because no dialog
        // was created.
        super.onResume();
        ((AuthHost)activity).showFragment(this);
    }

    @Override
    public final void onPause()
    {
        try
        {
            // Keyboard errors are logged so pausing still reaches super.onPause.
            UiHelper.hideKeyboard(captchaEdit);
        }
        catch(Exception exception)
        {
            LOG.b("onPause() ", exception);
        }
        super.onPause();
    }

    @Override
    public final boolean handleActivityIntent(Intent intent)
    {
        // Status 1 carries the image bytes under "captcha": the image is shown, the loading text
        // hidden and refresh re-enabled; any other status shows dialog 2 with the error text.
        // Returns false either way.
        Bundle bundle = intent.getExtras();
        if(bundle.getInt("status", 0) == 1)
        {
            byte abyte0[] = bundle.getByteArray("captcha");
            Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            captchaImage.setImageBitmap(bitmap);
            captchaImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            refreshButton.setEnabled(true);
        } else
        {
            activity.pendingTitle = bundle.getString("error");
            showDialogSafely(2);
        }
        return false;
    }

    @Override
    public final boolean isLoginIntent(Intent intent)
    {
        // On status 1 both URLs are stored and the captcha download starts; the return value says
        // whether that happened.
        Bundle bundle = intent.getExtras();
        if(bundle.getInt("status", 0) == 1)
        {
            registerUrl = bundle.getString("register_url");
            captchaUrl = bundle.getString("captcha_url");
            requestCaptcha();
            return true;
        } else
        {
            activity.pendingTitle = bundle.getString("error");
            showDialogSafely(2);
            return false;
        }
    }

    @Override
    public final boolean isResetIntent(Intent intent)
    {
        // extras is the registration result, while bundle is the launch intent holding the
        // credentials used to log in on success.
        Bundle extras = intent.getExtras();
        Bundle bundle = activity.getIntent().getExtras();
        if(extras.getInt("status", 0) == 1)
        {
            Toast.makeText(activity, com.evernote.R.string.registration_success, Toast.LENGTH_LONG).show();
            ((AuthHost)activity).logIn(bundle.getString("username"), bundle.getString("password"));
            return true;
        }
        // On failure the progress dialog is dropped and resetView starts a new captcha round
        // before the error is reported.
        removeDialogSafely(1);
        resetView();
        String error = extras.getString("error");
        // An error containing the invalid-captcha string goes to dialog 2; any other error calls
        // LandingActivity.showMessage with the host's getPassword() value; a null error shows
        // nothing.
        if(error != null)
            if(error.contains(activity.getString(com.evernote.R.string.invalid_captcha)))
            {
                activity.pendingTitle = error;
                showDialogSafely(2);
            } else
            {
                ((LandingActivity)activity).showMessage(((AuthHost)activity).getPassword());
            }
        return false;
    }

    @Override
    public final boolean matchesAuthIntent(Intent intent)
    {
        // Logs the status, removes the progress dialog, and for any status other than 1 logs the
        // error and calls showMessage with the host's getUsername(); it always returns false.
        int i = intent.getIntExtra("status", 0);
        String error = intent.getStringExtra("error");
        LOG.d((new StringBuilder()).append("handleLoginStatus()::result=").append(i).append(" mesg=").append(error).toString());
        removeDialogSafely(1);
        if(i != 1)
        {
            LOG.b(error);
            ((AuthHost)activity).showMessage(((AuthHost)activity).getUsername());
        }
        return false;
    }

    @Override
    public final int getDialogHeight()
    {
        // With PageUtils' blocks of 30 this falls in block 15, shared with values 450 to 479.
        return 450;
    }

    @Override
    protected final Dialog createDialog(int i)
    {
        switch(i)
        {
        case 1:
        {
            ProgressDialog progressdialog = new ProgressDialog(activity);
            progressdialog.setMessage(activity.getString(com.evernote.R.string.please_wait));
            progressdialog.setIndeterminate(true);
            // Not cancelable, so it stays up until code removes dialog 1.
            progressdialog.setCancelable(false);
            return progressdialog;
        }

        case 2:
            // A dialog is built only when pendingTitle is set, and that text is parsed as HTML.
            if(activity.pendingTitle != null)
                return (new AlertDialog.Builder(activity)).setTitle(com.evernote.R.string.register_error).setMessage(Html.fromHtml(activity.pendingTitle)).setPositiveButton(com.evernote.R.string.ok, new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialoginterface, int which)
                    {
                        switch(which)
                        {
                        // Other buttons return here; the positive button clears the title, removes
                        // dialog 2 and resets, and cancel() then also fires the cancel listener
                        // below, which repeats the removal and reset.
                        default:
                            return;

                        case DialogInterface.BUTTON_POSITIVE:
                            activity.pendingTitle = null;
                            activity.removeDialog(2);
                            break;
                        }
                        resetView();
                        dialoginterface.cancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    // Back or outside cancel clears the pending title and starts a new captcha
                    // round.
                    public final void onCancel(DialogInterface dialoginterface)
                    {
                        activity.removeDialog(2);
                        activity.pendingTitle = null;
                        resetView();
                    }
                }).create();
            // no message to show: no dialog
        default:
            return null;
        }
    }

    /**
     * Returns the view to its loading state and calls onRetry to start a new round; it needs the
     * views from onCreateView.
     */
    public final void resetView()
    {
        captchaImage.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        captchaEdit.setText("");
        refreshButton.setEnabled(false);
        ((AuthStateListener)activity).onRetry();
    }

    private void requestCaptcha()
    {
        // Sent to EvernoteService with captchaUrl, which stays null until isLoginIntent has stored
        // it.
        Intent intent = new Intent("com.evernote.action.GET_CAPTCHA");
        intent.putExtra("captcha_url", captchaUrl);
        intent.setClass(activity, EvernoteService.class);
        activity.startService(intent);
    }

    final void submitCaptcha()
    {
        // Empty or whitespace-only text shows the blank-captcha message; with no network, the
        // network message; otherwise the progress dialog opens and the registration request is
        // sent.
        captchaText = captchaEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(captchaText))
        {
            if(UiHelper.isNetworkUnreachable((Context)activity))
            {
                activity.pendingTitle = activity.getString(com.evernote.R.string.network_is_unreachable);
                showDialogSafely(2);
            } else
            {
                showDialogSafely(1);
                startRegistration();
            }
        } else
        {
            activity.pendingTitle = activity.getString(com.evernote.R.string.blank_captcha);
            showDialogSafely(2);
            return;
        }
    }

    private void startRegistration()
    {
        // The credentials come from the activity's launch intent extras, which must be present;
        // the captcha text is the trimmed value stored by submitCaptcha.
        Bundle bundle = activity.getIntent().getExtras();
        Intent intent = new Intent("com.evernote.action.REGISTER");
        intent.putExtra("register_url", registerUrl);
        intent.putExtra("email", bundle.getString("email"));
        intent.putExtra("username", bundle.getString("username"));
        intent.putExtra("password", bundle.getString("password"));
        intent.putExtra("captcha", captchaText);
        intent.setClass(activity, EvernoteService.class);
        activity.startService(intent);
    }

}
