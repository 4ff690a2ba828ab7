/*
 * Supplies list rows that show page thumbnails. getView reuses or inflates a row before handing it
 * to the base adapter. bindThumbnail gives the row's thumbnail view the page that matches its
 * position, or null when no document is set.
 */
package com.evernote.skitchkit.thumbnails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.pdf.adapter.ThumbnailAdapter;
import com.evernote.skitchkit.LayoutIds;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.views.pdf.SkitchedPDFThumbnailView;

public final class PageThumbnailAdapter
        extends ThumbnailAdapter
{
    private SkitchMultipageDomDocument document;

    public PageThumbnailAdapter(Context paramContext)
    {
        super(paramContext);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View localView = convertView == null ? LayoutInflater.from(getContext()).inflate(LayoutIds.layoutId201, parent, false) : convertView;
        return super.getView(position, localView, parent);
    }

    @Override
    public final void bindThumbnail(View paramView, int position) {
        super.bindThumbnail(paramView, position);
        SkitchedPDFThumbnailView localSkitchedPDFThumbnailView = (SkitchedPDFThumbnailView) paramView.findViewById(android.R.id.background);
        // Map the list position to a page index, through the filter when one is in use
        int i = (isUseFilter() ? getFilteredPages().get(position).intValue() : position) + 1;
        if (this.document != null){
            // getPage gets the index after the +1 above, so unfiltered position 0 asks for page 1,
            // and with filtered pages [4, 7] position 1 asks for page 8.
            localSkitchedPDFThumbnailView.setDocument(this.document.getPage(i));
        }else{
            localSkitchedPDFThumbnailView.setDocument(null);
        }
    }

    /**
     * Only stores the reference; rows show the new document the next time they are bound.
     */
    public final void setDocument(SkitchMultipageDomDocument document){
        this.document = document;
    }
}
