package com.evernote.android.multishotcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evernote.android.multishotcamera.ui.Thumbnail;

import java.util.ArrayList;

/**
 * Items are kept newest first: addImage inserts at position 0 by default. Ids come from currentId
 * and are never reused, even after deletes.
 */
public class MultiShotCameraActivity$ImageAdapter extends BaseAdapter {

    final MultiShotCameraActivity mActivity;

    int selected = 0;
    LayoutInflater mInflater;
    long currentId = 0;
    ArrayList<MultiShotCameraActivity$ImageInfo> mImageInfoList;
    boolean mHideNewThumbnail;
    
    ArrayList<Long> mOverSizedIds;
    
    public MultiShotCameraActivity$ImageAdapter(MultiShotCameraActivity activity, Context c) {
        super();
        mActivity = activity;
        mHideNewThumbnail = false;
        mImageInfoList = new ArrayList<MultiShotCameraActivity$ImageInfo>();
        mOverSizedIds = new ArrayList<Long>();
        mInflater = LayoutInflater.from(c);
    }

    public boolean ismHideNewThumbnail() {
        return mHideNewThumbnail;
    }

    public void setmHideNewThumbnail(boolean mHideNewThumbnail) {
        this.mHideNewThumbnail = mHideNewThumbnail;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int i) {
        selected = i;
        notifyDataSetChanged();
    }

    /* if we do not find id, we do not add the image */
    public boolean setImage(ImageUtil$ImageSet imageSet, Bitmap bitmap, long id) {
        boolean ret = false;
        for (int i = 0; i < mImageInfoList.size(); i++) {
            if (mImageInfoList.get(i).getId() != id) continue;
            MultiShotCameraActivity$ImageInfo newInfo = new MultiShotCameraActivity$ImageInfo(imageSet, bitmap, id);
            mImageInfoList.set(i, newInfo);
            Log.d("MultiShotCameraActivity", "imagePathList size: " + mImageInfoList.size());
            notifyDataSetChanged();
            ret = true;
            break;
        }
        return ret;
    }
    
    public boolean setImage(ImageUtil$ImageSet imageSet, long id) {
        for (MultiShotCameraActivity$ImageInfo info : mImageInfoList) {
            if (info.getId() == id) {
                info.setImageSet(imageSet);
                return true;
            }
        }
        // No entry with this id exists any more, presumably deleted while processing, so the
        // arriving file is removed to avoid leaving it orphaned.
        mActivity.deleteImageFile(imageSet);

        return false;
    }

    public long addImage(ImageUtil$ImageSet imageSet, Bitmap bitmap) {
        return addImage(imageSet, bitmap, 0);
    }
    
    /**
     * Returns the new id, or -1 when bitmap is null, in which case nothing is inserted and
     * currentId is unchanged. Ids start at 0 and increase by one per added image.
     */
    public long addImage(ImageUtil$ImageSet imageSet, Bitmap bitmap, int position) {
        long ret = -1;
        if (bitmap != null) {
            MultiShotCameraActivity$ImageInfo newInfo = new MultiShotCameraActivity$ImageInfo(imageSet, bitmap, currentId);
            mImageInfoList.add(position, newInfo);
            currentId++;
            notifyDataSetChanged();
            ret = currentId - 1;
        }
        return ret;
    }

    public void deleteImage(int which, boolean update) {
        // Pending work for the id is cancelled first. The file is deleted here only when no job is
        // currently running for that id.
        if (which >= 0 && getCount() != 0) {
            Long id = mImageInfoList.get(which).getId();
            synchronized (mActivity.mPendingJobs) {
                if (mActivity.mPendingJobs.get(id) != null) {
                    mActivity.mPendingJobs.get(id).cancel(false);
                }
            }

            if (!mActivity.mCurrentJobs.contains(id) && mImageInfoList.get(which) != null
                    && mImageInfoList.get(which).mImageSet != null) {
                mActivity.deleteImageFile(mImageInfoList.get(which).mImageSet);
            }

            Log.d("MultiShotCameraActivity", String.format("delete image at %d:", which));
            mImageInfoList.remove(which);

            // A positive selection moves to the item just before the deleted one, e.g. deleting 3
            // selects 2, regardless of which item had been selected.
            if (selected > 0) {
                selected = which - 1;
            } else if (selected == 0) {
                if (getCount() > 0) {
                    selected = 0;
                } else {
                    selected = -1;
                }
            }
            if (update) {
                notifyDataSetChanged();
            }
            
            // update the counter
            mActivity.mThumbnailCounter.setCount(getCount());
        }
    }

