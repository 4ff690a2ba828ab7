/*
 * Settings screen for four colored stickers. Each sticker can carry a tag, a notebook, and
 * notebook and reminder on/off switches. The settings persist in the "postit" shared preferences
 * under keys of the form "<stickerId>_<field>". Static helpers read these into PostItInfo objects
 * and write them back, and each write also sets a postit_settings flag. onCreate restores any
 * pending picker selection from saved state, shows the progress dialog and starts PostItLoadTask,
 * which fills postItInfoMap, tagTextViews and the association views. onActivityResult then applies
 * a notebook or tag pick to the views, the map entry and the preferences, and clears the pending
 * selection.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.PostItColor;
import com.evernote.R;
import com.evernote.client.ClientAccount;
import com.evernote.client.ClientSession;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarCallback;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarWrapper;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.LinkedEntityHelper;
import com.evernote.ui.helper.LinkedNotebookHelper;
import com.evernote.ui.helper.NotebookHelper;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.DeviceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostItSettingsActivity extends LockableActivity
{
  static final org.a.a.m LOG = LoggerFactory.getLogger(PostItSettingsActivity.class);
  /**
   * This order decides the settings map order, the grid order and the order the sticker resource
   * arrays must follow. indexDistance also measures positions in it.
   */
  public static final int[] stickerIds = { PostItColor.ELEC_YELLOW.getId(), PostItColor.NEON_PINK.getId(), PostItColor.ELEC_BLUE.getId(), PostItColor.LIMEADE.getId() };
  /**
   * Set by PostItLoadTask from the measured width and kept at 1 or more.
   */
  int columnCount;
  private Integer currentSelection = Integer.valueOf(-1);
  private ActionBarCallback actionBarCallback = new PostItActionBarCallback(this);
  View.OnClickListener notebookClickListener = new PostItNotebookClickListener(this);
  Map<Integer, PostItInfo> postItInfoMap;
  private ProgressDialog progressDialog;
  View rootView;
  /**
   * -1 means no picker result is pending. PostItLoadTask treats 1 as a notebook pick and 2 as a
   * tag pick. stickerId names the sticker being edited and is reset to -1 along with this field.
   */
  Integer selectionType = Integer.valueOf(-1);
  TextView smartNbAssociationView;
  TextView smartTagAssociationView;
  Integer stickerId = Integer.valueOf(-1);
  /**
   * Filled by PostItLoadTask with each sticker's tag label, keyed by sticker id.
   */
  HashMap<Integer, TextView> tagTextViews = new HashMap<Integer, TextView>();
  View.OnClickListener tagClickListener = new PostItTagClickListener(this);
  /**
   * Compared with the notebook GUID a picker returns. A matching GUID means no change. Survives
   * recreation through saved state.
   */
  String transientNbGuid;

  /**
   * Returns the signed distance between the positions of two ids in stickerIds. From index 1 to
   * index 3 gives 2, and from index 3 to index 0 gives -3. An id that is not found counts as index
   * -1, so an unknown fromId with toId at index 2 gives 3.
   */
  public static int indexDistance(int fromId, int toId)
  {
    int toIndex = -1;
    int length = stickerIds.length;
    int fromIndex = -1;
    for (int i = 0; i < length; i++)
    {
      if (stickerIds[i] == fromId)
        fromIndex = i;
      if (stickerIds[i] == toId)
        toIndex = i;
    }
    return toIndex - fromIndex;
  }

  public static HashMap<Integer, PostItInfo> getPostItInfoMap()
  {
    LOG.a((Object) "postit:getPostitInfoMap");
    // Declared as HashMap but built as LinkedHashMap, so callers iterate in stickerIds order.
    HashMap<Integer, PostItInfo> infoMap = new LinkedHashMap<Integer, PostItInfo>();
    Context context = Evernote.getAppContext();
    SharedPreferences prefs = context.getSharedPreferences("postit", Context.MODE_PRIVATE);
    // Read once before the loop. Saves made inside the loop set the flag in the preferences but do
    // not change this local value.
    boolean settingsSaved = prefs.getBoolean("postit_settings", false);
    String defaultNbGuid = null;
    String defaultNbName = null;
    for (int i = 0; i < stickerIds.length; i++)
    {
      PostItInfo info = new PostItInfo();
      info.setStickerId(stickerIds[i]);
      // Keys concatenate the numeric sticker id with a suffix, such as the id followed by
      // "_tagguid".
      String tagGuid = prefs.getString(stickerIds[i] + "_tagguid", null);
      if (tagGuid != null)
        info.setTagGuid(tagGuid);
      boolean tagLinked = prefs.getBoolean(stickerIds[i] + "_taglinked", false);
      info.setTagLinked(tagLinked);
      if (tagGuid != null)
      {
        String tagName;
        // Linked tags are resolved through LinkedEntityHelper and others through EntityHelper. A
        // null name means the GUID could not be resolved.
        if (tagLinked)
          tagName = LinkedEntityHelper.getTagName(context, tagGuid);
        else
          tagName = EntityHelper.getTagName(context, tagGuid);
        // the stored tag no longer exists, so its association is dropped
        if (tagName == null)
        {
          info.setTagGuid(null);
          info.setTagLinked(false);
          info.setTagName(tagName);
          // Writes a null tag GUID to the preferences, so the next load skips this lookup.
          saveTagAssociation(stickerIds[i], null, false, null, null);
        }
        info.setTagName(tagName);
      }
      String nbGuid = prefs.getString(stickerIds[i] + "_nbguid", null);
      if (nbGuid != null)
        info.setNbGuid(nbGuid);
      boolean nbLinked = prefs.getBoolean(stickerIds[i] + "_nblinked", false);
      info.setNbLinked(nbLinked);
      info.setNbBusiness(prefs.getBoolean(stickerIds[i] + "_nbbusiness", false));
      String nbName;
      if (nbGuid != null)
      {
        if (nbLinked)
          nbName = LinkedNotebookHelper.getNotebookName(context, nbGuid);
        else
          nbName = NotebookHelper.getNotebookName(context, nbGuid);
        // the stored notebook no longer exists, so its association and switches are reset
        if (nbName == null)
        {
          info.setNbGuid(null);
          info.setNbLinked(false);
          info.setNbBusiness(false);
          info.setNbOn(false);
          info.setReminderOn(false);
          info.setNbName(nbName);
          // The stored notebook, both switches and the link flags are reset in the preferences
          // too. The prefs reads further down then return false for this sticker.
          saveNotebookAssociation(stickerIds[i], null, false, false, null, null);
          saveNotebookOn(stickerIds[i], false);
          saveReminderOn(stickerIds[i], false);
        }
        info.setNbName(nbName);
      }
      else
      {
        nbName = null;
      }
      // without a notebook, the account's default notebook is used
      if (nbName == null)
      {
        if (defaultNbName == null)
        {
          ClientAccount account = ClientSession.getInstance().getAccount();
          if (account != null)
          {
            defaultNbGuid = account.getDefaultNotebookGuid();
            if (defaultNbGuid != null)
              defaultNbName = NotebookHelper.getNotebookName(context, defaultNbGuid);
          }
        }
        if (defaultNbName != null)
        {
          // Only the yellow sticker gets its switches turned on and saved when it falls back to
          // the default notebook. The other stickers get just the notebook.
          if (stickerIds[i] == PostItColor.ELEC_YELLOW.getId())
          {
            info.setNbOn(true);
            info.setReminderOn(true);
            saveNotebookOn(stickerIds[i], true);
            saveReminderOn(stickerIds[i], true);
          }
          info.setNbGuid(defaultNbGuid);
          info.setNbBusiness(false);
          info.setNbLinked(false);
          info.setNbName(defaultNbName);
          // Passes no name and no info, so only the preferences change here. This write also sets
          // postit_settings, so later loads no longer apply the first-sticker default below.
          saveNotebookAssociation(stickerIds[i], defaultNbGuid, false, false, null, null);
        }
      }
      // Read after any saves above, so values written during this call win, including the yellow
      // default and the resets.
      info.setReminderOn(prefs.getBoolean(stickerIds[i] + "_reminder_on", false));
      info.setNbOn(prefs.getBoolean(stickerIds[i] + "_nb_on", false));
      // until settings have been saved, the first sticker is switched on
      if ((!settingsSaved) && (i == 0))
      {
        info.setReminderOn(true);
        info.setNbOn(true);
      }
      infoMap.put(stickerIds[i], info);
      LOG.a((Object) ("postit:added postit info =" + info.toString()));
    }
    return infoMap;
  }

  /**
   * Rewrites every sticker whose stored notebook GUID equals oldGuid. The editor is created lazily
   * and committed once, so nothing is written when no sticker matches. Synchronized on the class,
   * like the other static writers here.
   */
  public static synchronized void replaceNbGuid(String oldGuid, String newGuid)
  {
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = null;
    for (int i = 0; i < stickerIds.length; i++)
    {
      String key = stickerIds[i] + "_nbguid";
      String storedGuid = prefs.getString(key, null);
      if ((storedGuid != null) && (storedGuid.equals(oldGuid)))
      {
        if (editor == null)
          editor = prefs.edit();
        LOG.a((Object) ("postit: id = " + stickerIds[i] + " replaced nbguid = " + oldGuid + " with " + newGuid));
        editor.putString(key, newGuid);
      }
    }
    if (editor != null)
      editor.commit();
  }

  /**
   * Same lazy single-commit pattern as replaceNbGuid, applied to the stored tag GUIDs.
   */
  public static synchronized void replaceTagGuid(String oldGuid, String newGuid)
  {
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = null;
    for (int i = 0; i < stickerIds.length; i++)
    {
      String key = stickerIds[i] + "_tagguid";
      String storedGuid = prefs.getString(key, null);
      if ((storedGuid != null) && (storedGuid.equals(oldGuid)))
      {
        if (editor == null)
          editor = prefs.edit();
        LOG.a((Object) ("postit: id = " + stickerIds[i] + " replaced tag_guid = " + oldGuid + " with " + newGuid));
        editor.putString(key, newGuid);
      }
    }
    if (editor != null)
      editor.commit();
  }

  /**
   * Each entry is stored under its sticker id as a decimal string, the key form fromBundle reads
   * back.
   */
  public static Bundle toBundle(Map<Integer, PostItInfo> infoMap)
  {
    Bundle bundle = new Bundle();
    for (Map.Entry<Integer, PostItInfo> entry : infoMap.entrySet())
    {
      bundle.putParcelable("" + entry.getKey(), entry.getValue());
    }
    return bundle;
  }

  /**
   * Reads only the keys for stickerIds, in that order. A missing key puts a null value in the map
   * for that sticker.
   */
  public static Map<Integer, PostItInfo> fromBundle(Bundle bundle)
  {
    Map<Integer, PostItInfo> infoMap = new LinkedHashMap<Integer, PostItInfo>();
    for (int i = 0; i < stickerIds.length; i++)
    {
      PostItInfo info = (PostItInfo) bundle.getParcelable("" + stickerIds[i]);
      infoMap.put(stickerIds[i], info);
    }
    return infoMap;
  }

  /**
   * Stores the notebook GUID and its linked and business flags. Only the first write also marks
   * the settings as saved. The notebook name is never stored, and it reaches info only when an
   * info object is passed.
   */
  private static synchronized void saveNotebookAssociation(int stickerId, String nbGuid, boolean isLinked, boolean isBusiness, String nbName, PostItInfo info)
  {
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    boolean settingsSaved = prefs.getBoolean("postit_settings", false);
    SharedPreferences.Editor editor = prefs.edit();
    if (!settingsSaved)
      editor.putBoolean("postit_settings", true);
    editor.putString(stickerId + "_nbguid", nbGuid);
    editor.putBoolean(stickerId + "_nblinked", isLinked);
    editor.putBoolean(stickerId + "_nbbusiness", isBusiness);
    editor.commit();
    if (info != null)
    {
      info.setNbGuid(nbGuid);
      info.setNbLinked(isLinked);
      info.setNbBusiness(isBusiness);
      info.setNbName(nbName);
    }
  }

  /**
   * Logs an analytics event on every call, including the automatic resets and defaults applied in
   * getPostItInfoMap.
   */
  static synchronized void saveReminderOn(int stickerId, boolean reminderOn)
  {
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("account", "post_it_settings", "reminder_onoff", 0);
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    boolean settingsSaved = prefs.getBoolean("postit_settings", false);
    SharedPreferences.Editor editor = prefs.edit();
    if (!settingsSaved)
      editor.putBoolean("postit_settings", true);
    editor.putBoolean(stickerId + "_reminder_on", reminderOn);
    editor.commit();
  }

  /**
   * Stores the tag GUID and linked flag, but not the name. When info is given, the name is copied
   * into it so the in-memory entry matches the label.
   */
  private static synchronized void saveTagAssociation(int stickerId, String tagGuid, boolean tagLinked, String tagName, PostItInfo info)
  {
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    boolean settingsSaved = prefs.getBoolean("postit_settings", false);
    SharedPreferences.Editor editor = prefs.edit();
    if (!settingsSaved)
      editor.putBoolean("postit_settings", true);
    editor.putString(stickerId + "_tagguid", tagGuid);
    editor.putBoolean(stickerId + "_taglinked", tagLinked);
    editor.commit();
    if (info != null)
    {
      info.setTagLinked(tagLinked);
      info.setTagGuid(tagGuid);
      info.setTagName(tagName);
    }
  }

  static synchronized void saveNotebookOn(int stickerId, boolean nbOn)
  {
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("account", "post_it_settings", "notebook_onoff", 0);
    SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("postit", Context.MODE_PRIVATE);
    boolean settingsSaved = prefs.getBoolean("postit_settings", false);
    SharedPreferences.Editor editor = prefs.edit();
    if (!settingsSaved)
      editor.putBoolean("postit_settings", true);
    editor.putBoolean(stickerId + "_nb_on", nbOn);
    editor.commit();
  }

  /**
   * Dismisses any dialog that is still showing and drops it before building a new one. The dialog
   * is cancelable both by touch outside and by the back key, and cancelling is handled by
   * PostItDialogCancelListener.
   */
  private Dialog createProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getString(R.string.processing));
    this.progressDialog.setCanceledOnTouchOutside(true);
    this.progressDialog.setIndeterminate(true);
    this.progressDialog.setCancelable(true);
    this.progressDialog.setOnCancelListener(new PostItDialogCancelListener(this));
    return this.progressDialog;
  }

  /**
   * Keeps the reference, so a later createProgressDialog still sees the old instance and replaces
   * it.
   */
  final void dismissProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 1000 is the notebook picker result and 1001 the tag picker result.
    if (requestCode == 1000)
    {
      if ((resultCode == RESULT_OK) && (data != null))
      {
        String nbGuid = data.getStringExtra("EXTRA_NB_GUID");
        String nbTitle = data.getStringExtra("EXTRA_NB_TITLE");
        boolean isLinked = data.getBooleanExtra("EXTRA_IS_LINKED_NB", false);
        boolean isBusiness = data.getBooleanExtra("EXTRA_IS_BUSINESS_NB", false);
        // Returns before the pending selection is cleared, so selectionType, stickerId and
        // transientNbGuid keep their values when the same notebook is picked again.
        if (TextUtils.equals(this.transientNbGuid, nbGuid))
        {
          LOG.a((Object) "choose nb:no change");
          return;
        }
        // Falls back to the label registered by PostItLoadTask when no tag view was reattached for
        // this selection.
        if (this.smartTagAssociationView == null)
          this.smartTagAssociationView = this.tagTextViews.get(this.stickerId);
        this.smartNbAssociationView.setText(nbTitle);
        // Read before the save below, so the checks compare the old notebook's flags with the
        // newly picked ones.
        PostItInfo info = this.postItInfoMap.get(this.stickerId);
        // the tag label is kept only when old and new notebook are both business, or both plain personal notebooks
        boolean resetTagLabel;
        // For example, an old personal unlinked notebook replaced by a linked one gives true and
        // clears the tag. An old business notebook replaced by another business notebook gives
        // false and keeps the tag.
        if (info.isNbBusiness())
          resetTagLabel = !isBusiness;
        else
          resetTagLabel = (info.isNbLinked()) || (isBusiness) || (isLinked);
        if (resetTagLabel)
          this.smartTagAssociationView.setText(getResources().getString(R.string.smartnb_none));
        // The stored tag is cleared only when the label above was reset.
        saveNotebookAssociation(this.stickerId.intValue(), nbGuid, isLinked, isBusiness, nbTitle, this.postItInfoMap.get(this.stickerId));
        if (resetTagLabel)
          saveTagAssociation(this.stickerId.intValue(), null, false, null, this.postItInfoMap.get(this.stickerId));
        // Clearing the selection marks that no picker result is pending anymore.
        // onSaveInstanceState then stores nothing for it.
        this.selectionType = Integer.valueOf(-1);
        this.stickerId = Integer.valueOf(-1);
        this.transientNbGuid = null;
      }
    }
    else if ((requestCode == 1001) && (resultCode == RESULT_OK) && (data != null))
    {
      boolean tagLinked = data.getBooleanExtra("TAG_IS_LINKED", false);
      String tagName = data.getStringExtra("TAG_NAME");
      String tagGuid = data.getStringExtra("TAG_GUID");
      // An empty tag name just clears the selection without changing any view or preference.
      if (TextUtils.isEmpty(tagName))
      {
        this.selectionType = Integer.valueOf(-1);
        this.stickerId = Integer.valueOf(-1);
      }
      else
      {
        if (this.smartTagAssociationView == null)
          this.smartTagAssociationView = this.tagTextViews.get(this.stickerId);
        this.smartTagAssociationView.setText(tagName);
        saveTagAssociation(this.stickerId.intValue(), tagGuid, tagLinked, tagName, this.postItInfoMap.get(this.stickerId));
        this.selectionType = Integer.valueOf(-1);
        this.stickerId = Integer.valueOf(-1);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    LOG.a((Object) "onCreate()");
    super.onCreate(savedInstanceState);
    // Restores the pending picker selection, so PostItLoadTask can reattach the association views
    // before the result arrives.
    if (savedInstanceState != null)
    {
      this.selectionType = Integer.valueOf(savedInstanceState.getInt("SI_SELECTION_TYPE", -1));
      this.stickerId = Integer.valueOf(savedInstanceState.getInt("SI_STICKER_ID", -1));
      this.currentSelection = Integer.valueOf(savedInstanceState.getInt("SI_CURRENT_SELECTION", -1));
      this.transientNbGuid = savedInstanceState.getString("SI_TRANSIENT_NB_GUID");
    }
    // Inflated without a parent and kept in rootView, because PostItLoadTask looks its views up
    // there.
    this.rootView = getLayoutInflater().inflate(R.layout.postit_screen, null, false);
    if (DeviceUtils.isTablet(this))
      requestWindowFeature(1);
    ActionBarConfig config = new ActionBarConfig(this);
    config.setStyle(R.style.ENActionBar_PremiumScreen_SmartNBScreen).setLayoutMode(2).setTitleMode(1).setShowLogo(false).setShowMenu(false).setShowShadow(false);
    ActionBarWrapper actionBarWrapper = new ActionBarWrapper(this, config, this.actionBarCallback);
    setContentView(actionBarWrapper.wrapContent(this.rootView, getLayoutInflater(), null));
    if (DeviceUtils.isTablet(this))
    {
      getResources().getDimension(R.dimen.smartnb_top_padding_tablet);
      LinearLayout orderLayout = (LinearLayout) this.rootView.findViewById(R.id.postit_order_layout_id);
      int paddingLeft = orderLayout.getPaddingLeft();
      int paddingRight = orderLayout.getPaddingRight();
      orderLayout.setPadding(paddingLeft, orderLayout.getPaddingTop(), paddingRight, orderLayout.getPaddingBottom());
    }
    // Removing the managed dialog first forces showDialog to build a fresh one through
    // onCreateDialog instead of reusing a cached instance.
    removeDialog(3);
    showDialog(3);
    // Runs after setContentView, so the views the load task looks up are already attached.
    setUpViews();
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    // Returns null while finishing, so no dialog is shown for any id.
    if (isFinishing())
    {
      LOG.b("onCreateDialog()::activity exited");
    }
    else
    {
      switch (id)
      {
      case 3:
        dialog = createProgressDialog();
        break;
      default:
        break;
      }
    }
    return dialog;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("/postItSettings");
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    LOG.d("onSaveInstanceState()");
    // The selection is saved only while one is pending. Otherwise the -1 defaults in onCreate
    // apply.
    if (this.selectionType.intValue() != -1)
    {
      outState.putInt("SI_SELECTION_TYPE", this.selectionType.intValue());
      outState.putInt("SI_STICKER_ID", this.stickerId.intValue());
      outState.putInt("SI_CURRENT_SELECTION", this.currentSelection.intValue());
    }
    if (this.transientNbGuid != null)
      outState.putString("SI_TRANSIENT_NB_GUID", this.transientNbGuid);
    super.onSaveInstanceState(outState);
  }

  private void setUpViews()
  {
    ((TextView) this.rootView.findViewById(R.id.postit_getting_started_txt)).setOnClickListener(new PostItGettingStartedClickListener(this));
    ((Button) this.rootView.findViewById(R.id.postit_order_now_btn)).setOnClickListener(new PostItOrderNowClickListener(this));
    // Starts the load as the last step of setup. The grid is built when the task finishes.
    new PostItLoadTask(this).execute(new Void[0]);
    LOG.a((Object) "renderview async task launched");
  }

    /**
     * Parcelable holder for one sticker's settings. The same object is shared by the settings map,
     * the bundle helpers and the save helpers, which update it in place.
     */
    public static class PostItInfo
      implements Parcelable, Cloneable
    {
      /**
       * Used by the platform to rebuild instances from a parcel, through the package-level
       * constructor below.
       */
      public static final Parcelable.Creator<PostItInfo> CREATOR = new PostItInfoCreator();
      String nbGuid;
      private boolean nbLinked;
      private String nbName;
      private boolean nbBusiness;
      private boolean nbOn;
      private boolean reminderOn;
      private String tagGuid;
      private boolean tagLinked;
      private String tagName;
      private int stickerId;

      // lets the parcel creator reach the private parcel constructor
      PostItInfo(Parcel parcel, byte accessMarker)
      {
        this(parcel);
      }

      PostItInfo()
      {
      }

      /**
       * Reads fields in exactly the order writeToParcel writes them. A byte of 1 means true and
       * any other value means false.
       */
      private PostItInfo(Parcel parcel)
      {
        this.tagGuid = parcel.readString();
        this.tagName = parcel.readString();
        if (parcel.readByte() == 1)
          this.tagLinked = true;
        else
          this.tagLinked = false;
        this.nbGuid = parcel.readString();
        this.nbName = parcel.readString();
        if (parcel.readByte() == 1)
          this.nbLinked = true;
        else
          this.nbLinked = false;
        if (parcel.readByte() == 1)
          this.reminderOn = true;
        else
          this.reminderOn = false;
        if (parcel.readByte() == 1)
          this.nbOn = true;
        else
          this.nbOn = false;
        this.stickerId = parcel.readInt();
      }

      @Override
      public int describeContents()
      {
        return 0;
      }

      public final String getNbGuid()
      {
        return this.nbGuid;
      }

      public final String getNbName()
      {
        return this.nbName;
      }

      public final int getStickerId()
      {
        return this.stickerId;
      }

      public final String getTagName()
      {
        return this.tagName;
      }

      public final boolean isNbBusiness()
      {
        return this.nbBusiness;
      }

      public final boolean isNbLinked()
      {
        return this.nbLinked;
      }

      public final boolean isNbOn()
      {
        return this.nbOn;
      }

      public final boolean isReminderOn()
      {
        return this.reminderOn;
      }

      public final void setNbBusiness(boolean nbBusiness)
      {
        this.nbBusiness = nbBusiness;
      }

      public final void setNbGuid(String nbGuid)
      {
        this.nbGuid = nbGuid;
      }

      public final void setNbLinked(boolean nbLinked)
      {
        this.nbLinked = nbLinked;
      }

      public final void setNbName(String nbName)
      {
        this.nbName = nbName;
      }

      public final void setNbOn(boolean nbOn)
      {
        this.nbOn = nbOn;
      }

      public final void setReminderOn(boolean reminderOn)
      {
        this.reminderOn = reminderOn;
      }

      public final void setStickerId(int stickerId)
      {
        this.stickerId = stickerId;
      }

      public final void setTagGuid(String tagGuid)
      {
        this.tagGuid = tagGuid;
      }

      public final void setTagLinked(boolean tagLinked)
      {
        this.tagLinked = tagLinked;
      }

      public final void setTagName(String tagName)
      {
        this.tagName = tagName;
      }

      @Override
      public String toString()
      {
        return "id:" + PostItColor.fromId(this.stickerId).toString() + " tag_guid:" + this.tagGuid + " tag_name:" + this.tagName + " tag_linked:" + this.tagLinked + " nb_guid:" + this.nbGuid + " nb_name:" + this.nbName + " nb_linked:" + this.nbLinked + " reminderOn:" + this.reminderOn + " nbOn:" + this.nbOn;
      }

      @Override
      public void writeToParcel(Parcel parcel, int flags)
      {
        // The field order here must stay the same as in the parcel constructor, or the fields are
        // read back into the wrong places.
        parcel.writeString(this.tagGuid);
        parcel.writeString(this.tagName);
        parcel.writeByte(this.tagLinked ? (byte) 1 : (byte) 0);
        parcel.writeString(this.nbGuid);
        parcel.writeString(this.nbName);
        parcel.writeByte(this.nbLinked ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.reminderOn ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.nbOn ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.stickerId);
      }

      @Override
      protected Object clone() throws CloneNotSupportedException
      {
        // Object.clone copies the fields shallowly. The strings are shared, which is harmless
        // because strings are immutable.
        return super.clone();
      }
    }
}
