/*
 * Lets the user choose a business notebook and hands its guid and permissions back to the calling
 * activity. A notebook picked elsewhere arrives through onActivityResult, which stores its guid,
 * name and permissions. onResume then shows the name and enables the next button, since Android
 * delivers an activity result before resuming. The click listeners receive this activity and work
 * with its package-visible fields and returnSelectedNotebook. The guid, name, permissions and
 * chosen flag survive recreation through the saved-instance bundle.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

public class DefaultBusinessNotebookActivity extends EvernoteActivity
{
    private Button nextButton;
    TextView successTitle;
    /**
     * When true, the confirmation layout replaces the setup layout, and Back returns the selection
     * instead of taking the default back path.
     */
    boolean notebookChosen;
    private TextView notebookText;
    String notebookGuid;
    String notebookName;
    View setupLayout;
    View confirmationLayout;
    private int notebookPermissions;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.default_business_nb);
        // A fresh launch has no bundle, so the fields keep their Java defaults: null guid and
        // name, false chosen flag and zero permissions.
        if (paramBundle != null)
        {
            this.notebookGuid = paramBundle.getString("SI_NOTEBOOK_GUID");
            this.notebookName = paramBundle.getString("SI_NOTEBOOK_NAME");
            this.notebookChosen = paramBundle.getBoolean("SI_NOTEBOOK_CHOSEN", false);
            // Falls back to the same default permissions value that onActivityResult uses when the
            // extra is absent.
            this.notebookPermissions = paramBundle.getInt("SI_NOTEBOOK_PERMISSIONS", 261631);
        }
        this.setupLayout = findViewById(R.id.setup_layout);
        this.nextButton = (Button)findViewById(R.id.next_button);
        this.notebookText = ((TextView)findViewById(R.id.notebook));
        this.confirmationLayout = findViewById(R.id.confirmation_layout);
        Button localButton = (Button)findViewById(R.id.done_button);
        this.successTitle = ((TextView)findViewById(R.id.success_title));
        if (this.notebookChosen)
        {
            this.setupLayout.setVisibility(View.GONE);
            this.confirmationLayout.setVisibility(View.VISIBLE);
        }
        this.nextButton.setOnClickListener(new BusinessNotebookNextListener(this));
        this.notebookText.setOnClickListener(new BusinessNotebookPickListener(this));
        localButton.setOnClickListener(new BusinessNotebookDoneListener(this));
    }

    /**
     * The result carries guid and permissions but not the name.
     */
    final void returnSelectedNotebook()
    {
        Intent localIntent = new Intent();
        localIntent.putExtra("EXTRA_NB_GUID", this.notebookGuid);
        localIntent.putExtra("EXTRA_NB_PERMISSIONS", this.notebookPermissions);
        setResult(RESULT_OK, localIntent);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // With no guid yet, the next button keeps whatever state the layout gives it; only a
        // selected notebook enables it here.
        if (!TextUtils.isEmpty(this.notebookGuid))
        {
            this.notebookText.setText(this.notebookName);
            this.nextButton.setEnabled(true);
            AnalyticsTracker.getInstance().trackPageView("/businessSetupDone");
            return;
        }
        AnalyticsTracker.getInstance().trackPageView("/buisnessSelectNotebook");
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle)
    {
        // Nothing is saved until a notebook has a guid, so an activity recreated before any pick
        // restarts with notebookChosen false.
        if (!TextUtils.isEmpty(this.notebookGuid))
        {
            paramBundle.putString("SI_NOTEBOOK_GUID", this.notebookGuid);
            paramBundle.putString("SI_NOTEBOOK_NAME", this.notebookName);
            paramBundle.putInt("SI_NOTEBOOK_PERMISSIONS", this.notebookPermissions);
            paramBundle.putBoolean("SI_NOTEBOOK_CHOSEN", this.notebookChosen);
        }
        super.onSaveInstanceState(paramBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result, or one without data, leaves the previous selection untouched.
        if ((resultCode == RESULT_OK) && (data != null))
        {
            this.notebookGuid = data.getStringExtra("EXTRA_NB_GUID");
            this.notebookName = data.getStringExtra("EXTRA_NB_TITLE");
            this.notebookPermissions = data.getIntExtra("EXTRA_NB_PERMISSIONS", 261631);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Once the confirmation step is showing, Back finishes with RESULT_OK and the selection
        // rather than running the default back handling.
        if (this.notebookChosen)
        {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "DefaultBusinessNotebookActivity", "backPressedButSetup", 0);
            returnSelectedNotebook();
            return;
        }
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", "DefaultBusinessNotebookActivity", "backPressed", 0);
        super.onBackPressed();
    }
}