    public void deleteAllImages() {
        // Always removes index 0 without notifying each time, then notifies once at the end.
        while (getCount() > 0) {
            deleteImage(0, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflate the gridview
        // when a view is created for an item, register a click listener that
        // opens the image viewer
        View gridView = mInflater.inflate(R.layout.amsc_gridimage, null);

        // sizing
        Thumbnail imgView = (Thumbnail) gridView.findViewById(R.id.amsc_thumbnail_layout);
        gridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                @SuppressWarnings("unused")
                ArrayList<MultiShotCameraActivity$ImageInfo> imgList = new ArrayList<MultiShotCameraActivity$ImageInfo>(mImageInfoList.size());
                ArrayList<ImageUtil$ImageSet> imgSetList = new ArrayList<ImageUtil$ImageSet>();

                // From the listener that response the click from the user, we get the item position to
                // decide which image they want to view.
                // last image in the tray view the most left image in the ViewImagesActivity
                ArrayList<MultiShotCameraActivity$ImageInfo> allInfoList = mActivity.mImageAdapter.getImagePathList();
                // The tray lists images newest first, so the position is mirrored; for 5 images,
                // position 0 maps to realPos 4.
                int realPos = getCount() - 1 - position;
                if (allInfoList.size() - 1 >= realPos) {
                    // User has selected an image. Send an intent, requesting to show the images.
                    Intent imageBrowserIntent = new Intent();
                    imageBrowserIntent.setClass(mActivity, ViewImagesActivity.class);
                	// Every entry must already have an ImageSet; if any is missing, a toast is
                	// shown and the viewer is not opened at all.
                	for(MultiShotCameraActivity$ImageInfo list: allInfoList){
						if(list != null && list.getImageSet() != null){
							Log.d("MultiShotCameraActivity", "adding ImageSet=" + list.getImageSet());
							ImageUtil$ImageSet imageSet = list.getImageSet();
							if (imageSet != null) {
								imgSetList.add(imageSet);
							}
						} else {
							// Messaging user that image is not ready.
							Toast.makeText(mActivity, R.string.amsc_image_not_ready, Toast.LENGTH_SHORT).show();
							// Not going ahead with the preview of image set.
							return;
						}
            		}

                    imageBrowserIntent.putParcelableArrayListExtra("ExtraImagePaths", imgSetList);
                    imageBrowserIntent.putExtra("ExtraStartPosition", position);
                    imageBrowserIntent.putExtra("sticker_to_tag_map", mActivity.mTagTranslations);

                    mActivity.startActivityForResult(imageBrowserIntent, 101);
                    mActivity.overridePendingTransition(R.anim.amsc_slide_left_in, R.anim.amsc_slide_left_out);
                }
            }
        });
        // square
        int widthInPixels = mActivity.mGridView.getWidth() * 1;
        @SuppressWarnings("unused")
        int gridWidth = mActivity.mGridView.getWidth();
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPixels,
                widthInPixels);
        params.width = widthInPixels;
        params.height = widthInPixels;
        imgView.setLayoutParams(params);
        
        // set background color of thumbnail if image is oversized
        if(mOverSizedIds.contains(mImageInfoList.get(position).getId())) {
            imgView.setBackgroundColor(mActivity.getApplicationContext().getResources().getColor(R.color.amsc_oversized_image));
        }
        
        // load the thumbnail bitmap
        imgView.setBitmap(mImageInfoList.get(position).getThumbnail());
        
        // counter rotation applied to the thumbnails
        if(mActivity.mLandscape) {
            imgView.setOrientation(mActivity.getUIRotation());
        } else {
            imgView.setOrientation(mActivity.getUIRotation() + 90);
        }
        
        // resize affects the dimension of counter rotation, needs to be called
        // after setOrientation
        imgView.resize();

        // While the capture animation runs, the newest thumbnail is hidden so it does not show
        // before the animation ends.
        if (mHideNewThumbnail == true && position == 0) {
            imgView.setVisibility(View.INVISIBLE);
            Log.d("MultiShotCameraActivity", "set invisible!");
        }

        return gridView;
    }

    public ArrayList<MultiShotCameraActivity$ImageInfo> getImagePathList() {
        return mImageInfoList;
    }

    public void setImagePathList(ArrayList<MultiShotCameraActivity$ImageInfo> imagePathList) {
        this.mImageInfoList = imagePathList;
    }
    
    /**
     * Each change recomputes the oversize marks, when a limit is set, and refreshes the done
     * button, so even setSelected triggers both.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mActivity.mFileSizeLimit > 0) {
            calculateImageFilesSize();        
        }
        
        // update the state of the done button
        mActivity.updateDoneButton();
    }
    
    /**
     * Sums newest first. With a limit of 10 and sizes 4, 5, 3, the running totals are 4, 9, 12, so
     * only the third entry is marked. Entries without an ImageSet add nothing.
     */
    public void calculateImageFilesSize() {
        long sum = 0;
        
        mOverSizedIds.clear();
        for(MultiShotCameraActivity$ImageInfo iinfo: mImageInfoList) {
            if(iinfo.getImageSet() != null) {
                sum += iinfo.getImageSet().fullSizeImageFileSize;

                // mark the image once the running total exceeds the limit
                if(sum > mActivity.mFileSizeLimit) {
                    mOverSizedIds.add(iinfo.getId());
                }
            }
        }
    }
}
