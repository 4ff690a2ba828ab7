/*
 * Shows one note attachment inside the rich-text composer's container. Image MIME types show the
 * image view, which a background thread fills; other types show an inline row with icon, title and
 * description. setAttributes keeps the raw size and style attribute strings and uses the style's
 * text-align to place whichever view is shown. appendHtml later turns the attachment and those
 * same strings back into an en-media tag. Enter and removal move focus to another view group in
 * the shared container. saveState packs the focus flag, the attachment and both arrays into a
 * parcelable ResRVGSavedInstance.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.Attachment;
import com.evernote.note.composer.richtext.AlignmentParser;
import com.evernote.note.composer.richtext.RichTextComposer;
import com.evernote.note.composer.richtext.TextFormatState;
import com.evernote.android.hashing.HashUtil;

public class ResourceViewGroup extends BaseRichViewGroup {

    static final org.a.a.m logger = LoggerFactory.getLogger(ResourceViewGroup.class.getSimpleName());
    public Attachment attachment;
    protected RelativeLayout layout;
    protected LinearLayout inlineAttachLayout;
    protected TextView title;
    protected TextView description;
    protected ImageView icon;
    /**
     * Raw entries such as width=... and height=..., kept only to be written back by appendHtml.
     */
    private String[] sizeAttributes;
    /**
     * Raw entries whose style= entry supplies both the text-align used for placement and the div
     * style written by appendHtml.
     */
    private String[] styleAttributes;

    public ResourceViewGroup(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);

        LayoutInflater localLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Inflated with attachToRoot false, so the layout is not in the container until someone
        // calls addView, as handleEnter does for new groups.
        this.layout = ((RelativeLayout) localLayoutInflater.inflate(R.layout.res_richtext_view, viewGroup, false));
        this.imageView = ((ImageView)this.layout.findViewById(R.id.image));
        this.inlineAttachLayout = ((LinearLayout)this.layout.findViewById(R.id.inline_attach_lyt));
        this.icon = ((ImageView)this.layout.findViewById(R.id.icon));
        this.title = ((TextView)this.layout.findViewById(R.id.title));
        this.description = ((TextView)this.layout.findViewById(R.id.description));
    }

    @Override
    public final void onFocus() {
        super.onFocus();
        // Calls the registered focus listener directly with hasFocus true, so listeners are told
        // on every onFocus call whether or not Android focus actually moved to the layout.
        View.OnFocusChangeListener localOnFocusChangeListener = this.getView().getOnFocusChangeListener();
        if (localOnFocusChangeListener != null) {
            localOnFocusChangeListener.onFocusChange(this.getView(), true);
        }
    }

    @Override
    public final View getView() {
        return this.layout;
    }

    @Override
    public final String getTypeName() {
        return "ResourceViewGroup";
    }

    /**
     * Empty, like applyFormat: format state and view location do not change this view.
     */
    @Override
    public final void updateLayout(TextFormatState formatState, int[] viewLocation) {

    }

    /**
     * handleEnter checks this on the next group and reuses that group only when it returns true.
     */
    @Override
    public final boolean isSplittable() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    /**
     * Both arrays are stored before the alignment step, so appendHtml keeps them even if that step
     * fails. Any exception, such as layout params that are not RelativeLayout params, is logged
     * and swallowed, and the views keep their inflated positions.
     */
    public final void setAttributes(String[] sizeAttributes, String[] styleAttributes) {
        this.sizeAttributes = sizeAttributes;
        this.styleAttributes = styleAttributes;

        try {
            // For styleAttributes {"style=text-align:center"} this returns whatever
            // AlignmentParser yields for "center"; with no style array it is ALIGN_NORMAL, which
            // takes the left branch.
            Layout.Alignment textAlignment = getTextAlignment();
            // The matching rule goes on both the image and the inline layout, so either one lines
            // up.
            if (Layout.Alignment.ALIGN_CENTER == textAlignment) {
                ((RelativeLayout.LayoutParams) this.inlineAttachLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((RelativeLayout.LayoutParams) this.imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (Layout.Alignment.ALIGN_OPPOSITE == textAlignment) {
                ((RelativeLayout.LayoutParams) this.inlineAttachLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) this.imageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                ((RelativeLayout.LayoutParams) this.inlineAttachLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ((RelativeLayout.LayoutParams) this.imageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } catch (Exception e) {
            logger.b("setAttributes", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Only the first text-align declaration inside the first style= entry that contains one is
     * used. The method falls back to ALIGN_NORMAL when there is no array, no style= entry, or no
     * text-align.
     */
    private Layout.Alignment getTextAlignment() {
        if (styleAttributes != null) {
            for (String s : this.styleAttributes) {
                if (!s.startsWith("style=")) {
                    continue;
                }
                String styleString = s.substring(6).trim();
                try {
                    String[] styleElements = styleString.split(";");
                    if (styleElements == null || styleElements.length == 0) {
                        return Layout.Alignment.ALIGN_NORMAL;
                    }

                    for (String element : styleElements) {
                        element = element.trim();
                        // A declaration without a colon, as in "style=color;text-align:right",
                        // throws on index 1. The catch below then abandons the rest of that entry,
                        // so text-align is never reached and the result is ALIGN_NORMAL unless a
                        // later style= entry supplies one.
                        String[] attrAndValue = element.split(":");
                        String attr = attrAndValue[0].trim();
                        String val = attrAndValue[1].trim();

                        if ("text-align".equals(attr)) {
                            return AlignmentParser.parse(val);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * getAttachment, setAttachment and appendHtml all lock this instance, so a reader on another
     * thread never overlaps the assignment.
     */
    public final synchronized Attachment getAttachment() {
        return this.attachment;
    }

    public final synchronized void setAttachment(Attachment attachment, boolean isNew) {
        this.attachment = attachment;
        // With a null MIME type the attachment is stored but neither view's visibility changes. A
        // prefix match means "image/png" and similar types all take the image path.
        if (this.attachment.mime != null) {
            if (this.attachment.mime.startsWith("image")) {
                this.inlineAttachLayout.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                (new Thread(new LoadImageRunnable(this, isNew))).start();
            } else {
                this.inlineAttachLayout.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                this.icon.setImageBitmap(this.attachment.getThumbnail());
                this.title.setText(this.attachment.title);
                this.description.setText(this.attachment.metaInfo);
                if (isNew) {
                    // Asks the composer's scroll view to bring the title's parent row into view
                    // with the title focused. The container must be a RichTextComposer or the cast
                    // throws.
                    View titleGroup = (View) this.title.getParent();
                    ((RichTextComposer)this.container).scrollView.requestChildFocus(titleGroup, this.title);
                }
            }
        }
    }

    @Override
    public final synchronized void appendHtml(boolean shouldWrapDivs, StringBuilder builder) {
        // Nothing is written while no attachment is set.
        if (this.attachment != null) {
            String width = null;
            String height = null;
            String style = null;
            if (this.sizeAttributes != null) {
                for (String s : this.sizeAttributes) {
                    // If several width= or height= entries exist, the last one wins.
                    if (s.startsWith("width=")) {
                        width = s.substring(6).trim();
                    } else if (s.startsWith("height=")) {
                        height = s.substring(7).trim();
                    }
                }
            }
            if (this.styleAttributes != null) {
                // Any style array forces the div wrapper, even when the caller passed false. The
                // div then has no style attribute if no style= entry is present.
                shouldWrapDivs = true;
                for (String s : this.styleAttributes) {
                    if (s.startsWith("style=")) {
                        style = s.substring(6).trim();
                    }
                }
            }

            if (shouldWrapDivs) {
                builder.append("<div");
                if (style != null) {
                    builder.append(" style=\"").append(style).append("\"");
                }
                builder.append(">");
            }

            builder.append("<en-media").append(" type=\"").append(this.attachment.mime).append("\"");
            // Size is written only when both width and height were found.
            if (width != null && height != null) {
                builder.append(" width=\"").append(width).append("\"");
                builder.append(" height=\"").append(height).append("\"");
            }
            // For mime image/png, sizes width=200 and height=100, and style text-align:center, the
            // output is <div style="text-align:center"><en-media type="image/png" width="200"
            // height="100" hash="..."/></div>, with the attachment hash in hex.
            builder.append(" hash=\"").append(HashUtil.toHexString(this.attachment.hash)).append("\"/>");

            if (shouldWrapDivs) {
                builder.append("</div").append(">");
            }
        }
    }

    @Override
    public final RichViewGroup copy(Context paramContext, ViewGroup paramViewGroup) {
        return null;
    }

    @Override
    public final ActionResult handleEnter(ViewGroupFactory richTextComposerFragment) {
        // Despite its name this holds the last child index. With 3 children and this view at index
        // 2 they are equal, so a new group is created and inserted at index 3.
        int childCount = this.container.getChildCount() - 1;
        int childNum = this.container.indexOfChild(getView());
        RichViewGroup newViewGroup;
        if (childCount == childNum) {
            ViewGroupFactory factory = this.factory;
            Context context = this.context;
            newViewGroup = factory.create();
            ViewGroup container = this.container;
            View newView = newViewGroup.getView();
            container.addView(newView, childNum + 1);
        } else {
            // Each child's tag is expected to hold its RichViewGroup. A splittable next group is
            // reused and focused; otherwise a fresh group is inserted between this one and the
            // next.
            newViewGroup = (RichViewGroup) this.container.getChildAt(childNum + 1).getTag();
            if (!newViewGroup.isSplittable()) {
                ViewGroupFactory factory = this.factory;
                Context context = this.context;
                newViewGroup = factory.create();
                ViewGroup container = this.container;
                View newView = newViewGroup.getView();
                container.addView(newView, childNum + 1);
            }
        }
        newViewGroup.onFocus();
        return new ActionResult(true, newViewGroup);
    }

    @Override
    public final void applyFormat(TextFormatState formatState) {
    }

    @Override
    public final ActionResult remove() {
        RichViewGroup viewGroup;
        // As the only child, this view stays and a group from createInstance gets focus. Otherwise
        // the view is removed and focus goes to the group of the last remaining child, which is
        // not necessarily the neighbour.
        if (this.container.getChildCount() == 1) {
            viewGroup = createInstance(this.context, this.container, this.factory);
        } else {
            this.container.removeView(getView());
            viewGroup = (RichViewGroup)this.container.getChildAt(this.container.getChildCount() - 1).getTag();
        }

        viewGroup.onFocus();
        return new ActionResult(true, viewGroup);
    }

    @Override
    public final RVGSavedInstance saveState() {
        // The focus flag comes from the layout's own hasFocus. The attachment and arrays are
        // passed as they are, not copied here.
        return new ResRVGSavedInstance(this.getView().hasFocus(), this.attachment, this.sizeAttributes, this.styleAttributes);
    }

    /**
     * Writes, after the base fields: a 1/0 presence flag and the attachment, then the size array
     * and the style array, each as a length or -1 followed by the strings. The parcel constructor
     * must read in exactly this order.
     */
    public static class ResRVGSavedInstance extends RVGSavedInstance {

        public Attachment attachment;
        public String[] sizeAttributes;
        public String[] styleAttributes;
        public static final Parcelable.Creator CREATOR = new ResSavedInstanceCreator();

        public ResRVGSavedInstance(boolean paramBoolean, Attachment attachment, String[] sizeAtts, String[] styleAtts) {
            super(paramBoolean);
            // Matches getTypeName, identifying which view group this state belongs to.
            this.viewType = "ResourceViewGroup";
            this.attachment = attachment;
            this.sizeAttributes = sizeAtts;
            this.styleAttributes = styleAtts;
        }

        protected ResRVGSavedInstance(Parcel parcel) {
            super(parcel);

            // Only a flag of exactly 1 reads an attachment; otherwise it stays null.
            if (parcel.readInt() == 1) {
                this.attachment = ((Attachment)parcel.readParcelable(Attachment.class.getClassLoader()));
            }

            int numSizeAtts = parcel.readInt();
            // -1 leaves the array null, while 0 gives an empty array. The length prefix is needed
            // because readStringArray fills a preallocated array whose length must equal the
            // written one.
            if (numSizeAtts >= 0) {
                this.sizeAttributes = new String[numSizeAtts];
                parcel.readStringArray(this.sizeAttributes);
            }

            int numStyleAtts = parcel.readInt();
            if (numStyleAtts >= 0) {
                this.styleAttributes = new String[numStyleAtts];
                parcel.readStringArray(this.styleAttributes);
            }
        }

        @Override
        public void writeToParcel(Parcel parcel, int arg2) {
            super.writeToParcel(parcel, arg2);
            if (this.attachment != null) {
                parcel.writeInt(1);
                parcel.writeParcelable(this.attachment, 0);
            } else {
                parcel.writeInt(0);
            }

            // -1 marks a missing array
            if (this.sizeAttributes != null) {
                parcel.writeInt(this.sizeAttributes.length);
                parcel.writeStringArray(this.sizeAttributes);
            } else {
                parcel.writeInt(-1);
            }

            if (this.styleAttributes != null) {
                parcel.writeInt(this.styleAttributes.length);
                parcel.writeStringArray(this.styleAttributes);
            } else {
                parcel.writeInt(-1);
            }
        }
    }
}
