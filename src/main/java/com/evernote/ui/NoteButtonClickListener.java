/*
 * Handles the new-note screen's button clicks, dispatching by view id. Tapping the title fills it
 * with its hint. The why-html button builds an explanation and shows dialog 18. The header toggle
 * expands or collapses the toolbar through posted runnables. The bullet buttons scroll the
 * horizontal bar. Discard goes through back-key handling, and save-edit-box saves. Ids not listed
 * do nothing.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.view.View;

import com.evernote.R;
import com.evernote.note.composer.DraftNote;

final class NoteButtonClickListener implements View.OnClickListener {

    final NewNoteFragment fragment;

    NoteButtonClickListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_title:
                // Only a title that is empty after trimming is filled. The hint is copied in
                // unless it equals the default note_title string, then the hint's text is fully
                // selected. For example, a hint of "Meeting notes" becomes the text, with
                // characters 0 to 13 selected.
                String title = fragment.titleEditText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    String titleHint = fragment.titleEditText.getHint().toString();
                    if (!titleHint.equals(fragment.appContext.getString(R.string.note_title))) {
                        fragment.titleEditText.setText(titleHint);
                        fragment.titleEditText.setSelection(0, titleHint.length());
                    }
                }
                break;
            case R.id.why_html_edit:
                // The message is cleared on every click, so an explanation from an earlier click
                // is not shown again when no reason is found this time.
                fragment.formattingMessage = null; // reset
                // The instanceof test also rejects null, so only a DraftNote reaches the reason
                // lookup.
                if (fragment.draft != null && fragment.draft instanceof DraftNote) {
                    String clipType = fragment.draft.getNoteData().clipType;
                    DraftNote draftNote = (DraftNote) fragment.draft;
                    // The draft state is fetched once and reused in both checks below.
                    Integer draftState = draftNote.resetDraftState();
                    // A "web.clip" clip type or state 1 gives the webclips reason. States 2, 3 and
                    // 4 give the inline attachments, nested lists and text-too-long reasons. A
                    // null or any other state builds no message. Each message is prefix, reason
                    // and postfix joined by single spaces.
                    if ("web.clip".equals(clipType)
                            || (draftState != null && draftState == 1)) {
                        fragment.formattingMessage = fragment.getStringSafely(R.string.dlg_html_no_support_prefix) + " " +
                                fragment.getStringSafely(R.string.dlg_html_webclips) + " " +
                                fragment.getStringSafely(R.string.dlg_html_no_support_postfix);
                    } else if (draftState != null) {
                        switch (draftState) {
                        case 2:
                            fragment.formattingMessage = fragment.getStringSafely(R.string.dlg_html_no_support_prefix) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_inline_attachments) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_no_support_postfix);
                            break;
                        case 3:
                            fragment.formattingMessage = fragment.getStringSafely(R.string.dlg_html_no_support_prefix) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_nested_lists) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_no_support_postfix);
                            break;
                        case 4:
                            fragment.formattingMessage = fragment.getStringSafely(R.string.dlg_html_no_support_prefix) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_text_too_long) + " " +
                                    fragment.getStringSafely(R.string.dlg_html_no_support_postfix);
                            break;
                        default:
                            break;
                        }
                    }
                    // Tracking and dialog 18 happen only when a reason was found.
                    if(fragment.formattingMessage != null) {
                        fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment",
                                "nonRichReasonClicked", 0);
                        fragment.showDialogSafely(18);
                    }
                }
                break;
            case R.id.hdr_btn_collapse_expand:
                // The current toolbarExpanded value chooses the direction: a collapsed toolbar is
                // expanded and an expanded one is collapsed.
                if (!fragment.toolbarExpanded) {
                    fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment",
                            "expanding", 0);
                    fragment.uiHandler.post(new ExpandRunnable(this));
                } else {
                    fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment",
                            "collapse", 0);
                    fragment.uiHandler.post(new CollapseRunnable(this));
                }
                break;
            case R.id.bullet:
            case R.id.numbullet:
                // Both bullet kinds post the same scroll, which brings the horizontal bar back to
                // the checkbox button.
                fragment.uiHandler.post(new ScrollToStartRunnable(this));
                break;
            case R.id.btn_discard:
            case R.id.btn_discard_edit_box:
                fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment",
                        "editBoxDiscard", 0);
                // Both discard buttons go through handleBackKey, so discarding acts the same as
                // pressing back.
                fragment.handleBackKey();
                break;
            case R.id.btn_save_edit_box:
                fragment.saveEditBox();
                break;
        }
    }
}
