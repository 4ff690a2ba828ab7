/*
 * Loads tag data for the tag edit dialog off the UI thread and builds both its adapters. For a
 * linked notebook, it first reads the notebook's share name, permissions and business id, posts a
 * TagInfoUpdater to label the toggle, and then queries either business tags or that notebook's
 * linked tags. Otherwise it queries the user's own tags. In both cases one cursor backs the
 * autocomplete adapter and another backs the checkable list adapter. Once both adapters are stored
 * on the fragment, a TagAdapterUpdater is posted to attach them on the handler's thread.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.publicinterface.BusinessTags;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.TagUris;
import com.evernote.ui.helper.TagAutocompleteAdapter;

final class TagEditLoadTask implements Runnable {
   TagEditLoadTask(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

    final TagEditDialogFragment fragment;

    public final void run() {

        final ContentResolver resolver = this.fragment.activity.getContentResolver();

        // A non-null linked notebook GUID selects the linked path, and the same GUID filters the
        // notebook and tag queries.
        if (this.fragment.linkedNotebookGuid != null) {
            Cursor cursor = null;
            boolean businessTags = false;

            try {
                cursor = resolver.query(LinkedNotebooks.CONTENT_URI, new String[] {
                        "share_name", "permissions", "business_id"
                }, "guid = ?", new String[] {
                    this.fragment.linkedNotebookGuid
                }, null);

                // If no notebook row matches, businessTags stays false and no label update is
                // posted, so the linked tag query still runs.
                if (cursor != null && cursor.moveToFirst()) {
                    this.fragment.pendingTag = cursor.getString(0);
                    // The share name is kept in pendingTag, which TagInfoUpdater later puts into
                    // the toggle label.
                    this.fragment.linkedNotebookSync = NotebookRestrictions
                            .toNotebookRestrictions(cursor.getInt(1));
                    // See if this is a business notebook of the active account.
                    final int businessId = cursor.getInt(2);

                    if (this.fragment.activity != null
                            && this.fragment.activity.activeAccount != null) {
                        if (this.fragment.activity.activeAccount.isInBusiness(businessId)) {
                            // Business tags are used only when the account belongs to that
                            // business and the id is positive; for example, a business id of 0
                            // gives false even if isInBusiness returns true.
                            businessTags = businessId > 0;
                        }
                    }

                    // The label update is posted before the tag queries, so the toggle text can
                    // change before the adapters arrive.
                    this.fragment.handler.post(new TagInfoUpdater(this, businessTags));
                }
            } catch (final Exception e) {
                TagEditDialogFragment.logger.b("Failed to get linked notebook name and permissions.", e);
                // This return skips all later steps, so no adapters are built or posted; the
                // finally block still closes the cursor.
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Cursor c_helper = null;
            try {
                // Business tags are queried without a filter, while linked tags are limited to the
                // one notebook GUID; both are sorted by name in the device's locale.
                if (businessTags) {
                    // business tags
                    c_helper = resolver.query(BusinessTags.CONTENT_URI,
                            TagEditDialogFragment.LINKED_TAGS_PROJECTION, null, null,
                            "name COLLATE LOCALIZED ASC");

                    // This second cursor, queried the same way, backs the list adapter, so the
                    // list and the autocomplete do not share a cursor position.
                    this.fragment.cursor = resolver.query(BusinessTags.CONTENT_URI,
                            TagEditDialogFragment.LINKED_TAGS_PROJECTION, null, null,
                            "name COLLATE LOCALIZED ASC");
                } else {
                    // linked notebook tags
                    c_helper = resolver.query(LinkedTags.CONTENT_URI,
                            TagEditDialogFragment.LINKED_TAGS_PROJECTION, "linked_notebook_guid=?",
                            new String[] {
                                this.fragment.linkedNotebookGuid
                            }, "name COLLATE LOCALIZED ASC");

                    this.fragment.cursor = resolver.query(LinkedTags.CONTENT_URI,
                            TagEditDialogFragment.LINKED_TAGS_PROJECTION, "linked_notebook_guid=?",
                            new String[] {
                                this.fragment.linkedNotebookGuid
                            }, "name COLLATE LOCALIZED ASC");
                }
            } catch (Exception e) {
                TagEditDialogFragment.logger.b("Query failed.", e);
                return;
            }
            // The business flag and notebook GUID are passed to the autocomplete adapter, so it
            // knows which tag source the cursor came from.
            this.fragment.helper = new TagAutocompleteAdapter(this.fragment.activity,
                    c_helper, new String[] {
                        "name"
                    }, new int[] {
                        R.id.title
                    }, this.fragment.linkedNotebookGuid, businessTags);
            // The list adapter is given the fragment's tag list, so rows can show which tags are
            // already chosen.
            this.fragment.adapter = new TagListAdapter(this.fragment.activity,
                    this.fragment.cursor, new String[] {
                        "name"
                    }, new int[] {
                        R.id.text
                    }, this.fragment.tagList);

        } else {
            // On the user's own tags, the same two cursors are queried from the tag table using
            // the regular tag projection.
            final Cursor c_helper;
            try {
                // query user notebook tags
                c_helper = resolver.query(TagUris.CONTENT_URI,
                        TagEditDialogFragment.TAG_PROJECTION, null, null,
                        "name COLLATE LOCALIZED ASC");

                this.fragment.cursor = resolver.query(TagUris.CONTENT_URI,
                        TagEditDialogFragment.TAG_PROJECTION, null, null,
                        "name COLLATE LOCALIZED ASC");
            } catch (final Exception e) {
                TagEditDialogFragment.logger.b("Query failed.", e);
                return;
            }
            // Only this path moves the list cursor to its first row before the adapter gets it.
            if (this.fragment.cursor != null)
                this.fragment.cursor.moveToFirst();

            this.fragment.helper = new TagAutocompleteAdapter(this.fragment.activity,
                    c_helper, new String[] {
                        "name"
                    }, new int[] {
                        R.id.title
                    }, this.fragment.linkedNotebookGuid, false);
            this.fragment.adapter = new TagListAdapter(this.fragment.activity,
                    this.fragment.cursor, new String[] {
                        "name"
                    }, new int[] {
                        R.id.text
                    }, this.fragment.tagList);
        }

        // Posted only after both adapter fields are set, because TagAdapterUpdater reads them; the
        // early returns above skip it.
        this.fragment.handler.post(new TagAdapterUpdater(this));

   }
}
