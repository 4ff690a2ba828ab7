/*
 * Builds the first welcome page of a paged landing screen: it inflates the layout, fills the
 * background and the welcome image, and passes bootstrap data to a worker thread. The host
 * activity, bound through the generic type, supplies the screen height, a cached background
 * drawable and the scroll listener. onCreateView registers that listener and onDestroyView clears
 * it. Bootstrap info reaches handleBootstrapInfo either from the shared SyncStateManager account
 * in onResume or later through onBootstrapInfo.
 */
package com.evernote.ui.landing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evernote.R;
import com.evernote.client.BootstrapInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.bubblefield.ScrollListener;
import com.evernote.ui.bubblefield.StretchScrollView;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.util.DeviceUtils;

/**
 * The bound on T lets the fragment pass its activity straight to the scroll view as a listener and
 * ask it for the screen height and the background drawable.
 */
public class LandingFragment<T extends BetterFragmentActivity & AuthHost & ScrollListener & WelcomePageHost & AuthStateListener>
        extends BaseAuthFragment<T> {
    /**
     * Filled from the fragment arguments in setupViews; newInstance stores it under the same key.
     */
    int viewPagerPosition;
    static final org.a.a.m LOG14 = LoggerFactory.getLogger(LandingFragment.class);
    private StretchScrollView scrollView;
    private ImageView ambassadorImage;
    private ViewGroup ambassadorInfo;
    ImageView evernoteText;
    private View background1;
    private View background2;
    private final String bootstrapReceivedKey = "BOOTSTRAP_RECEIVED_KEY";

    /**
     * Fragments must be created here, because setupViews calls getArguments().getInt directly, and
     * a fragment with no arguments Bundle would throw a NullPointerException there.
     */
    public static LandingFragment newInstance(int viewPagerPosition) {
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putInt("VIEW_PAGER_POSITION", viewPagerPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.landing_fragment, container, false);
        scrollView = (StretchScrollView) rootView.findViewById(R.id.landing_scroll_view);
        ambassadorInfo = (ViewGroup) rootView.findViewById(R.id.ambassador_info);
        ambassadorImage = (ImageView) rootView.findViewById(R.id.ambassador_image);
        evernoteText = (ImageView) rootView.findViewById(R.id.evernote_text);
        background1 = rootView.findViewById(R.id.landing_background_1);
        background2 = rootView.findViewById(R.id.landing_background_2);
        // Registered here and cleared in onDestroyView, so a discarded view stops calling into the
        // activity.
        scrollView.setOnScrollChangedListener(activity);
        // setupViews reads every view field assigned above, so it must run after the lookups.
        setupViews();
        return rootView;
    }

    // Lifecycle callback: detaches the scroll listener from the view.
    @Override
    public void onDestroyView() {
        if (scrollView != null) {
            scrollView.setOnScrollChangedListener(null);
        }
        super.onDestroyView();
    }

    private void setupViews() {
        Bundle args = getArguments();
        viewPagerPosition = getArguments().getInt("VIEW_PAGER_POSITION");
        // The backgrounds are filled only when the content is shorter than the screen. For
        // example, a screen height of 1280 with content of 900 fills them, while content of 1400
        // skips the work.
        if (activity.getScreenHeight() > scrollView.getContentHeight()) {
            Drawable background = activity.getBackgroundDrawable();
            if (background != null) {
                background1.setBackgroundDrawable(activity.getBackgroundDrawable());
                background2.setBackgroundDrawable(activity.getBackgroundDrawable());
            } else {
                // With no cached drawable, the worker task is given one resource id for each of
                // the two target views.
                new DrawableWorkerTask(this, background1, background2).execute(R.drawable.landing_background_repeat, R.drawable.landing_background_repeat);
            }
        }
        ambassadorInfo.setOnClickListener(clickListener);
        new DrawableWorkerTask(this, ambassadorImage).execute(R.drawable.landing_welcome_image);
        ViewGroup.LayoutParams params = ambassadorInfo.getLayoutParams();
        // On tablets the ambassador block is centred; the cast assumes its parent is a
        // LinearLayout.
        if (DeviceUtils.isTablet(activity)) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }
        ambassadorInfo.setLayoutParams(params);
    }

    // Lifecycle callback: picks up bootstrap info that is already available.
    @Override
    public void onResume() {
        super.onResume();

        // Handles bootstrap info that was fetched before this page resumed; info that arrives
        // later comes in through onBootstrapInfo.
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
            if (info != null) {
                handleBootstrapInfo(info);
            }
        }
    }

    @Override
    public int getDialogHeight() {
        return 630;
    }

    @Override
    public void onBootstrapInfo(com.evernote.edam.userstore.BootstrapInfo info) {
        handleBootstrapInfo(info);
    }

    private void handleBootstrapInfo(final com.evernote.edam.userstore.BootstrapInfo info) {
        // Each call starts a fresh thread, so a resume followed by a callback can run
        // BootstrapInfoRunnable twice.
        new Thread(new BootstrapInfoRunnable(this, info)).start();
    }

    /**
     * Built by a field initializer, so it exists before onCreateView and setupViews attach it.
     */
    private View.OnClickListener clickListener = new AmbassadorClickListener(this);

    /**
     * Bootstrap error messages are ignored on this page.
     */
    @Override
    public void onMessage(final String mesg) {
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.landing_welcome_title);
    }
}
