/*
 * Binds a smart group to a photo card inflated from smart_group_photo, keeping a
 * SmartGroupViewHolder as the card's tag so that a passed-in view is rebound instead of rebuilt.
 * Binding sizes the photo grid to rows of three, attaches or refreshes a SmartGroupPhotoAdapter,
 * fills the title and note fields and lists up to three related notes. When a group has neither
 * title nor default title, an AutoTitleTask computes one in the background and shows it as a hint
 * only if the card still holds that group.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.BackgroundLooper;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

import java.util.concurrent.RejectedExecutionException;

public class PhotoViewAdapter extends BasePhotoViewAdapter {

	static final org.a.a.m log = LoggerFactory.getLogger(PhotoViewAdapter.class.getSimpleName());

	SnippetThumbnailCache bitmapCache =  new SnippetThumbnailCache(1024*1024*3); 
	BitmapDrawable placeholderDrawable = null;

	int thumbnailSize = 0;
	
	/**
	 * Uses the looper of the constructing thread, while backgroundHandler runs on the shared
	 * BackgroundLooper.
	 */
	Handler handler = new Handler();
	Handler backgroundHandler = new ThumbnailHandler(this, BackgroundLooper.getLooper());

	public PhotoViewAdapter(Context ctx, GroupListener list, ViewGroup p) {
		super(ctx, list, p);
		placeholderDrawable = (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.thumbnail_placeholder);
		thumbnailSize = (int)ctx.getResources().getDimension(R.dimen.noteworthy_image_size);
	}
	
	public View bindView(SmartGroup sg, View container, ViewGroup parent)
	{
			SmartGroupViewHolder holder  = null; 
			// Views are looked up and the text watchers attached only when a new card is inflated,
			// with the group given on that call.
			if (container == null) {
				holder = new SmartGroupViewHolder(this);
				container = inflater.inflate(R.layout.smart_group_photo, parent, false);
				holder.locationText = (TextView)	container.findViewById(R.id.desc);
				holder.attendeesText = (TextView) 	container.findViewById(R.id.desc_two);
				holder.photoGrid = (GridView) 		container.findViewById(R.id.gridview);
				holder.dateText = (TextView) 		container.findViewById(R.id.related_notes);
				holder.notesEdit = (EditText) 	container.findViewById(R.id.note_content);
				holder.titleEdit = (EditText)		container.findViewById(R.id.note_title);
				holder.titleText = (TextView) 		container.findViewById(R.id.time_range);
				holder.leftIcon = (ImageView)		container.findViewById(R.id.btn_create_note);
				holder.rightIcon = (ImageView)		container.findViewById(R.id.btn_cancel);

				holder.group = sg;
				holder.root = container;
				container.setTag(holder);
				holder.titleEdit.addTextChangedListener(new TitleWatcher(this, sg));
				holder.notesEdit.addTextChangedListener(new DescriptionWatcher(this, sg));
			} else {
				holder = (SmartGroupViewHolder) container.getTag();
			}
			// Photo groups do not have location and attendee info
			holder.locationText.setVisibility(View.GONE);
			holder.attendeesText.setVisibility(View.GONE);

			// Each clickable view is tagged with the holder, which leads from the clicked view
			// back to its group.
			holder.leftIcon.setTag(holder);
			holder.leftIcon.setOnClickListener(clickListener);

			holder.dateText.setTag(holder);
			holder.dateText.setOnClickListener(clickListener);

			holder.rightIcon.setTag(holder);
			holder.rightIcon.setOnClickListener(clickListener);
			
			String dateString = UiHelper.formatDate(context, sg.startTime);
			holder.titleText.setText(dateString);
			
			holder.photoGrid.setTag(holder);
			ViewGroup.LayoutParams params = holder.photoGrid.getLayoutParams();

			// A null item list counts as zero photos, which hides the grid and drops its adapter.
			int groupCount = sg.items == null ? 0 : sg.items.size();

			if (groupCount == 0) {
				holder.photoGrid.setVisibility(View.GONE);
				holder.photoGrid.setAdapter(null);
			} else {
				holder.photoGrid.setVisibility(View.VISIBLE);

				// Rows round up: 7 photos give 2 + 1 = 3 rows and 6 give exactly 2; layout params
				// are reset only when the height changes.
				int rows = (groupCount / 3) + (groupCount % 3 > 0 ? 1 : 0);
				int height = rows * (int)context.getResources().getDimension(R.dimen.card_grid_row_height);
				if (height != params.height) {
					params.height = height;
					holder.photoGrid.setLayoutParams(params);
				}
				SmartGroupPhotoAdapter photoAdapter = (SmartGroupPhotoAdapter) holder.photoGrid.getAdapter();
				if (photoAdapter == null) {
					photoAdapter = new SmartGroupPhotoAdapter(this, sg, holder.photoGrid);
					holder.photoGrid.setAdapter(photoAdapter);					
				} else {
					photoAdapter.notifyDataSetChanged();
				}
			}
			holder.notesEdit.setText(sg.content);
			
			// An explicit title is shown as text, otherwise the default title as a hint, otherwise
			// an auto-title task starts; the first two cases clear the title field's tag so a
			// pending task finds no holder and leaves the hint alone.
			if (!TextUtils.isEmpty(sg.title)) {
				holder.titleEdit.setText(sg.title);
				holder.titleEdit.setTag(null);
			} else if (!TextUtils.isEmpty(sg.defaultTitle)) {
				holder.titleEdit.setHint(sg.defaultTitle);
				holder.titleEdit.setTag(null);
			} else {
				holder.titleEdit.setTag(holder);
				try {
					AutoTitleTask task = new AutoTitleTask(this, holder.titleEdit);
					task.execute();
				} catch (RejectedExecutionException e) {
					// A refused task is only logged, and the title stays empty.
					log.b("PhotoViewAdapter, async tasks limit reached", e);			
				}
			}
			if (sg.relatedNotesTask != null) {
				int count = sg.relatedNotesTask.getCount2();
				if (count <= 0) {
					holder.dateText.setVisibility(View.GONE);
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
					String text = "";
					boolean first = true;
					final int LIMIT = 3; // no more than 3 related notes
					// At most three notes are shown, one per line, so with count 5 only indexes 0
					// to 2 are read; each line is alt text, a dash and the HTML-escaped title,
					// converted to plain text.
					for (int i=0; i < Math.min(count, LIMIT); i++) {
						if (first) {
							first = false;
						} else {
							text += "\n";
						}
						text += Html.fromHtml(sg.relatedNotesTask.getAltText(i) + "-" + TextUtils.htmlEncode(sg.relatedNotesTask.getTitle(i))).toString();
					}
					holder.dateText.setText(text);
				}
			}
			return container;
	}	  

	static class AutoTitleTask extends AsyncTask<Void, Void, String> {

		private TextView titleView;
		private PhotoGroup group;

		final PhotoViewAdapter adapter;

		public AutoTitleTask(PhotoViewAdapter adap, TextView view)
		{
			super();

			adapter = adap;
			titleView = view;
			// The view's tag must already hold the holder, as bindView sets it before starting the
			// task; a null group cancels the task so onPostExecute is not called.
			SmartGroupViewHolder holder = (SmartGroupViewHolder)titleView.getTag();
			group = (PhotoGroup) holder.group;
			if (group == null) {
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread, where generateAutoTitle may block on geocoding and
			// stores defaultTitle on the group.
			return group.generateAutoTitle();
		}

		@Override
		protected void onPostExecute(String result) {
			// The tag is read again because the view may have been rebound since; a cleared tag or
			// a different group drops the result.
			SmartGroupViewHolder holder = (SmartGroupViewHolder)titleView.getTag();
			if (holder == null) {
				return;
			}
			final PhotoGroup toCompare = (PhotoGroup) holder.group;
			if (group.equals(toCompare) && !TextUtils.isEmpty(group.defaultTitle)) {
				titleView.setHint(group.defaultTitle);
			}
			super.onPostExecute(result);
		}
	}
}
