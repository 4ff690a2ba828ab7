/*
 * Drives a home screen made of an account card, four new-content buttons, a list of navigation
 * items and a status bar. It places these in either a portrait scroll view or a landscape layout
 * and sizes them from display metrics and dimension resources. onCreateView inflates and wires
 * everything once. Later, onConfigurationChanged moves the same card views between the two sets of
 * containers and reruns the matching layout method. Account data from activity.activeAccount feeds
 * updateAccountInfo, updateItems and updateDesktopUpsell, which choose quota alerts, calls to
 * action, enabled list items and the upsell banner. Background results reach the views through
 * uiHandler messages and posted runnables, and the receivers registered in onCreateView are
 * unregistered in onDestroy.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.announcements.AnnouncementDrawableIds;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.announcements.DrawableResources;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.market.offers.MarketHelper;
import com.evernote.config.ReleaseProperties;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.ActionMenuInflater;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.MenuPopupHelper;
import com.evernote.ui.actionbar.FragmentActionMenu;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.QuotaInfo;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.widget.EvernoteBanner;
import com.evernote.ui.widget.ViewClickCallback;
import com.evernote.util.Branding;
import com.evernote.util.DeviceUtils;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.SystemUtils;
import com.evernote.util.TimeConverter;

public class HomeFragment extends EvernoteFragment {

    static final org.a.a.m LOG = com.evernote.logging.LoggerFactory.getLogger(HomeFragment.class.getSimpleName());

    /**
     * While this is negative, updateAnnounceBadge starts an AnnouncementCountThread. Once it is
     * zero or more, it posts an AnnouncementRefreshRunnable to uiHandler instead.
     */
    protected int announceReady = -1;
    /**
     * Holds the last positive count that setAnnounceCount animated. It starts at -1, so the first
     * positive count always differs and triggers the animation. The help action also checks it
     * (greater than 0) when it opens the announcement list.
     */
    protected int lastAnnounceCount = -1;
    /**
     * Becomes true when a new count is animated and false when the count drops to zero or a new
     * help item is attached. A repeat of the same count returns early while it is true.
     */
    protected boolean badgeShown;

    /**
     * Used in portrait. homeActionsListLandscape is used in landscape, and both lists share one
     * itemAdapter and one click listener.
     */
    HomeFragmentList homeActionsList;
    private View newNoteButton;
    private View snapshotButton;
    private View newAudioButton;
    private View newAttachmentButton;

    private ViewGroup topRow;
    private ViewGroup bottomRow;

    private View accountInfoView;
    private View buttonsCardView;

    private RelativeLayout rootLayout;
    private LinearLayout accountArea;
    private LinearLayout signedInUserArea;
    private TextView signedInUserText;
    private ImageView signedInUserIcon;
    private TextView setupUserText;
    private View rightOverlay;
    private FrameLayout accountInfoContainer;
    private FrameLayout buttonsCardContainer;
    private FrameLayout listSettingsContainer;
    private TextView testBuildText;
    ScrollView portraitScrollView;
    private ViewGroup landscapeLayout;
    HomeFragmentList homeActionsListLandscape;
    private FrameLayout accountInfoLandscape;
    private FrameLayout buttonsCardLandscape;
    private FrameLayout listSettingsLandscape;
    private TextView testBuildLandscapeText;
    private View configItemView;
    private TextView configText;
    ImageView configOverflow;
    private TextView minProgressText;
    private TextView maxProgressText;
    private TextView cycleResetsText;
    private ProgressBar usageProgressBar;
    private ViewGroup accountActionArea;
    private TextView callToActionText;
    private TextView callToActionDescText;
    String callToActionTarget;
    private View spacerView;

    private View titleView;

    protected String statusMessage;
    protected ActionItem helpMenuItem;
    protected ActionMenu accountMenu;

    protected ActionMenu settingsMenu;
    protected MenuPopupHelper accountPopupMenu;
    protected MenuPopupHelper overflowMenu;

    /**
     * Each listener below gets this fragment in its constructor so it can call back into the
     * package-visible members.
     */
    private ViewClickCallback desktopBannerClickListener = new DesktopUpsellClickListener(this);
    private ViewClickCallback setupBannerClickListener = new SetupUpsellClickListener(this);
    EvernoteBanner desktopUpsellBanner;

    private BroadcastReceiver logoutReceiver = new LogoutDoneReceiver(this);
    private BroadcastReceiver refreshReceiver = new RefreshHomeReceiver(this);
    private BroadcastReceiver announcementReceiver = new AnnouncementReceiver(this);
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new HomePrefChangeListener(this);
    private View.OnClickListener itemClickListener = new HomePanelClickListener(this);
    private ActionBarMenuListener menuActionListener = new ActionBarMenuListener(this, (byte) 0);
    private View.OnClickListener viewClickListener = new HomeClickListener(this);

    /**
     * Created by createDialog(363). onDestroy cancels it and clears it so it is not cancelled a
     * second time.
     */
    private ProgressDialog signOutProgressDialog = null;
    /**
     * When true, the fragment lays out as portrait whatever the device orientation, uses
     * small_panel_width as the screen width and ignores configuration changes. newInstance sets
     * it, and onCreateView restores it from saved state.
     */
    private boolean fixedSizeMode = false;
    /**
     * Records whether usageProgressBar was inflated from the warning layout. updateAccountInfo
     * replaces the bar only when this flag flips.
     */
    private boolean quotaWarnState = false;
    /**
     * updateAccountInfo resets this to 0. showAlert then raises it to a level from 1 to 4 when
     * that level differs from the account's last recorded state.
     */
    int pendingAlertLevel;
    /**
     * Set in onCreateView when the shorter screen side is at least 360dp. It selects action bar
     * display options 3 instead of 0.
     */
    private boolean wideLayout = false;
    /**
     * Right-hand space in pixels beside the cards. It starts at hf_standard_peek_area and, in
     * large layouts, becomes the width left over after the buttons and list.
     */
    private int rightInset = 0;

    EvernoteSimpleStatusBar statusBar = null;
    private int unusedCounter = 0;

    HomeListAdapter itemAdapter = null;
    /**
     * Keyed by the ITEM_POS constants and filled once in onCreateView. updateItems only flips each
     * entry's enabled flag and then asks the adapter to rebuild its ids.
     */
    SparseArray<HomeListItem> itemsById = null;

    /**
     * Kept across recreation through SI_LOGOUT_IN_PROGRESS. While it is set, onPause dismisses the
     * signing-out dialog 363.
     */
    boolean logoutInProgress = false;

    /**
     * Set by onStart. It lets onPause remove the preference listener only once per start, and only
     * when an account was there to add it to.
     */
    private boolean prefsObserving = false;

    String logTag = "HomeFragment";
    static final int LOGOUT_PRIO = 1;

    /**
     * Held for all of onDestroy, so receiver and dialog teardown and the super call run as one
     * block.
     */
    final private Object syncLock = new Object();

    /**
     * Item ids that updateMenuItems looks up in settingsMenu to retitle or hide the list toggles.
     */
    private static final int MENU_ID_TOGGLE_PLACES = R.id.toggle_places;
    private static final int MENU_ID_TOGGLE_SKITCH = R.id.toggle_skitch;
    private static final int MENU_ID_TOGGLE_SNOTE = R.id.toggle_snote;

    // item ids in the action list
    private static final int ITEM_POS_NOTES = 0;
    private static final int ITEM_POS_NOTEBOOKS = 1;
    private static final int ITEM_POS_TAGS = 2;
    private static final int ITEM_POS_PLACES = 3;
    private static final int ITEM_POS_SKITCH = 4;
    private static final int ITEM_POS_SNOTE = 5;
    /**
     * PREMIUM and MARKET are enabled by updateItems from account privilege and market service
     * state, not by the show-all toggles.
     */
    private static final int ITEM_POS_PREMIUM = 6;
    private static final int ITEM_POS_MARKET = 7;
    private static final int ITEM_POS_EXPLORE = 8;

    // default starting point for the list.
    int defaultSelectedItem = ITEM_POS_TAGS;

    private static HomeFragment create() {
        return new HomeFragment();
    }

    /**
     * fixedSizeMode set here applies to this instance only. A recreated fragment reads it back
     * from SI_IS_FIXED_SIZE_MODE in onCreateView.
     */
    public static HomeFragment newInstance(boolean fixedSizeMode) {
        HomeFragment homeFragment = create();
        homeFragment.fixedSizeMode = fixedSizeMode;
        return homeFragment;
    }

    int whiteGreyColor;
    int marketItemTextColor;
    int marketTintColor;
    /**
     * Handles message codes 2 (home counts), 3 (sync progress) and 11 (sent from onResume and
     * onFragmentReady), plus the delayed runnables posted by this class.
     */
    Handler uiHandler = new HomeFragmentHandler(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These colors are read once from the application context and cached in fields for the
        // rest of the fragment's life.
        Resources resources = Evernote.getAppContext().getResources();
        whiteGreyColor = resources.getColor(R.color.en_white_grey);
        marketItemTextColor = resources.getColor(R.color.home_market_item_text_color);
        marketTintColor = resources.getColor(R.color.home_market_tint_color);
    }

    /**
     * Refreshes the account popup: the usage bar and labels, the renewal line, the user icon, and
     * at most one call to action and header alert. It only touches views created by
     * setupAccountMenu and onCreateView.
     */
    final void updateAccountInfo() {
        // Returns before the fragment is ready or when there is no account, because every step
        // below reads the account and the popup views.
        if (!isFragmentReady() || activity.activeAccount == null) {
            return;
        }

        QuotaInfo accountInfo = UiHelper.getAccountInfo(activity.activeAccount);
        // invalidada ends up true only when the warning state changes. For example, if the old
        // state was false and usage is 80%, it becomes true and the warning bar is swapped in. If
        // the old state was true and usage is 40%, it keeps true and the normal bar returns. If
        // the old state was false and usage is 40%, it stays false and nothing is re-inflated.
        boolean invalidada = quotaWarnState;
        int usagePercent = accountInfo.getUsagePercent();
        int progressLayoutId;
        int progressTextResourceId;
        // The bar switches to its warning style at 75% usage, the same threshold used by the quota
        // call to action below.
        if (usagePercent >= 75) {
            progressTextResourceId = R.color.white;
            invalidada = !this.quotaWarnState;
            progressLayoutId = R.layout.dropdown_account_info_warn_pd;
            this.quotaWarnState = true;
        } else {
            this.quotaWarnState = false;
            progressTextResourceId = R.color.ics_account_info_normal;
            progressLayoutId = R.layout.dropdown_account_info_pd;
        }

        if (invalidada) {
            // The replacement bar goes back at the same child index, so it keeps its place among
            // its siblings in the popup.
            ViewGroup viewGroup = (ViewGroup) usageProgressBar.getParent();
            int index = viewGroup.indexOfChild(usageProgressBar);
            viewGroup.removeView(usageProgressBar);
            usageProgressBar = (ProgressBar) getLayoutInflater(null).inflate(progressLayoutId, viewGroup, false);
            viewGroup.addView(usageProgressBar, index);
        }
        usageProgressBar.setProgress(usagePercent);

        String usageString = activity.getString(R.string.quota_size);
        String sizeString = SystemUtils.formatSizeDecimal(accountInfo.uploadLimit);
        maxProgressText.setText(sizeString);
        // quota_size is a format string that receives the uploaded amount converted by
        // QuotaInfo.toMegabytes. The upload limit is shown separately as a decimal size.
        usageString = String.format(usageString, QuotaInfo.toMegabytes(accountInfo.uploaded));
        minProgressText.setText(usageString);
        int todoColor = getRes().getColor(progressTextResourceId);
        minProgressText.setTextColor(todoColor);

        long now = System.currentTimeMillis();
        int remainingDaysOfPremium;
        // Whole days until premiumExpiration, truncated by integer division. For example, 10.6
        // days ahead gives 10. An expiration of zero or less is treated as 0 days.
        if (accountInfo.premiumExpiration > 0) {
            remainingDaysOfPremium = (int) ((accountInfo.premiumExpiration - now) / TimeConverter.daysToMillis(1));
        } else {
            remainingDaysOfPremium = 0;
        }

        // The reset line is hidden when the day count is negative or more than 31 days away.
        if (remainingDaysOfPremium < 0 || remainingDaysOfPremium > 31) {
            cycleResetsText.setVisibility(View.GONE);
        } else {
            String resetsText;
            if (activity.activeAccount.isAboveNormalPrivilege() && activity.activeAccount.isPremiumRecurring()) {
                todoColor = R.plurals.quota_renews;
            } else {
                todoColor = R.plurals.quota_resets;
            }

            // The same day count picks the plural form and fills the format. For example, 1 day
            // selects the singular string.
            resetsText = String.format(getRes().getQuantityString(todoColor, remainingDaysOfPremium), remainingDaysOfPremium);
            cycleResetsText.setText(resetsText);
        }

        // now is reused to hold the milliseconds until premiumStop. A past stop time gives 0 days.
        now = accountInfo.premiumStop - now;
        int numberOfDaysLeftOfBilling;
        if (now > 0) {
            numberOfDaysLeftOfBilling = (int) (now / TimeConverter.daysToMillis(1));
        } else {
            numberOfDaysLeftOfBilling = 0;
        }

        updateUsername();
        pendingAlertLevel = 0;

        // Above-normal privilege shows the badge icon. A call to action below may replace it with
        // an alert icon.
        todoColor = activity.activeAccount.isAboveNormalPrivilege() ? R.drawable.ic_badge : R.drawable.ic_user;
        signedInUserIcon.setImageResource(todoColor);

        boolean isPremiumRecurring = activity.activeAccount.isPremiumExtendable();
        String quotaText = String.format(activity.getString(R.string.percentage_allowance_used), usagePercent);

        // The action area starts hidden and only a matching branch shows it. The first matching
        // branch wins, so a premium account at 96% still gets the premium quota offer rather than
        // the go-premium one.
        setAccountInfoVisibility(View.GONE);
        if (accountInfo.premium) {
            // For example, an extendable premium account whose premiumStop is 2 days away gets the
            // extend offer with "expires in days" formatted with 2. At 0 days it shows the
            // expires-today text instead.
            if (isPremiumRecurring && numberOfDaysLeftOfBilling <= 3) {
                String titleText = numberOfDaysLeftOfBilling == 0
                        ? activity.getString(R.string.expires_today)
                        : String.format(
                        activity.getString(R.string.expires_in_days),
                        numberOfDaysLeftOfBilling
                );
                showCallToAction(
                        DeviceUtils.isTablet(activity) ? R.drawable.ic_badge_alert_2_dk : R.drawable.ic_badge_alert_2,
                        R.string.extend_premium_title,
                        titleText,
                        "acctInfoMainPanelPremiumExpiring");
            } else if (usagePercent >= 75) {
                showCallToAction(
                        DeviceUtils.isTablet(activity) ? R.drawable.ic_badge_alert_1_dk : R.drawable.ic_badge_alert_1,
                        R.string.get_1gb_more,
                        quotaText,
                        "acctInfoMainPanelQuota");
            }
        } else if (accountInfo.premiumStop != -1L) {
            showPremiumExpiredAlert(
                    DeviceUtils.isTablet(activity) ? R.drawable.ic_badge_alert_2_dk : R.drawable.ic_badge_alert_2,
                    "acctInfoMainPanelPremiumExpired"
            );
            showAlertFromResource(R.string.premium_expired, 4, accountInfo.lastAccountState);
        } else if (usagePercent >= 95) {
            showCallToAction(
                    DeviceUtils.isTablet(activity) ? R.drawable.ic_user_alert_1_dk : R.drawable.ic_user_alert_1,
                    R.string.go_premium,
                    quotaText,
                    "acctInfoMainPanelQuota");
            showAlertFromResource(R.string.approaching_monthly_allowance, 3, accountInfo.lastAccountState);
        } else if (usagePercent >= 75) {
            showCallToAction(
                    DeviceUtils.isTablet(activity) ? R.drawable.ic_user_alert_1_dk : R.drawable.ic_user_alert_1,
                    R.string.go_premium,
                    quotaText,
                    "acctInfoMainPanelQuota");
            showAlert(quotaText, 2, accountInfo.lastAccountState);
        } else if (usagePercent >= 50) {
            // An icon id of -1 fails the positive check in showCallToAction, so the current user
            // icon is kept at the 50% level.
            showCallToAction(
                    -1,
                    R.string.go_premium,
                    quotaText,
                    "acctInfoMainPanelQuota");
            showAlert(quotaText, 1, accountInfo.lastAccountState);
        }
    }

    /**
     * Sets the name label to the display name, the username or the default username string, in
     * that order of preference. It also switches to setup styling when the account still has a
     * one-click set-password URL.
     */
    final void updateUsername() {
        String defaultName = activity.getString(R.string.username);
        String displayName = defaultName;
        boolean setup = false;
        if (activity.activeAccount != null) {
            displayName = getDisplayName();
            if (displayName == null) {
                displayName = defaultName;
            }
            // A non-null set-password URL marks an account whose setup is unfinished.
            // updateDesktopUpsell uses the same test.
            setup = (activity.activeAccount.getOneClickSetPasswordUrl() != null);
        }

        signedInUserText.setText(displayName);

        if (setup) {
            setupUserText.setVisibility(View.VISIBLE);
            signedInUserText.setTextAppearance(activity, R.style.home_ab_accountinfo_setup);
        } else {
            setupUserText.setVisibility(View.GONE);
            signedInUserText.setTextAppearance(activity, R.style.home_ab_accountinfo_name);
        }
    }

    /**
     * Returns the display username, falling back to the username. It returns null only when both
     * are empty, and an empty string when there is no account.
     */
    private String getDisplayName() {
        String displayName = "";
        if (activity.activeAccount != null) {
            displayName = activity.activeAccount.getDisplayUsername();
            if (TextUtils.isEmpty(displayName)) {
                displayName = activity.activeAccount.getUsername();
                return (TextUtils.isEmpty(displayName)) ? null : displayName;
            }
        }

        return displayName;
    }

    private void showAlertFromResource(int textId, int alertLevel, int warnLevel) {
        showAlert(activity.getString(textId), alertLevel, warnLevel);
    }

    /**
     * Writes the alert text over the username label in the alert style, but only when this level
     * differs from warnLevel. For example, level 2 against a stored state of 2 leaves the name
     * shown and pendingAlertLevel at 0.
     */
    private void showAlert(String text, int alertLevel, int warnLevel) {
        if (alertLevel != warnLevel) {
            signedInUserText.setTextAppearance(activity, R.style.home_ab_accountinfo_name_alert);
            signedInUserText.setText(text);
            pendingAlertLevel = alertLevel;
        }
    }

    /**
     * The spacer and the action area are always shown or hidden together.
     */
    private void setAccountInfoVisibility(int visibility) {
        spacerView.setVisibility(visibility);
        accountActionArea.setVisibility(visibility);
    }

    private void showPremiumExpiredAlert(int icon, String target) {
        showCallToAction(
                icon,
                R.string.go_premium_btn,
                activity.getString(R.string.subscription_expired_title),
                target);
    }

    /**
     * Fills and shows the action area of the account popup and records the target string for its
     * click. Business accounts return immediately, so the area stays hidden as updateAccountInfo
     * left it.
     */
    private void showCallToAction(int iconResId, int ctaTextResId, String descText, String target) {

        if (activity.activeAccount != null && activity.activeAccount.isUserBusiness2()) {
            return;
        }
        // Only positive resource ids replace the icon, so -1 keeps whatever updateAccountInfo set.
        if (iconResId > 0) {
            signedInUserIcon.setImageResource(iconResId);
        }

        this.setAccountInfoVisibility(View.VISIBLE);
        accountActionArea.setOnClickListener(viewClickListener);
        callToActionText.setText(ctaTextResId);
        callToActionDescText.setText(descText);
        // Kept in a package-visible field next to the click listener attached above.
        callToActionTarget = target;
    }

    /**
     * Builds the account popup anchored on signedInUserArea and inflates its content view. It must
     * run after onCreateView has found that view, and before any updateAccountInfo, which writes
     * to the views looked up here.
     */
    private void setupAccountMenu() {
        accountMenu = new FragmentActionMenu(this, this.menuActionListener);
        new ActionMenuInflater(this.activity.getApplicationContext()).inflate(R.menu.account, this.accountMenu);
        accountPopupMenu = new MenuPopupHelper(getHostActivity(), this.accountMenu, this.signedInUserArea, true);
        int accountPopupMenuSize = getHostActivity().getResources().getDimensionPixelSize(R.dimen.prefAccountPopMenuWidth);
        accountPopupMenu.setWidth(accountPopupMenuSize);

        View accountInfoPopup = getHostActivity().getLayoutInflater().inflate(R.layout.dropdown_account_info, null);
        minProgressText = (TextView) accountInfoPopup.findViewById(R.id.min_progress);
        maxProgressText = (TextView) accountInfoPopup.findViewById(R.id.max_progress);
        usageProgressBar = (ProgressBar) accountInfoPopup.findViewById(R.id.usage_progress_bar);
        cycleResetsText = (TextView) accountInfoPopup.findViewById(R.id.cycle_resets_txt);
        // The freshly inflated popup is treated as holding the normal bar, so the next
        // updateAccountInfo swaps in the warning bar if usage is already at 75% or more.
        quotaWarnState = false;
        spacerView = accountInfoPopup.findViewById(R.id.spacer);
        accountActionArea = (ViewGroup) accountInfoPopup.findViewById(R.id.account_action_area);
        callToActionText = (TextView) accountInfoPopup.findViewById(R.id.call_to_action);
        callToActionDescText = (TextView) accountInfoPopup.findViewById(R.id.call_to_action_desc);
        callToActionTarget = "";
        accountPopupMenu.setContentView(accountInfoPopup);
        accountPopupMenu.setAnimationStyle(R.style.Animation_OverflowTop);
    }

    /**
     * The overflow menu is anchored to configOverflow, so this needs the config item inflated
     * first.
     */
    private void setupHomeMenu() {
        settingsMenu = new FragmentActionMenu(this, menuActionListener);
        new ActionMenuInflater(activity.getApplicationContext()).inflate(R.menu.home_list_settings, settingsMenu);
        overflowMenu = new MenuPopupHelper(getHostActivity(), settingsMenu, configOverflow, true);
    }

    /**
     * Needs an active account and settingsMenu. Titles switch between hide and show wording. The
     * SKITCH toggle appears only when the account records more than zero skitches. The SNOTE
     * toggle also requires the public interface to be available.
     */
    final void updateMenuItems() {
        AccountInfo activeAccount = activity.activeAccount;
        ActionItem places = settingsMenu.getItem(MENU_ID_TOGGLE_PLACES);
        places.setTitle(activeAccount.isPlacesItemEnabled() ? R.string.hide_places : R.string.show_places);

        ActionItem skitches = settingsMenu.getItem(MENU_ID_TOGGLE_SKITCH);
        FeatureAvailability.isAlwaysAvailable();
        if (activeAccount.getIntPrefByKey("NUMBER_OF_SKITCHES") > 0) {
            skitches.setShown(true);
            skitches.setTitle(activeAccount.isSkitchItemEnabled() ? R.string.hide_skitches : R.string.show_skitches);
        } else {
            skitches.setShown(false);
        }

        ActionItem snotes = settingsMenu.getItem(MENU_ID_TOGGLE_SNOTE);
        if (FeatureAvailability.isPublicInterfaceAvailable() && activeAccount.getIntPrefByKey("NUMBER_OF_SNOTES") > 0) {
            snotes.setShown(true);
            snotes.setTitle(activeAccount.isSnoteItemEnabled() ? R.string.hide_snotes : R.string.show_snotes);
        } else {
            snotes.setShown(false);
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        // statusBar is assigned in onCreateView, which runs before onStart. Its refresh runnable
        // is delayed by 200 ms.
        statusBar.postDelayed(new StatusBarRefreshRunnable(this), 200);

        if (activity.activeAccount != null) {
            activity.activeAccount.addPrefsListener(prefsChangeListener);
        }

        // Set even without an account. onPause checks the account again before removing the
        // listener.
        prefsObserving = true;

    }

    /**
     * Shows the video icon on the attachment button when video capture is available for this
     * account, and the attachment icon otherwise.
     */
    private void updateAttachmentIcon() {

        if (FeatureAvailability.isFeatureAvailable(activity, FeatureType.VIDEO_CAPTURE, activity.activeAccount)) {
            ImageView btnNewAttachmentTxt = (ImageView) newAttachmentButton.findViewById(R.id.btn_new_attachment_txt);
            btnNewAttachmentTxt.setImageResource(R.drawable.ic_home_video);
        } else {
            ImageView btnNewAttachmentTxt = (ImageView) newAttachmentButton.findViewById(R.id.btn_new_attachment_txt);
            btnNewAttachmentTxt.setImageResource(R.drawable.ic_home_attachment);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Message 11 is sent only when some account is active or known to the activity. Otherwise
        // the early return is only logged.
        if (AccountManager2.getInstance().hasActiveAccount() || activity.activeAccount != null) {
            uiHandler.sendEmptyMessage(11);
        } else {
            LOG.a((Object) "onResume() - returning early because not logged in yet");
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

        if (prefsObserving && activity.activeAccount != null) {
            activity.activeAccount.removePrefsListener(prefsChangeListener);
            prefsObserving = false;
        }
        // When lifecycleState is 0 and a logout is running, the signing-out progress dialog 363 is
        // dismissed through the activity.
        if (lifecycleState == 0 && logoutInProgress) {
            activity.dismissDialog(363);
        }
    }

    @Override
    public final void onStop() {
        // The account popup is dismissed before the fragment stops, so it is not left showing
        // while the fragment is stopped.
        if (accountPopupMenu != null) {
            accountPopupMenu.dismiss();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        synchronized (syncLock) {
            try {
                // Any exception from stopping sync, unregistering receivers or cancelling the
                // dialog is swallowed below, so super.onDestroy still runs.
                EvernoteSimpleStatusBar.onSyncStopped();
                unregisterReceivers();

                if (signOutProgressDialog != null) {
                    signOutProgressDialog.cancel();
                    signOutProgressDialog = null;
                }
            } catch (Exception e) {
                // swallow the exception
            }
            super.onDestroy();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SI_IS_FIXED_SIZE_MODE", fixedSizeMode);

        // Only a true flag is written. The reader in onCreateView defaults to false when the key
        // is missing.
        if (logoutInProgress) {
            outState.putBoolean("SI_LOGOUT_IN_PROGRESS", logoutInProgress);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final Dialog createDialog(int id) {
        switch (id) {
            case 361:
                int messageId = 0;
                // The stronger sign-out warning is chosen when any note is unsynced or the account
                // has synced shortcuts. This reads the active account, so it assumes one exists.
                if (NoteGroupCursor.countUnsyncedNotes(activity) > 0 || activity.activeAccount.hasShortcutsSynced()) {
                    messageId = R.string.sign_out_conf_unsync_notes;
                } else {
                    messageId = R.string.sign_out_conf;
                }
                return new AlertDialog.Builder(activity)
                        .setTitle(R.string.sign_out)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.yes, new LogOutConfirmListener(this))
                        .setNegativeButton(R.string.no, new SignOutDialogListener(this)).create();

            case 363:
                // The signing-out dialog is indeterminate and cannot be cancelled by back or
                // outside touch. The field keeps a handle so onDestroy can cancel it.
                signOutProgressDialog = new ProgressDialog(activity);
                signOutProgressDialog.setMessage(activity.getString(R.string.signing_out));
                signOutProgressDialog.setIndeterminate(true);
                signOutProgressDialog.setCancelable(false);
                signOutProgressDialog.setCanceledOnTouchOutside(false);
                return signOutProgressDialog;

            case 362:
                return new AlertDialog.Builder(activity).setTitle(R.string.sync_started)
                        .setMessage(activity.getString(R.string.sync_welcome))
                        .setPositiveButton(R.string.ok, new LogOutCancelListener(this)).create();
        }
        return super.createDialog(id);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefixes the tag with the activity name, for example "X::HomeFragment". getName returns
        // this value.
        logTag = activity.getActivityName() + "::" + logTag;
    }

    @Override
    public final void onActionBarConfigured(ActionBarConfig actionBar) {
        // wideLayout chooses display option value 3 instead of 0. The icon and overflow button are
        // always off and navigation mode is 1.
        actionBar.setDisplayOptions(wideLayout ? 3 : 0)
                .setShowIcon(false).setShowOverflowButton(false)
                .setNavigationMode(1);
        actionBar.setThemeStyle(R.style.ENActionBar);
    }

    @Override
    public final View createHeaderView(ViewGroup parent) {

        // The title view is inflated once and reused. Before an account exists, this returns null.
        if (titleView == null && activity.activeAccount != null) {

            titleView = activity.getLayoutInflater().inflate(R.layout.en_title_layout, parent, false);

            // When the branding check for the active account passes, the default title logo is
            // replaced with the alternate drawable.
            if (Branding.isEvernoteChina(activity.activeAccount)) {
                ((ImageView) titleView.findViewById(R.id.main_icon)).setImageResource(R.drawable.en_ab_logo_text_yxbj);
            }
        }

        return titleView;
    }

    @Override
    public final int getActionBarFlags() {
        // Returns the menu resource for this fragment's action bar.
        return R.menu.home_fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A recreated fragment takes fixedSizeMode from saved state rather than from the instance
        // newInstance configured.
        if (savedInstanceState != null) {
            fixedSizeMode = savedInstanceState.getBoolean("SI_IS_FIXED_SIZE_MODE");
        }

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.home_layout, container, false);

        portraitScrollView = (ScrollView) layout.findViewById(R.id.portrait_layout);
        landscapeLayout = (ViewGroup) layout.findViewById(R.id.landscape_layout);
        rootLayout = (RelativeLayout) layout.findViewById(R.id.root);

        testBuildText = (TextView) layout.findViewById(R.id.test_build);
        testBuildLandscapeText = (TextView) layout.findViewById(R.id.test_build_landscape);
        String testBuild = ReleaseProperties.getInstance(Evernote.getAppContext()).getRawProperty("testBuild");
        // Any non-empty testBuild property shows the test-build label in both layouts.
        if (!TextUtils.isEmpty(testBuild)) {
            testBuildText.setVisibility(View.VISIBLE);
            testBuildLandscapeText.setVisibility(View.VISIBLE);
        }

        // The account card, buttons card and config item are inflated without a parent. Each is
        // attached to only one container at a time, chosen by orientation, so it can be moved
        // later.
        accountInfoView = inflater.inflate(R.layout.account_info_card, null);
        accountArea = (LinearLayout) accountInfoView.findViewById(R.id.account_area);
        signedInUserArea = (LinearLayout) accountInfoView.findViewById(R.id.signed_in_user_area);
        signedInUserText = (TextView) accountInfoView.findViewById(R.id.signed_in_user);
        signedInUserIcon = (ImageView) accountInfoView.findViewById(R.id.signed_in_user_icon);
        setupUserText = (TextView) accountInfoView.findViewById(R.id.setup_user);

        accountInfoContainer = (FrameLayout) layout.findViewById(R.id.account_info_card);
        accountInfoLandscape = (FrameLayout) layout.findViewById(R.id.account_info_card_landscape);

        rightOverlay = layout.findViewById(R.id.right_overlay);

        // Decoding the tiled noise background can run out of memory. The error is logged and the
        // overlay keeps its default background.
        try {
            Bitmap origBitmap = BitmapFactory.decodeResource(getRes(), R.drawable.bg_noise);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getRes(), origBitmap);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            rightOverlay.setBackgroundDrawable(bitmapDrawable);
        } catch (OutOfMemoryError error) {
            LOG.b("out of memory while setting tiled background", error);
        }

        buttonsCardView = inflater.inflate(R.layout.home_buttons_card, null);
        topRow = (ViewGroup) buttonsCardView.findViewById(R.id.top_row);
        bottomRow = (ViewGroup) buttonsCardView.findViewById(R.id.bottom_row);
        newNoteButton = buttonsCardView.findViewById(R.id.btn_new_note);
        snapshotButton = buttonsCardView.findViewById(R.id.btn_snapshot);
        newAudioButton = buttonsCardView.findViewById(R.id.btn_new_audio);
        newAttachmentButton = buttonsCardView.findViewById(R.id.btn_new_attachment);

        buttonsCardContainer = (FrameLayout) layout.findViewById(R.id.buttons_card);
        buttonsCardLandscape = (FrameLayout) layout.findViewById(R.id.buttons_card_landscape);

        homeActionsList = (HomeFragmentList) layout.findViewById(R.id.home_actions_list);
        homeActionsListLandscape = (HomeFragmentList) layout.findViewById(R.id.home_actions_list_landscape);
        listSettingsContainer = (FrameLayout) layout.findViewById(R.id.list_settings);
        listSettingsLandscape = (FrameLayout) layout.findViewById(R.id.list_settings_landscape);

        configItemView = inflater.inflate(R.layout.home_config_item, null);
        configText = (TextView) configItemView.findViewById(R.id.config_text);
        configOverflow = (ImageView) configItemView.findViewById(R.id.config_overflow);

        int orientation;
        // In fixedSizeMode the layout is always portrait, whatever the real configuration.
        if (!fixedSizeMode) {
            orientation = activity.getResources().getConfiguration().orientation;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // Decide if the window is wide enough for expanded text.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The shorter display side is converted to dp. For example, 720x1280 pixels at density 2
        // gives 360dp, which enables wideLayout. 600 pixels at density 2 gives 300dp and leaves it
        // off.
        int screenWidth = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        double dp = (1.0 * screenWidth) / metrics.density;
        if (dp >= 360) {
            wideLayout = true;
        }

        // Only one of the two layouts is visible, and the shared card views go into that layout's
        // containers.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitScrollView.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            accountInfoLandscape.addView(accountInfoView);
            buttonsCardLandscape.addView(buttonsCardView);
            listSettingsLandscape.addView(configItemView);
        } else { //Default case is portrait.
            portraitScrollView.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);

            accountInfoContainer.addView(accountInfoView);
            buttonsCardContainer.addView(buttonsCardView);
            listSettingsContainer.addView(configItemView);
        }

        statusBar = (EvernoteSimpleStatusBar) layout.findViewById(R.id.status_bar);

        itemsById = new SparseArray<HomeListItem>();
        // Every ITEM_POS id gets an entry here, which updateItems relies on because it calls
        // setEnabled on the looked-up items without a null check.
        itemsById.put(
                ITEM_POS_MARKET,
                new HomeListItem(this, ITEM_POS_MARKET, R.drawable.ic_home_list_market, R.string.market, false, false));
        itemsById.put(
                ITEM_POS_PREMIUM,
                new HomeListItem(this, ITEM_POS_PREMIUM, R.drawable.ic_home_list_premium, R.string.go_premium, false, false));

        itemsById.put(
                ITEM_POS_NOTES,
                new HomeListItem(this, ITEM_POS_NOTES, R.drawable.ic_home_list_notes, R.string.notes));
        itemsById.put(
                ITEM_POS_NOTEBOOKS,
                new HomeListItem(this, ITEM_POS_NOTEBOOKS, R.drawable.ic_home_list_notebooks, R.string.notebooks));
        itemsById.put(
                ITEM_POS_TAGS,
                new HomeListItem(this, ITEM_POS_TAGS, R.drawable.ic_home_list_tags, R.string.tags));
        itemsById.put(
                ITEM_POS_PLACES,
                new HomeListItem(this, ITEM_POS_PLACES, R.drawable.ic_home_list_places, R.string.places, false, true));
        itemsById.put(
                ITEM_POS_SKITCH,
                new HomeListItem(this, ITEM_POS_SKITCH, R.drawable.ic_home_list_skitch, R.string.skitches, false, true));
        itemsById.put(
                ITEM_POS_SNOTE,
                new HomeListItem(this, ITEM_POS_SNOTE, R.drawable.ic_home_list_snote, R.string.snotes, false, true));
        itemsById.put(
                ITEM_POS_EXPLORE,
                new HomeListItem(this, ITEM_POS_EXPLORE, R.drawable.ic_home_list_explore, R.string.feature_discovery_title, true, false));

        // One adapter serves both lists, so enabling an item in updateItems affects portrait and
        // landscape alike.
        itemAdapter = new HomeListAdapter(this, activity);
        homeActionsList.setAdapter(itemAdapter);
        homeActionsListLandscape.setAdapter(itemAdapter);

        homeActionsList.setOnItemClickListener(itemClickListener);
        homeActionsListLandscape.setOnItemClickListener(itemClickListener);

        desktopUpsellBanner = (EvernoteBanner) rootLayout.findViewById(R.id.desktop_upsell);
        // This runs before onFragmentReady, so the readiness guard in updateDesktopUpsell may
        // return without changing the banner at this point.
        updateDesktopUpsell();

        // registerReceivers also attaches click listeners to views found above. The two menu
        // setups need signedInUserArea and configOverflow. All three must therefore come after the
        // lookups.
        registerReceivers();
        setupAccountMenu();
        setupHomeMenu();

        if (savedInstanceState != null) {
            // If a logout was in progress and no account remains after recreation, the stale
            // signing-out dialog 363 is removed.
            if (savedInstanceState.getBoolean("SI_LOGOUT_IN_PROGRESS", false) && activity.activeAccount == null) {
                removeDialogSafely(363);
            }
        }

        // Heights are set before the layout methods, which then size widths and margins for the
        // chosen orientation.
        updateActionBarHeight();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscape();
        } else {
            layoutPortrait();
        }

        updateAttachmentIcon();
        return layout;
    }

    /**
     * Decides whether to show the banner and with which copy. An account with unfinished setup and
     * more than one note gets the setup offer until it is dismissed. Otherwise, an active
     * desktop-upsell check shows platform buttons until that banner is dismissed. Without Wi-Fi
     * nothing changes.
     */
    final void updateDesktopUpsell() {
        boolean setup;

        if (!isFragmentReady() || activity == null || activity.activeAccount == null) {
            return;
        }

        NetworkInfo wifi = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only a connected Wi-Fi network allows the banner to change. On other networks it keeps
        // its current visibility.
        if (wifi.isConnected()) {

            setup = (activity.activeAccount.getOneClickSetPasswordUrl() != null);

            if (setup) {
                if ((activity.activeAccount.getNumberOfNotes() > 1) && !activity.activeAccount.isSetupUpsellBannerDismissed()) {

                    // The title is made bold by spanning the whole builder before the description
                    // is appended, so only the title is bold.
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    text.append(getString(R.string.upsell_desktop_synced_setup));
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.append(" ").append(getString(R.string.upsell_desktop_synced_setup_desc));

                    desktopUpsellBanner.setDescriptionCharSequence(text);
                    desktopUpsellBanner.setButtons(activity.getString(R.string.setup_account), null);
                    desktopUpsellBanner.setBannerClickListener(setupBannerClickListener);
                    desktopUpsellBanner.setImage(0);
                    // Marking the setup banner as seen makes a later desktop upsell use the
                    // setup-done wording.
                    activity.activeAccount.markSetupUpsellBannerSeen();

                    desktopUpsellBanner.setVisibility(View.VISIBLE);
                } else {
                    LOG.a((Object) ("hiding upsell - user is not setup, number of notes: "
                            + activity.activeAccount.getNumberOfNotes()
                            + ", dismissed: "
                            + activity.activeAccount.isSetupUpsellBannerDismissed()));
                    desktopUpsellBanner.setVisibility(View.GONE);
                }
            } else if (activity.activeAccount.isDesktopUpsellCheckActive()) {
                if (!activity.activeAccount.isDesktopUpsellBannerDismissed()) {

                    int upsellTitleStringRes = R.string.upsell_desktop_synced;
                    int upsellDescStringRes = R.string.upsell_desktop_synced_text;
                    // Accounts that saw the setup banner get the setup-done title and description
                    // instead of the default desktop copy.
                    if (activity.activeAccount.isSetupUpsellBannerSeen()) {
                        LOG.a((Object) "showing desktop upsell with setup complete messaging...");
                        upsellTitleStringRes = R.string.upsell_desktop_synced_setup_done;
                        upsellDescStringRes = R.string.upsell_desktop_synced_setup_done_desc;
                    }

                    SpannableStringBuilder text = new SpannableStringBuilder();
                    text.append(getString(upsellTitleStringRes));
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.append(" ").append(getString(upsellDescStringRes));
                    desktopUpsellBanner.setImage(R.drawable.ic_inline_laptop);
                    desktopUpsellBanner.setDescriptionCharSequence(text);
                    desktopUpsellBanner.setButtons(
                            activity.getString(R.string.upsell_i_use_mac),
                            activity.getString(R.string.upsell_i_use_windows));
                    desktopUpsellBanner.setBannerClickListener(desktopBannerClickListener);
                    desktopUpsellBanner.setVisibility(View.VISIBLE);
                } else {
                    // In this case the banner keeps whatever visibility it already had.
                    LOG.a((Object) "hiding upsell - user already dismissed it.");
                }
            } else {
                LOG.a((Object) "hiding upsell - user was already setup and the check for upsell returned false.");
                desktopUpsellBanner.setVisibility(View.GONE);
            }
        } else {
            LOG.a((Object) "can't upsell right now, no network...");
        }
    }

    /**
     * Returns the width in pixels left beside the home content. Tablets and narrow phones get
     * hf_standard_peek_area. Wider phones get the screen width minus the content width. For
     * example, with assumed values of an 800px screen, 8px spacing, 16px margin and 150px buttons
     * in portrait: 2*8 + 2*16 + 2*150 = 348, so the result is 452.
     */
    public static int getPeekAreaWidth(Context context) {
        Resources resources = context.getResources();
        int peekAreaWidth = (int) resources.getDimension(R.dimen.hf_standard_peek_area);
        if (!DeviceUtils.isTablet(context)) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (screenWidth >= resources.getDimension(R.dimen.hf_standard_width_cutoff)) {
                    // Each dimension is truncated to int before doubling, which matches how
                    // layoutPortrait computes the same widths.
                    peekAreaWidth = 2 * (int) resources.getDimension(R.dimen.hf_button_spacing);
                    peekAreaWidth += 2 * (int) resources.getDimension(R.dimen.hf_large_left_right_margin);
                    peekAreaWidth += 2 * (int) resources.getDimension(R.dimen.hf_large_button_width);
                    peekAreaWidth = screenWidth - peekAreaWidth;
                }
            } else {//Landscape
                // Landscape also subtracts the fixed list width, because the list sits beside the
                // buttons there.
                if (metrics.widthPixels >= resources.getDimension(R.dimen.hf_standard_width_cutoff_land)) {
                    peekAreaWidth = 2 * (int) resources.getDimension(R.dimen.hf_button_margin_land);
                    peekAreaWidth += 2 * (int) resources.getDimension(R.dimen.hf_large_button_dimen_land);
                    peekAreaWidth += 2 * (int) resources.getDimension(R.dimen.hf_button_spacing);
                    peekAreaWidth += (int) resources.getDimension(R.dimen.hf_large_listview_width_land);
                    peekAreaWidth = metrics.widthPixels - peekAreaWidth;
                }
            }
        }
        return peekAreaWidth;
    }

    /**
     * Sizes the portrait views. Narrow screens scale the side margin with width. Screens at or
     * above the cutoff get large buttons, and the leftover width goes to the right overlay, the
     * status bar spacer and the banner margin. Screens under hf_min_width keep only the top and
     * right margins of the account card.
     */
    private void layoutPortrait() {
        if (!isFragmentReady()) {
            return;
        }

        // While the account popup is open, the scroll view is returned to the top.
        if (accountPopupMenu != null && accountPopupMenu.isShowing()) {
            portraitScrollView.scrollTo(0, 0);
        }

        Resources resources = activity.getResources();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // fixedSizeMode lays out for the small panel width instead of the real display width.
        if (fixedSizeMode) {
            screenWidth = (int) resources.getDimension(R.dimen.small_panel_width);
        }
        int dp = (int) ((1.0 * screenWidth) / metrics.density);
        int spacingWidth = ((int) resources.getDimension(R.dimen.hf_button_spacing)) * 2;
        rightInset = (int) resources.getDimension(R.dimen.hf_standard_peek_area);

        LinearLayout.LayoutParams accountInfoLayoutParams = (LinearLayout.LayoutParams) accountInfoContainer.getLayoutParams();
        // When the action bar overlays the content, the account card is pushed down by the action
        // bar height.
        if (actionBarInOverlay) {
            accountInfoLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ab_height);
        } else {
            accountInfoLayoutParams.topMargin = 0;
        }
        accountInfoLayoutParams.rightMargin = rightInset;

        if (screenWidth >= resources.getDimension(R.dimen.hf_min_width)) {
            int buttonsMargin;
            int buttonWidth;
            int buttonHeight;
            if (screenWidth < resources.getDimension(R.dimen.hf_standard_width_cutoff)) {

                int sideMargin = (int) resources.getDimension(R.dimen.hf_standard_side_margin);
                // The margin grows by one density unit for every 10dp above 320dp, minus one,
                // using integer division. For example, 360dp gives 40*4/40 - 1 = 3 and 330dp gives
                // 0. Exactly 320dp gives -1, which subtracts one density unit from sideMargin.
                dp -= 320;
                // margin grows with the width above 320dp
                float marginScale = dp * 4 / 40 - 1;
                buttonsMargin = (int) (metrics.density * marginScale) + sideMargin;
                buttonWidth = (int) resources.getDimension(R.dimen.home_portrait_button_width);
                buttonHeight = (int) resources.getDimension(R.dimen.home_portrait_button_height);
            } else {

                buttonsMargin = (int) resources.getDimension(R.dimen.hf_large_left_right_margin);
                buttonWidth = (int) resources.getDimension(R.dimen.hf_large_button_width);
                buttonHeight = (int) resources.getDimension(R.dimen.home_portrait_button_height);

                // The leftover width becomes the right inset. For example, with assumed values of
                // a 1080px screen, 300px buttons, 40px margins and 32px spacing: 1080 - (600 + 80
                // + 32) = 368.
                int largetWidth = screenWidth - (buttonWidth * 2 + buttonsMargin * 2 + spacingWidth);
                rightOverlay.getLayoutParams().width = largetWidth;
                statusBar.setSpacerWidth(largetWidth);
                rightInset = largetWidth;
                RelativeLayout.LayoutParams adLayoutParams;
                // The banner's params are cast to RelativeLayout params. Any failure of that cast
                // or update is ignored, leaving the banner margin as it was.
                try {
                    adLayoutParams = (RelativeLayout.LayoutParams) desktopUpsellBanner.getLayoutParams();
                    adLayoutParams.rightMargin = largetWidth;
                } catch (Exception e) {
                    //do nothing
                }
            }

            accountInfoLayoutParams.rightMargin = rightInset + buttonsMargin;

            newNoteButton.getLayoutParams().width = buttonWidth;
            snapshotButton.getLayoutParams().width = buttonWidth;
            newAudioButton.getLayoutParams().width = buttonWidth;
            newAttachmentButton.getLayoutParams().width = buttonWidth;

            topRow.getLayoutParams().height = buttonHeight;
            bottomRow.getLayoutParams().height = buttonHeight;

            // The list spans two buttons, the spacing and one margin, so it lines up under the
            // button rows. The config item uses the same width.
            int listWidth = (buttonWidth * 2) + spacingWidth + buttonsMargin;
            homeActionsList.getLayoutParams().width = listWidth;
            configItemView.getLayoutParams().width = listWidth;

            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topRow.getLayoutParams();
            topLayoutParams.setMargins(
                    topLayoutParams.leftMargin,
                    topLayoutParams.topMargin,
                    rightInset + buttonsMargin,
                    topLayoutParams.bottomMargin);
            topRow.setLayoutParams(topLayoutParams);

            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomRow.getLayoutParams();
            bottomLayoutParams.setMargins(
                    bottomLayoutParams.leftMargin,
                    bottomLayoutParams.topMargin,
                    rightInset + buttonsMargin,
                    bottomLayoutParams.bottomMargin);
            bottomRow.setLayoutParams(bottomLayoutParams);

            // Only the left margin of the scroll view changes. Its other margins keep their
            // current values.
            RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) portraitScrollView.getLayoutParams();
            scrollLayoutParams.setMargins(
                    buttonsMargin,
                    scrollLayoutParams.topMargin,
                    scrollLayoutParams.rightMargin,
                    scrollLayoutParams.bottomMargin);
            portraitScrollView.setLayoutParams(scrollLayoutParams);

        }
    }

    /**
     * Sizes the landscape views. Narrow screens use the standard button dimensions. Screens at or
     * above the cutoff use square large buttons and a fixed list width, and send the leftover
     * width to the layout margin, the status bar spacer, the overlay and the banner.
     */
    private void layoutLandscape() {

        if (activity == null || lifecycleState == 0) {
            return;
        }

        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int buttonWidth;
        int buttonHeight;
        int buttonsMargin;

        rightInset = (int) resources.getDimension(R.dimen.hf_standard_peek_area);
        RelativeLayout.LayoutParams homeLayoutParams = (RelativeLayout.LayoutParams) landscapeLayout.getLayoutParams();
        if (actionBarInOverlay) {
            homeLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ab_height_land);
        } else {
            homeLayoutParams.topMargin = 0;
        }
        buttonsMargin = (int) resources.getDimension(R.dimen.hf_button_margin_land);
        if (displayMetrics.widthPixels < resources.getDimension(R.dimen.hf_standard_width_cutoff_land)) {

            buttonWidth = (int) resources.getDimension(R.dimen.hf_standard_button_dimen_land);
            buttonHeight = (int) resources.getDimension(R.dimen.hf_standard_button_height_dimen_land);

        } else { //Large size
            buttonWidth = (int) resources.getDimension(R.dimen.hf_large_button_dimen_land);

            int listViewWidth = (int) resources.getDimension(R.dimen.hf_large_listview_width_land);
            homeActionsListLandscape.getLayoutParams().width = listViewWidth;
            configItemView.getLayoutParams().width = listViewWidth;

            // The leftover width is the screen minus two spacings, two buttons, two margins and
            // the list. For example, with assumed values of 1280 - (16 + 2*200 + 2*24 + 300), the
            // result is 516.
            listViewWidth = (int) resources.getDimension(R.dimen.hf_button_spacing) * 2
                    + (buttonWidth * 2 + buttonsMargin * 2)
                    + listViewWidth;
            listViewWidth = displayMetrics.widthPixels - listViewWidth;

            homeLayoutParams = (RelativeLayout.LayoutParams) landscapeLayout.getLayoutParams();
            homeLayoutParams.setMargins(
                    homeLayoutParams.leftMargin,
                    homeLayoutParams.topMargin,
                    listViewWidth,
                    homeLayoutParams.bottomMargin);
            landscapeLayout.setLayoutParams(homeLayoutParams);

            statusBar.setSpacerWidth(listViewWidth);
            rightOverlay.getLayoutParams().width = listViewWidth;

            rightInset = listViewWidth;
            RelativeLayout.LayoutParams refreshParms;
            try {
                refreshParms = (RelativeLayout.LayoutParams) desktopUpsellBanner.getLayoutParams();
                refreshParms.rightMargin = listViewWidth;
                // Large landscape buttons are square. Both paths set the height so it is assigned
                // even when the banner update throws.
                buttonHeight = buttonWidth;
            } catch (Exception e) {
                buttonHeight = buttonWidth;
            }
        }

        // In the standard case this applies the peek-area inset. In the large case it repeats the
        // leftover width set above.
        homeLayoutParams.rightMargin = rightInset;

        newNoteButton.getLayoutParams().width = buttonWidth;
        snapshotButton.getLayoutParams().width = buttonWidth;
        newAudioButton.getLayoutParams().width = buttonWidth;
        newAttachmentButton.getLayoutParams().width = buttonWidth;
        topRow.getLayoutParams().height = buttonHeight;
        bottomRow.getLayoutParams().height = buttonHeight;

        // The button rows are shared with portrait, which gives them right margins. Those margins
        // are zeroed here, and spacing comes from the card's own margins instead.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) topRow.getLayoutParams();
        linearLayoutParams.rightMargin = 0;
        linearLayoutParams.leftMargin = 0;
        linearLayoutParams = (LinearLayout.LayoutParams) bottomRow.getLayoutParams();
        linearLayoutParams.rightMargin = 0;
        linearLayoutParams.leftMargin = 0;

        linearLayoutParams = (LinearLayout.LayoutParams) buttonsCardLandscape.getLayoutParams();
        linearLayoutParams.setMargins(
                buttonsMargin,
                linearLayoutParams.topMargin,
                buttonsMargin,
                linearLayoutParams.bottomMargin);
        buttonsCardLandscape.setLayoutParams(linearLayoutParams);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In fixedSizeMode the portrait layout built in onCreateView is kept, so the views are not
        // moved.
        if (fixedSizeMode) {
            return;
        }

        // Each shared view is removed from both containers first, because a view that still has a
        // parent cannot be added to another.
        accountInfoContainer.removeAllViews();
        accountInfoLandscape.removeAllViews();

        buttonsCardContainer.removeAllViews();
        buttonsCardLandscape.removeAllViews();

        listSettingsContainer.removeAllViews();
        listSettingsLandscape.removeAllViews();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitScrollView.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            accountInfoLandscape.addView(accountInfoView);
            buttonsCardLandscape.addView(buttonsCardView);
            listSettingsLandscape.addView(configItemView);

            layoutLandscape();
        } else {
            portraitScrollView.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);

            accountInfoContainer.addView(accountInfoView);
            buttonsCardContainer.addView(buttonsCardView);
            listSettingsContainer.addView(configItemView);

            layoutPortrait();
        }

        updateActionBarHeight();
    }

    /**
     * Sets the status bar and account area heights from dimensions for the current orientation.
     * Landscape also adds the element margin, and portrait resets it to 0. fixedSizeMode counts as
     * portrait.
     */
    private void updateActionBarHeight() {

        Resources resources = this.getRes();
        int dp48 = (int) resources.getDimension(R.dimen.home_portrait_ab_height);
        int dp88 = 0;

        int orientation;
        if (!fixedSizeMode) {
            orientation = getRes().getConfiguration().orientation;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dp48 = (int) resources.getDimension(R.dimen.home_landscape_ab_height);
            dp88 = (int) resources.getDimension(R.dimen.home_landscape_ab_spacing);
        }

        statusBar.getLayoutParams().height = dp48;
        FrameLayout.LayoutParams accountAreaLayoutParams = (FrameLayout.LayoutParams) accountArea.getLayoutParams();
        accountAreaLayoutParams.height = dp48;
        accountArea.setLayoutParams(accountAreaLayoutParams);

        statusBar.setLeftRightElementMargin(dp88);
    }

    /**
     * Does nothing until both the activity and the views from onCreateView exist, and an account
     * is active.
     */
    final void refreshAccount() {

        if (activity != null && accountArea != null) {
            if (activity.activeAccount != null) {
                updateAttachmentIcon();
                updateAccountInfo();
            }
        }
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.evernote.action.LOGOUT_DONE");
        // The logout receiver is registered with priority 1 for the LOGOUT_DONE action.
        intentFilter.setPriority(LOGOUT_PRIO);
        activity.registerReceiver(logoutReceiver, intentFilter);

        IntentFilter announceFilter = new IntentFilter();
        announceFilter.addAction("com.evernote.action.NEW_ANNOUNCEMENTS");
        announceFilter.addAction("com.evernote.action.ANNOUNCEMENTS_NEW_COUNT_CHANGE");
        activity.registerReceiver(announcementReceiver, announceFilter);

        IntentFilter refreshFilter = new IntentFilter("com.evernote.action.REFRESH_HOMEFRAGMENT");
        activity.registerReceiver(refreshReceiver, refreshFilter);

        // One shared click listener handles the account area, all four buttons, the setup link,
        // the root layout and the config controls.
        signedInUserArea.setOnClickListener(viewClickListener);
        newNoteButton.setOnClickListener(viewClickListener);
        snapshotButton.setOnClickListener(viewClickListener);
        newAudioButton.setOnClickListener(viewClickListener);
        newAttachmentButton.setOnClickListener(viewClickListener);
        setupUserText.setOnClickListener(viewClickListener);
        rootLayout.setOnClickListener(viewClickListener);
        configItemView.setOnClickListener(viewClickListener);
        configOverflow.setOnClickListener(viewClickListener);
    }

    /**
     * Each receiver is set to null after unregistering, so a repeated call skips it instead of
     * unregistering it twice.
     */
    private void unregisterReceivers() {
        if (logoutReceiver != null) {
            activity.unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }

        if (announcementReceiver != null) {
            activity.unregisterReceiver(announcementReceiver);
            announcementReceiver = null;
        }

        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public final boolean onActionBarItemSelected(ActionItem menu) {
        switch (menu.getItemId()) {
            case R.id.sync:
                // Each handled item returns true to mark the selection consumed. Unknown ids
                // return false.
                statusBar.startManualSync();
                return true;
            case R.id.settings:
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(activity, EvernotePreferenceActivity.class);
                tracker.trackEvent("ButtonClick", "HomeFragment", "settings", 0);
                startActivitySafely(settingsIntent);
                return true;
            case R.id.search:
                startSearch();
                return true;
            case R.id.hdr_btn_help:
                // When the announcement entry point is hidden, the help button opens the
                // announcement list, passing true when a positive count was last shown. Otherwise
                // it toggles feature discovery.
                if (FeatureAvailability.isAnnouncementsEntryPointHidden(activity)) {
                    if (lastAnnounceCount > 0) {
                        AnnouncementManager.openAnnouncementList(activity, true);
                    } else {
                        AnnouncementManager.openAnnouncementList(activity, false);
                    }
                } else {
                    activity.toggleFeatureDiscovery();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onActionBarMenuCreated(ActionMenu menu) {
        final ActionItem helpItem = menu.getItem(R.id.hdr_btn_help);
        if (helpItem != null && activity.activeAccount != null) {
            // The badge view is built only when the menu hands over a different help item.
            // badgeShown is reset so the new view shows the current count.
            if (helpMenuItem != helpItem) {
                badgeShown = false;
                helpMenuItem = helpItem;
                View badgeView = activity.getLayoutInflater().inflate(R.layout.announce_launch_badge, rootLayout,
                        false);
                ViewGroup.LayoutParams lp = ActionItem.createLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                badgeView.setLayoutParams(lp);
                helpItem.setView(badgeView);
                updateAnnounceBadge();
            }
        }
    }

    @Override
    protected final void startSearch() {
        Intent searchIntent = new Intent();
        // Search opens with CLEAR_TOP. Phones also get ALIGNMENT set to 1, which tablets leave
        // unset.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!DeviceUtils.isTablet(activity)) {
            searchIntent.putExtra("ALIGNMENT", 1);
        }
        searchIntent.setClass(activity, SearchActivity.class);
        startActivitySafely(searchIntent);
    }

    public final void onLoadSucceeded() {
        // The scroll-to-top runnable is delayed 200 ms after loading succeeds.
        uiHandler.postDelayed(new HomeScrollToTopRunnable(this), 200);
    }

    /**
     * Sends sync progress to uiHandler as message 3, with the sync state in arg1. When search
     * indexing is running and not ignored, it reports progress -1, type 0 and the indexing-started
     * text instead.
     */
    void postSyncMessage(boolean ignoreSearchIndexing) {
        int progressType;
        int state;
        String message;

        if (activity.activeAccount != null) {
            // With ignoreSearchIndexing true, the account's sync progress, state and message are
            // reported even while indexing runs.
            if (!activity.activeAccount.isSearchIndexingInProgress() || ignoreSearchIndexing) {
                state = activity.activeAccount.getSyncStatusProgress();
                progressType = activity.activeAccount.getSyncState();
                message = activity.activeAccount.getSyncStatusMsg();
            } else if (activity.activeAccount.isSearchIndexingInProgress()) {
                state = -1;
                progressType = 0;
                message = getString(R.string.search_indexing_started);
            } else {
                return;
            }

            ProgressObject progress = new ProgressObject(state, message);

            // statusMessage takes the notebookGuid field of the ProgressObject built from the
            // state and message.
            statusMessage = progress.notebookGuid;
            Message msg = uiHandler.obtainMessage(3, progress);
            msg.arg1 = progressType;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Collects counts into HomeCounts, enables or disables each optional list item, picks
     * defaultSelectedItem, relabels the show-all toggle and rebuilds the adapter ids. It then
     * sends the counts to uiHandler as message 2. It returns early if the activity is gone or
     * finishing, or if there is no account.
     */
    final void updateItems() {
        AccountInfo accountInfo;
        int snoteCount;
        int skitchCount;
        boolean itemFound;
        HomeListItem item;
        int labelResId;
        Message msg;

        if (activity == null || activity.isFinishing()
                || (accountInfo = activity.activeAccount) == null) {
            return;
        }

        HomeCounts homefragmentInfo = new HomeCounts();

        homefragmentInfo.notebooksCount = accountInfo.getNumberOfNotebooks();
        homefragmentInfo.premiumPending = accountInfo.isPremiumPending();
        homefragmentInfo.notesCount = accountInfo.getNumberOfNotes();
        homefragmentInfo.tagsCount = accountInfo.getNumberOfTags();
        homefragmentInfo.placesCount = accountInfo.getNumberOfPlaces();

        homefragmentInfo.skitchCount = skitchCount = accountInfo.getIntPrefByKey("NUMBER_OF_SKITCHES");
        homefragmentInfo.snoteCount = snoteCount = accountInfo.getIntPrefByKey("NUMBER_OF_SNOTES");

        // The default selection prefers SNOTE, then SKITCH, then PLACES, then TAGS. For example,
        // with no snotes, three enabled skitches and places enabled, SKITCH is selected.
        if (FeatureAvailability.isPublicInterfaceAvailable()) {
            item = itemsById.get(ITEM_POS_SNOTE, null);
            if (snoteCount > 0 && accountInfo.isSnoteItemEnabled()) {
                item.setEnabled(true);
                defaultSelectedItem = ITEM_POS_SNOTE;
                itemFound = true;
            } else {
                item.setEnabled(false);
                itemFound = false;
            }
        } else {
            itemFound = false;
        }

        FeatureAvailability.isAlwaysAvailable();
        item = itemsById.get(ITEM_POS_SKITCH, null);
        if (skitchCount > 0 && accountInfo.isSkitchItemEnabled()) {
            item.setEnabled(true);
            if (!itemFound) {
                defaultSelectedItem = ITEM_POS_SKITCH;
                itemFound = true;
            }
        } else {
            item.setEnabled(false);
        }

        item = itemsById.get(ITEM_POS_PLACES, null);
        item.setEnabled(accountInfo.isPlacesItemEnabled());
        // When neither SNOTE nor SKITCH was chosen, PLACES is selected if enabled and TAGS
        // otherwise.
        if (!itemFound) {
            defaultSelectedItem = accountInfo.isPlacesItemEnabled() ? HomeFragment.ITEM_POS_PLACES : HomeFragment.ITEM_POS_TAGS;
        }

        item = itemsById.get(ITEM_POS_MARKET);
        if (MarketHelper.isMarketServiceEnabled()) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }

        item = itemsById.get(ITEM_POS_PREMIUM);
        // The premium item appears only for normal-privilege accounts with no pending premium
        // order, unless the HIDE_GO_PREMIUM preference is true.
        if (!PrefUtils.getPrefs(activity).getBoolean("HIDE_GO_PREMIUM", false)
                && accountInfo.getPrivilege() == com.evernote.edam.type.PrivilegeLevel.NORMAL.a()
                && !accountInfo.isPremiumOrderPending()) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }

        // The label describes the next action: show less when every optional item is already
        // enabled, and show all otherwise.
        if (shouldShowAllItems()) {
            labelResId = R.string.show_less;
        } else {
            labelResId = R.string.show_all;
        }
        configText.setText(labelResId);

        // The adapter ids are rebuilt only after every enabled flag above has been updated.
        itemAdapter.buildItemIds();
        msg = uiHandler.obtainMessage(2, homefragmentInfo);
        uiHandler.sendMessage(msg);
    }

    /**
     * Returns true when every optional item that could appear is enabled. Places must be on.
     * Skitches must either be absent or on. Snotes must be unavailable, absent, or on. For
     * example, places on with two skitches hidden returns false.
     */
    final boolean shouldShowAllItems() {
        boolean isNoteShown;
        AccountInfo activeAccount = activity.activeAccount;

        isNoteShown = true;
        if (activeAccount.isPlacesItemEnabled()) {
            FeatureAvailability.isAlwaysAvailable();
            if (activeAccount.getIntPrefByKey("NUMBER_OF_SKITCHES") <= 0 || activeAccount.isSkitchItemEnabled()) {
                isNoteShown = false;
            }
        }
        // The ternary binds after ||, so this returns false when either isNoteShown or the snote
        // condition is true.
        return isNoteShown || (FeatureAvailability.isPublicInterfaceAvailable() && activeAccount.getIntPrefByKey("NUMBER_OF_SNOTES") > 0 && !activeAccount.isSnoteItemEnabled()) ? false : true;
    }

    /**
     * Sets all three optional-item flags to the same value and then rebuilds the list through
     * updateItems.
     */
    void applySyncFlags(boolean shouldShowAll) {
        AccountInfo accountInfo = activity.activeAccount;
        accountInfo.setPlacesItemEnabled(shouldShowAll);
        accountInfo.setSkitchItemEnabled(shouldShowAll);
        accountInfo.setSnoteItemEnabled(shouldShowAll);
        updateItems();
    }

    @Override
    public final void onFragmentReady() {
        super.onFragmentReady();
        uiHandler.sendEmptyMessage(11);
    }

    @Override
    public final int getLayoutId() {
        return 360;
    }

    @Override
    public final String getName() {
        return logTag;
    }

    /**
     * Refreshes the badge immediately once the count is known. Otherwise it starts a background
     * thread to obtain it.
     */
    private void updateAnnounceBadge() {
        if (announceReady >= 0) {
            uiHandler.post(new AnnouncementRefreshRunnable(this));
        } else {
            new AnnouncementCountThread(this).start();
        }
    }

    /**
     * Renders the announcement badge on the help item. Zero or less shows the normal icon and
     * hides the pulse and count. A new positive count is recorded and animated in. A repeated
     * count is either left alone, or shown without animation if it had been hidden. For example, 3
     * animates, then 0 hides, then 3 again appears at once, because lastAnnounceCount stays 3.
     */
    final void setAnnounceCount(int announcementCount) {
        if (helpMenuItem == null) {
            return;
        }

        // prepareView returns the badge view set by onActionBarMenuCreated. Because helpMenuItem
        // is non-null, that setup has run.
        View badgeView = helpMenuItem.prepareView(false, false, -1);
        ImageView announceIcon = (ImageView) badgeView.findViewById(AnnouncementDrawableIds.announceIcon);
        View announcePulse = badgeView.findViewById(AnnouncementDrawableIds.announcePulse);
        TextView announceCount = (TextView) badgeView.findViewById(AnnouncementDrawableIds.announceCount);

        if (announcementCount <= 0) {
            announceIcon.setImageResource(DrawableResources.announceIconNormal);
            announcePulse.clearAnimation();
            announcePulse.setVisibility(View.INVISIBLE);
            announceCount.clearAnimation();
            announceCount.setVisibility(View.INVISIBLE);
            badgeShown = false;
        } else {
            announceIcon.setImageResource(DrawableResources.announceIconUnread);
            announceCount.setText(Integer.toString(announcementCount));

            // A repeated count only needs making visible again. When badgeShown is true, the views
            // are already correct.
            if (announcementCount == lastAnnounceCount) {
                if (badgeShown) {
                    return;
                }

                announcePulse.setVisibility(View.VISIBLE);
                announceCount.setVisibility(View.VISIBLE);
            } else {
                // The new count is stored before animating so later calls with the same count skip
                // the animation.
                lastAnnounceCount = announcementCount;
                badgeShown = true;

                announcePulse.setVisibility(View.INVISIBLE);
                announceCount.setVisibility(View.INVISIBLE);

                // The pulse grows in over 400 ms after a 400 ms delay, with fill before it starts.
                // Both views begin invisible and are handed to AnnouncementAnimationListener along
                // with the animation.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.announce_grow_fade_in_top_fast);
                animation.setDuration(400L);
                animation.setFillAfter(false);
                animation.setFillBefore(true);
                animation.setFillEnabled(true);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new AnnouncementAnimationListener(this, announcePulse, announceCount));
                animation.setStartOffset(400L);
                announcePulse.startAnimation(animation);
            }
        }
    }
}
