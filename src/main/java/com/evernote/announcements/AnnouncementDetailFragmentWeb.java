package com.evernote.announcements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.tablet.TabletUtil;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnouncementDetailFragmentWeb extends Fragment
{

    /**
     * The last non-null host activity; refreshActivity only ever overwrites it with a non-null
     * value.
     */
    Activity activity;
    private WebView webView;

    private ListView sidebarList;
    private View rootView;

    /**
     * Set in onCreate; while it is null, onCreateView returns no view and onConfigurationChanged
     * does nothing.
     */
    Announcement announcement;

    /**
     * Filled lazily by getAnnouncementDao; onCreate finishes the host activity when it is still
     * null.
     */
    AnnouncementsDao announcementDao = null;
    private LayoutInflater inflater;
    /**
     * Call-to-action rows that addSectionView adds to the root layout; onCreateView resets this to
     * an empty list, and applyLayout then hides or shows these rows rather than inflating them
     * again.
     */
    private List<View> sectionViews;
    /**
     * Chosen by determineTemplateType; it selects the HTML asset that readTemplate opens and the
     * branch that applyLayout takes.
     */
    private ArticleLayout templateType;
    /**
     * The final HTML loaded into the web view; onSaveInstanceState saves it only when it is
     * non-empty.
     */
    private String content;
    private AnnouncementSidebarAdapter sidebarAdapter;
    /**
     * Cleared when the view is built, and set by markPaused on stop-while-removing, on view
     * destruction and on destruction.
     */
    private boolean paused;
    
    /**
     * Builds the fragment with ExtraMarkRead set to false, so the creating code skips the view
     * tracking and read marking done in onCreate.
     */
    public static AnnouncementDetailFragmentWeb newInstance(Announcement announcement)
    {
        AnnouncementDetailFragmentWeb frag = new AnnouncementDetailFragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ExtraAnnouncement", announcement);
        bundle.putBoolean("ExtraMarkRead", false);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        // Must run first, because the rest of onCreate uses activity for finish() and for the
        // screen-size queries.
        refreshActivity();
        
        announcementDao = getAnnouncementDao();
        if (announcementDao == null)
        {
            Log.e("AnnouncementDetailFragmentWeb", "Couldn't get Announcements Dao");
            activity.finish();
            return;
        }

        // Only a fresh create reads the arguments, locks orientation, tracks and marks read; a
        // recreation just restores the announcement from saved state.
        if (savedInstanceState == null)
        {
            // When both screen dimensions are under 820dp, the activity is locked to portrait.
            if (TabletUtil.getScreenWidthDp(activity) < 820
                    && TabletUtil.getScreenHeightDp(activity) < 820)
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Defaults to true, so a missing bundle or a missing ExtraMarkRead key still tracks
            // the view and marks it read.
            boolean markAsRead = true;
            
            if (getArguments() != null)
            {
                // Get announcement
                announcement = getArguments().getParcelable("ExtraAnnouncement");
                markAsRead = getArguments().getBoolean("ExtraMarkRead", true);
            }
            // The null check throws into its own catch block, so the log line ends with "null
            // announcement" before the activity is finished.
            try
            {
                if (announcement == null)
                {
                    throw new Exception("null announcement");
                }
            }
            catch (Exception e)
            {
                Log.e("AnnouncementDetailFragmentWeb", "No announcement to display!" + e.getMessage());
                // Without an announcement there is nothing to show, so the activity is closed.
                activity.finish();
                return;
            }

            if (markAsRead) 
            {
                // mark announcement as recieved/viewed
                // track view event
                Tracker tracker = AnalyticsTracker.getTracker();
                if (tracker != null)
                {
                    // The screen name is the title with all whitespace stripped, e.g. "New Feature
                    // Tour" becomes "NewFeatureTour"; the event label below uses the same stripped
                    // title.
                    tracker.set(
                            "&cd",
                            announcement.getTitle()
                                    .replaceAll("\\s", ""));
    
                    tracker.send(MapBuilder.createAppView().build());
    
                    tracker.send(MapBuilder.createEvent("Article View", announcement.getShortGuid(),
                            announcement.getTitle().replaceAll("\\s", ""), Long.valueOf(0L)).build());
                }
                
                if (!announcement.isRead())
                {
                    // The in-memory flag is set before the thread starts, so a later isRead()
                    // check on this object already sees true.
                    announcement.setRead(true);
                    // Do update in background thread.
                    
                    ReadStateUpdateThread readUpdateThread = new ReadStateUpdateThread(this);
                    readUpdateThread.start();
                }
            }
        }
        else
        {
            announcement = savedInstanceState.getParcelable("ExtraAnnouncement");
        }
        
        // Runs on both the fresh and the restored path, after activity and announcement are set,
        // since determineTemplateType reads both.
        templateType = determineTemplateType();
    }

    /**
     * Returns the cached DAO, or tries the singleton while it is null; an exception from
     * getInstance is logged and null is returned, so every caller checks for null.
     */
    private AnnouncementsDao getAnnouncementDao()
    {
        if (announcementDao == null)
        {
            try
            {
                announcementDao = AnnouncementsDao.getInstance();
            }
            catch (Exception e)
            {
                Log.e("AnnouncementDetailFragmentWeb", "Error getting announcement content" + e.getMessage());
            }
        }
        return announcementDao;
    }    

    /**
     * Called at the start of onCreate and onCreateView because getActivity() can return null while
     * the fragment is not attached.
     */
    private void refreshActivity()
    {
    	FragmentActivity a = getActivity();
        if (a != null)
        {
            activity = a;
        }
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
        // templateType must be set before this runs, or ordinal() throws; onCreate always sets it
        // on the normal path.
        outState.putInt("StateAnnouncementTemplateType", templateType.ordinal());
        outState.putParcelable("ExtraAnnouncement", announcement);

        // Null or empty HTML is not saved, so onCreateView builds the content again on restore.
        if (!TextUtils.isEmpty(content))
        {
            outState.putString("StateAnnouncementWebContent", content);
        }
    }

    private void markPaused() {
        paused = true;
    }

    @Override
    public final void onStop()
    {
        AnalyticsTracker.endSession();
    	super.onStop();
    	// Releases the hold that onStart takes with acquire, keeping each start paired with a
    	// stop.
    	AnnouncementQueue.getInstance().release();

        // A plain stop leaves paused unchanged; only a stop while the fragment is being removed
        // sets it.
        if (isRemoving()) {
            markPaused();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        markPaused();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        markPaused();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Null when onCreate returned early or the saved state lacked it; returning null leaves
        // the fragment with no view.
        if (announcement == null) {
            Log.e("AnnouncementDetailFragmentWeb", "onCreateView - Announcement is null");
            return null;
        }

        paused = false;

        refreshActivity();

        this.inflater = inflater;
        sectionViews = new ArrayList<View>();

        // Recomputed because the screen may differ from when onCreate ran, e.g. after a rotation
        // on a tablet.
        templateType = determineTemplateType();

        // Saved HTML is reused only if it is non-empty and was built for the same layout. A
        // missing saved ordinal reads as -1, which matches no layout, so the HTML is rebuilt. For
        // example, HTML saved under TABLET_SIDEBAR_VIEW is rebuilt under PHONE_VIEW, because only
        // the phone HTML holds the callouts.
        if (savedInstanceState == null || TextUtils.isEmpty(savedInstanceState.getString("StateAnnouncementWebContent"))
                || templateType.ordinal() != savedInstanceState.getInt("StateAnnouncementTemplateType", -1))
        {
            content = buildContent();
        }
        else
        {
            content = savedInstanceState.getString("StateAnnouncementWebContent");
        }

        // The inflated root is later cast to RelativeLayout by addSectionView when it adds
        // call-to-action rows.
        rootView = inflater.inflate(com.evernote.announcements.LayoutIds.announcementDetailWeb, container, false);
        webView = (WebView)rootView.findViewById(com.evernote.announcements.AnnouncementDrawableIds.webView);
        sidebarList = (ListView)rootView.findViewById(com.evernote.announcements.AnnouncementDrawableIds.sidebarList);

        // Needs webView, sidebarList and rootView to be found first, since every branch sets their
        // size or visibility.
        applyLayout();
        
        String guid = announcement.getShortGuid();
        
        // set the webview client
        webView.setWebViewClient(new UrlOverrideClient(this, guid));

        // set the chrome client
        webView.setWebChromeClient(new ConsoleLogClient(this));


        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        if (!TextUtils.isEmpty(content))
        {
            webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", "");
        }

        return rootView;
    }
    
    @Override
    public final void onStart()
    {
    	super.onStart();
        AnalyticsTracker.startSession(activity);
    	AnnouncementQueue.getInstance().acquire();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("AnnouncementDetailFragmentWeb", "onConfigurationChanged Called");
        // webView is null when onCreateView has not run or returned no view.
        if (webView == null)
        {
            // View has not been initialized skip
            return;
        }

        if (getAnnouncementDao() == null)
        {
            Log.e("AnnouncementDetailFragmentWeb", "onConfigurationChanged() - couldn't get Announcements Dao");
            return;
        }
        if (announcement == null)
        {
            Log.e("AnnouncementDetailFragmentWeb", "onConfigurationChanged mAnnouncement is null");
            return;
        }

        // The old type is kept so the HTML is rebuilt only when the layout actually changed; for
        // example, a switch into or out of PHONE_VIEW adds or removes the inline callouts.
        ArticleLayout lastTemplateType = templateType;
        templateType = determineTemplateType();

        // Applied on every configuration change, because the tablet widths come from the current
        // display width even when the layout type is the same.
        applyLayout();
        
        if (templateType != lastTemplateType)
        {
            // load new template
            Log.d("AnnouncementDetailFragmentWeb", "onConfigurationChanged changing template type");
            content = buildContent();                       
        }
        
        // Reloads even when the HTML is unchanged, so the page lays out again in the resized web
        // view.
        reloadWebContent();
    }
    
    /**
     * Rebuilds the HTML when it is empty, e.g. after an earlier failed build, and loads it only
     * when the result is non-empty and the web view exists.
     */
    private void reloadWebContent()
    {
        if (TextUtils.isEmpty(content))
        {
            content = buildContent();
        }
        if (!TextUtils.isEmpty(content) && webView != null)
        {
            webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", "");
        }
    }

    private void applyLayout()
    {
        // Sidebar layout: the call-to-action rows are hidden and the web view is given the display
        // width minus the sidebar width, e.g. 1280px − 320px = 960px, with a wrap-content height.
        if (templateType == ArticleLayout.TABLET_SIDEBAR_VIEW)
        {
            if (sectionViews != null)
            {
                for (View sectionView : sectionViews)
                {
                    sectionView.setVisibility(View.GONE);
                }
            }
            
            // do explicit width layout
            @SuppressWarnings("deprecation")
            int targetWidth = activity.getResources().getDisplayMetrics().widthPixels
                    - activity.getResources().getDimensionPixelSize(com.evernote.announcements.ResourceIds.sidebarWidth);

            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(targetWidth,
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(lp);

            rootView.findViewById(com.evernote.announcements.AnnouncementDrawableIds.sidebarList).setVisibility(View.VISIBLE);

            if (sidebarAdapter == null)
            {
                // Created once per fragment instance and reused on later layout passes.
                sidebarAdapter = new AnnouncementSidebarAdapter(activity, announcement);
            }
            sidebarList.setAdapter(sidebarAdapter);
            sidebarList.setVisibility(View.VISIBLE);
        }
        else
        {
            if (templateType == ArticleLayout.TABLET_NOSIDEBAR_VIEW)
            {
                // do explicit width layout
                long screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                // Centred layout: e.g. a 1000px screen gives a 700px web view and a left margin of
                // (1000 − 700) / 2 = 150px.
                int targetWidth = (int) (screenWidth * .7);
                
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(targetWidth,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                int margin = (int) ((screenWidth - targetWidth) / (double)2);
                lp.setMargins(margin, 0, 0, 0);
                webView.setLayoutParams(lp);
            }
            else
            {               
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(lp);
            }

            sidebarList.setVisibility(View.GONE);

            // Rows are built only the first time in a view, in the order browser, shop window,
            // market, premium, app store. Each action that exists takes the next index, starting
            // at 1, so the gaps left by missing actions are closed up.
            if (sectionViews == null || sectionViews.isEmpty())
            {
                int viewIndex = 1;
                AnnouncementAction action = announcement.createBrowserCta(activity);
                if (action != null)
                {
                    addSectionView(action, inflater, viewIndex++);
                }

                action = announcement.createShopWindowCta(activity);
                if (action != null)
                {
                    addSectionView(action, inflater, viewIndex++);
                }
                
                action = announcement.createMarketCta(activity);
                if (action != null)
                {
                    addSectionView(action, inflater, viewIndex++);
                }

                action = announcement.createPremiumCta(activity);
                if (action != null)
                {
                    addSectionView(action, inflater, viewIndex++);
                }

                action = announcement.createAppStoreCta(activity);
                if (action != null)
                {
                    addSectionView(action, inflater, viewIndex++);
                }
            }
            else
            {
                for (View sectionView : sectionViews)
                {
                    sectionView.setVisibility(View.VISIBLE);
                }
            }
        }
        
    }

    /**
     * Inflates one row, records it in sectionViews and gives it the action's background, click
     * listener and name. The icon is loaded on a background thread when the action has a label;
     * otherwise it is hidden. The row is 60dp high with 3dp side margins and is stacked upward
     * from the bottom of the root.
     */
    @SuppressWarnings("deprecation")
    private void addSectionView(final AnnouncementAction action, LayoutInflater inflater, int viewIndex)
    {
        LinearLayout sectionView = (LinearLayout) inflater.inflate(
                com.evernote.announcements.LayoutIds.announcementSectionView, null);    

        sectionViews.add(sectionView);

        // The 1-based index serves as the view id, so the next row's ABOVE rule can refer to
        // viewIndex − 1.
        sectionView.setId(viewIndex);
        sectionView.setBackgroundResource(action.getBackgroundRes());
        sectionView.setOnClickListener(action.getClickListener());
        TextView text = (TextView)sectionView.findViewById(com.evernote.announcements.AnnouncementDrawableIds.sectionText);
        text.setText(action.getName());

        ImageView image = (ImageView) sectionView.findViewById(AnnouncementDrawableIds.sectionImage);
        if (!TextUtils.isEmpty(action.getLabel()))
        {
            ImageLoadThread thread = new ImageLoadThread(this, action, image);
            thread.start();
        }
        else
        {
            image.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(activity, 60));

        int margin = dpToPx(activity, 3);
        lp.setMargins(margin, 0, margin, 0);
        // Row 1 is anchored to the parent's bottom; row n sits above row n−1, e.g. the third row
        // goes above id 2.
        if (sectionView.getId() <= 1)
        {
            lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else
        {
            lp.addRule(android.widget.RelativeLayout.ABOVE, viewIndex - 1);
        }

        ((RelativeLayout) rootView).addView(sectionView, lp);
    }
    
    /**
     * Converts dp to pixels with the display density and truncates, e.g. 60dp at density 1.5 gives
     * 90px.
     */
    static int dpToPx(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Returns null if reading the template throws or gives an empty string. It returns the raw,
     * unfilled template if placeholder substitution fails. It returns the filled HTML without
     * rewritten image URLs if the rewrite pass fails.
     */
    private String buildContent()
    {
        String template = null;
        String content = null;
        Matcher m;
        StringBuffer sb;

        try
        {
            template = readTemplate();
        }
        catch (Exception ex)
        {
            Log.e("AnnouncementDetailFragmentWeb", "Error getting announcement content", ex);
            return content;
        }

        try {
            if (TextUtils.isEmpty(template))
            {
                return content;
            }
            String announcementContent = announcementDao.readContent(announcement);
            Map<String, String> templateVals = new HashMap<String, String>();
            templateVals.put("ANNOUNCEMENT_STYLE_FILE", readStyleSheet());
            templateVals.put("ANNOUNCEMENT_CATEGORY", announcement.getCategory().name);
            // Values go through appendReplacement, where "$" starts a group reference, so each "$"
            // becomes "\$" and is inserted literally, e.g. "Save $5". The title and category title
            // are also HTML-encoded, while the body is inserted as raw HTML.
            templateVals.put("ANNOUNCEMENT_NAME_CATEGORY",
                    TextUtils.htmlEncode(announcement.getContentCategoryTitle()).replaceAll("\\$", "\\\\\\$"));
            templateVals.put("ANNOUNCEMENT_TITLE",
                    TextUtils.htmlEncode(announcement.getTitle()).replaceAll("\\$", "\\\\\\$"));
            templateVals.put("ANNOUNCEMENT_CONTENT",
                    announcementContent.replaceAll("\\$", "\\\\\\$"));
            // Only the phone layout gets callout markup; the tablet layouts get an empty CALLOUTS
            // value.
            if (templateType == ArticleLayout.PHONE_VIEW)
            {
                // If it is the phone, we are using the web version for the
                // special callouts
                templateVals
                        .put("CALLOUTS", buildCallouts().replaceAll("\\$", "\\\\\\$"));
            }
            else
            {
                templateVals.put("CALLOUTS", "");
            }
            templateVals.put("READMORE", buildReadMore().replaceAll("\\$", "\\\\\\$"));

            // Builds an alternation of the map keys between percent signs, e.g.
            // "%(READMORE|ANNOUNCEMENT_TITLE|...)%", so "%ANNOUNCEMENT_TITLE%" in the template is
            // replaced, while percent-wrapped names outside the keys do not match and stay as
            // written.
            String regex = "%(" + TextUtils.join("|", templateVals.keySet()) + ")%";
            Pattern p = Pattern.compile(regex);
            m = p.matcher(template);
            sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, templateVals.get(m.group(1)));
            }
            m.appendTail(sb);
            content = sb.toString();
        }
        catch (Exception ex) {
            content = template;
            Log.e("AnnouncementDetailFragmentWeb", "Error getting announcement content", ex);
            return content;
        }

        try{
            // Match all http(s) image urls (jpg, gif, png, jpeg)
            Pattern httpContentUrl = Pattern.compile("(https?://)((?:[a-z\\-]+\\.)+[a-z]{2,6}(?:/[^/#?]+)+\\.(?:jpg|gif|png|jpeg))");
            m = httpContentUrl.matcher(content);
            // The buffer from the substitution pass is reused, so it is emptied before the second
            // pass.
            sb.setLength(0);

            while(m.find())
            {  
                String rawUrl = m.group(1) + m.group(2);
                // Parsed only to read its protocol, which is group 1 without "://"; a parse
                // failure jumps to the catch, which returns the substituted but unrewritten HTML.
                URL checkUrl = new URL(rawUrl);

                m.appendReplacement(sb, "content://" + AnnouncementsConfig.getUserToken() + "/content/" +
                        checkUrl.getProtocol() + "/" + announcement.getId() + "/" + m.group(2));
            }

            m.appendTail(sb);
            content = sb.toString();
        }
        catch (Exception e) {
            Log.e("AnnouncementDetailFragmentWeb", "problem checking image url");
            return content;
        }

        return content;
    }

    /**
     * Reads the layout's template asset one character at a time through the default-charset reader
     * and drops every '\n'. On an error it returns whatever was read, possibly an empty string,
     * which makes buildContent return null.
     */
    private String readTemplate()
    {
        StringBuilder buf = new StringBuilder();
        try
        {
            InputStream json = activity.getAssets()
                    .open(templateType.htmlFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            int c;
            while ((c = in.read()) != -1)
            {
                if ((char) c != '\n')
                {
                    buf.append((char)c);
                }
            }

        }
        catch (Exception ex)
        {
            Log.e("AnnouncementDetailFragmentWeb", "Error reading template" + ex.getMessage());
        }

        return buf.toString();
    }

    /**
     * Reads the stylesheet asset with its newlines kept and replaces every
     * CONTENTPROVIDER_AUTHORITY with the user token; an empty result is returned unchanged.
     */
    private String readStyleSheet()
    {
        StringBuilder buf = new StringBuilder();
        try
        {
            InputStream json = activity.getAssets()
                    .open("announcement_style.css");
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            int c;
            while ((c = in.read()) != -1)
            {
                buf.append((char)c);
            }

        }
        catch (Exception ex)
        {
            Log.e("AnnouncementDetailFragmentWeb", "Error reading template" + ex.getMessage());
        }

        String result = buf.toString();
        if (!TextUtils.isEmpty(result))
        {
            return result.replaceAll("CONTENTPROVIDER_AUTHORITY", AnnouncementsConfig.getUserToken());
        }
        return result;
    }    
    
    /**
     * Emits one aside block per callout, with the image, title and "callout-link:"-prefixed URI
     * HTML-encoded; a null or empty list yields "".
     */
    private String buildCallouts()
    {
        // Set callout side bar details
        List<SideBarCallout> callouts = announcement.getSideBarCallouts();
        String calloutBody = "";       
        String calloutTemplate = "<aside class=\"callout\">\n"
                +"<a href=\"CALLOUTLINK\">\n"
                +"<span><img src=\"CALLOUTIMAGE\"></span>\n"
                +"<h4>CALLOUTTEXT</h4>\n"
                +"</a>\n"
                +"</aside>";     
        for (int i=0; callouts != null && i < callouts.size(); i++)
        {
            String newHtml = calloutTemplate;
            newHtml = newHtml.replace("CALLOUTIMAGE", TextUtils.htmlEncode(callouts.get(i).getImage()));
            newHtml = newHtml.replace("CALLOUTTEXT", TextUtils.htmlEncode(callouts.get(i).getTitle()));
            newHtml = newHtml.replace("CALLOUTLINK", TextUtils.htmlEncode("callout-link:"+callouts.get(i).getUri()));
            calloutBody = calloutBody + newHtml;
        }
        
        return calloutBody;
    }
    
    /**
     * Produces the read-more block only when both the URI and the title are non-empty; otherwise
     * it returns "".
     */
    private String buildReadMore()
    {
        String template = "";
        if (!TextUtils.isEmpty(announcement.getReadMoreUri()) && !TextUtils.isEmpty(announcement.getReadMoreTitle()))
        {
            template = "<div class=\"left\">\n"
                    +"<a href=\"READMORELINK\" class=\"read-more\"><span class=\"icon\"></span>READMORETITLE</a>\n"
                    +"</div>";
            template = template.replace("READMORELINK", TextUtils.htmlEncode(announcement.getReadMoreUri()));
            template = template.replace("READMORETITLE", TextUtils.htmlEncode(announcement.getReadMoreTitle()));
        }                
        return template;
    }


    private ArticleLayout determineTemplateType()
    {
        // Only a width strictly above 820dp counts as a tablet, so exactly 820dp gets PHONE_VIEW.
        if (TabletUtil.getScreenWidthDp(activity) > 820)
        {
            // The sidebar is used when there is at least one callout or when an app store, market,
            // browser or premium action can be created.
            if ((announcement.getSideBarCallouts() != null && announcement.getSideBarCallouts().size() > 0)
                    || announcement.createAppStoreCta(activity) != null
                    || announcement.createMarketCta(activity) != null
                    || announcement.createBrowserCta(activity) != null
                    || announcement.createPremiumCta(activity) != null)
            {
                return ArticleLayout.TABLET_SIDEBAR_VIEW;
            }
            else
            {
                return ArticleLayout.TABLET_NOSIDEBAR_VIEW;
            }
        }
        else
        {
            return ArticleLayout.PHONE_VIEW;
        }
        
    }

    /**
     * Opens the configured web view activity on a URL built from the auth token provider. Any
     * exception along the way is logged, and nothing is started.
     */
    static void launchAuthLink(Context context, String urlStr, String campaign)
    {
        try
        {
            // Keeps only what follows the first colon, e.g. "x:Home.action" becomes "Home.action";
            // with no colon, indexOf gives −1 and the whole string is kept.
            urlStr = urlStr.substring(urlStr.indexOf(":") + 1, urlStr.length());
            String appUrl = AnnouncementsConfig.getAuthTokenProvider().getSecret();
            String targetUrlStr = "";
            if (!appUrl.startsWith("https://"))
            {
                appUrl = "https://" + appUrl;
            }
            // With no token, the target is the base plus the tracked path; with a token, it is
            // base + "SetAuthToken.action?targetUrl=" + the URI-encoded tracked path.
            if (TextUtils.isEmpty(AnnouncementsConfig.getAuthTokenProvider().getToken()))
            {
                targetUrlStr = appUrl + ((appUrl.lastIndexOf("/") == appUrl.length() - 1) ? "" : "/")
                        + appendUtmParams(urlStr, campaign);
            }
            else
            {
                String authUrl = appUrl
                        + ((appUrl.lastIndexOf("/") == appUrl.length() - 1) ? "" : "/")
                        + "SetAuthToken.action?";
                targetUrlStr = authUrl + "targetUrl=" + Uri.encode(appendUtmParams(urlStr, campaign));
            }

            Intent intent = new Intent(context, AnnouncementsConfig.getWebViewActivityClass());
            intent.putExtra("ExtraBrowserUri", Uri.parse(targetUrlStr));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e("AnnouncementDetailFragmentWeb", "Error launching auth link=" + urlStr, e);
        }
    }

    /**
     * Uses "?" when the URL has none yet and "&" otherwise, e.g. "a.action" with campaign "c"
     * gives "a.action?utm_source=Android&utm_medium=announcements&utm_campaign=c".
     */
    static String appendUtmParams(String url, String campaign)
    {
        String separator = (url.indexOf("?") == -1) ? "?" : "&";

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(separator);
        sb.append("utm_source=Android&utm_medium=announcements&utm_campaign=");
        sb.append(campaign);
        return sb.toString();
    }
}
