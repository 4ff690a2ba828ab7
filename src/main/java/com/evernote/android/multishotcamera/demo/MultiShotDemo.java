/*
 * An activity that launches the multi-shot camera with options read from its check boxes and text
 * field, then shows each returned image as a thumbnail in a grid. A second button opens a file
 * picker and passes the chosen path to BCTransformReceiver.loadAndProcessImage, with a fixed
 * output path. onActivityResult tells the two flows apart by request code: 0 for the camera and
 * REQUEST_PICK_FILE (2) for the picker. The inner ThumbnailAdapter holds an ImageInfo list.
 * onActivityResult appends to it, and the grid reads from it through getView, which decodes each
 * image from disk on request.
 */
package com.evernote.android.multishotcamera.demo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.evernote.DocumentMode;
import com.evernote.android.multishotcamera.BCTransformReceiver;
import com.evernote.android.multishotcamera.FilePickerActivity;
import com.evernote.android.multishotcamera.ImageProcessingService;
import com.evernote.android.multishotcamera.ImageUtil.ImageSet;
import com.evernote.android.multishotcamera.ImageUtil.ImageSize;
import com.evernote.android.multishotcamera.MultiShotCameraActivity;
import com.evernote.android.multishotcamera.MultiShotCameraActivity.ImageInfo;
import com.evernote.android.multishotcamera.R;

import java.util.ArrayList;

public class MultiShotDemo extends Activity {

    private static final String TAG = "MultiShotDemo";

    /**
     * These controls are read only when the take-pictures button is clicked, so their state at
     * that moment decides every extra sent to the camera.
     */
    CheckBox mCheckBoxRotate;
    CheckBox mCheckBoxSquare;
    CheckBox mCheckBoxDockTransparency;
    CheckBox mCheckBoxShowDock;
    CheckBox mCheckBoxPageCamera;
    EditText mEditTextTransparency;
    private GridView mGridView;
    private Button mButtonTakePictures;
    private ThumbnailAdapter mImageAdapter;

    private ImageProcessingService mService;
    private boolean mBound = false;

    private static final int REQUEST_PICK_FILE = 2;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amsc_demo);

        // The adapter has to exist before the grid is given it below, and before any camera result
        // arrives in onActivityResult, which appends to it.
        mImageAdapter = new ThumbnailAdapter(this);

        mCheckBoxRotate = (CheckBox) findViewById(R.id.amsc_checkBoxRotate);
        mCheckBoxSquare = (CheckBox) findViewById(R.id.amsc_checkBoxSquare);
        mCheckBoxShowDock = (CheckBox) findViewById(R.id.amsc_checkBoxShowDock);
        mCheckBoxDockTransparency = (CheckBox) findViewById(R.id.amsc_checkBoxDockTransparent);
        mCheckBoxPageCamera = (CheckBox) findViewById(R.id.amsc_checkBoxPageCamera);
        mEditTextTransparency = (EditText) findViewById(R.id.amsc_editTextTransparency);
        mGridView = (GridView) findViewById(R.id.amsc_gridViewThumbnails);
        mGridView.setAdapter(mImageAdapter);

        mButtonTakePictures = (Button) findViewById(R.id.amsc_buttonTakePicture);
        mButtonTakePictures.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MultiShotDemo.this, MultiShotCameraActivity.class);

                intent.putExtra("rotate", mCheckBoxRotate.isChecked());
                intent.putExtra("is_square", mCheckBoxSquare.isChecked());
                intent.putExtra("show_dock", mCheckBoxShowDock.isChecked());
                if (mCheckBoxDockTransparency.isChecked()) {
                    // The transparency extra is left out when the field is empty or not an integer.
                    try {
                        intent.putExtra("transparency", Integer.parseInt(
                                mEditTextTransparency.getText().toString()));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Invalid transparency value", e);
                    }
                }
                // An enum ordinal is sent rather than the enum itself, so the camera side receives
                // the position of EM_WHITEDOC or EM_DEFPROC in DocumentMode's declaration order,
                // and reordering that enum changes the number sent.
                intent.putExtra("camera_mode",
                        mCheckBoxPageCamera.isChecked() ?
                                DocumentMode.EM_WHITEDOC.ordinal() :
                                DocumentMode.EM_DEFPROC.ordinal());

                // Both directories are fixed external storage paths, the same on every launch.
                intent.putExtra("photo_directory", "/sdcard/AMSC/testPhotoDir");
                intent.putExtra("raw_photo_directory", "/sdcard/DCIM/Camera/test");

                intent.putExtra("add_to_gallery", true);
                intent.putExtra("generate_extra_images", true);
                intent.putExtra("returned_resolution", new ImageSize(2048, 1536));

                int rotation = getDisplayRotation();
                // The orientation sent is the rotation subtracted from 360: a display at 90 sends
                // 270, 270 sends 90, 180 sends 180, and an unrotated display sends 360 rather than
                // 0.
                intent.putExtra("initial_ui_orientation", 360 - rotation);

                // Request code 0 is the value onActivityResult matches to recognise the camera's
                // reply.
                startActivityForResult(intent, 0);
            }

        });

        View processImageButton = findViewById(R.id.amsc_process_image);
        processImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id check passes for this listener's own button, and the picker's reply comes
                // back under REQUEST_PICK_FILE.
                if (view.getId() == R.id.amsc_process_image) {
                    Intent intent = new Intent(MultiShotDemo.this, FilePickerActivity.class);
                    startActivityForResult(intent, REQUEST_PICK_FILE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult()");

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                // The camera returns its images as a parcelable list of ImageSet under the key
                // multi_shot_result.
                ArrayList<ImageSet> result = data.getParcelableArrayListExtra("multi_shot_result");
                Log.d(TAG, "result size: " + result.size());

                // Add every image taken to the view.
                for (ImageSet set : result) {
                    // A null bitmap is stored, so each thumbnail is decoded later from its file
                    // path in getView.
                    mImageAdapter.addImage(set, null);
                }

                mImageAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == RESULT_OK) {
                // Only a non-empty file_path from a successful pick is handed on; a cancelled pick
                // or a missing extra does nothing.
                if (data.hasExtra("file_path")) {
                    final String file = data.getStringExtra("file_path");
                    if (!TextUtils.isEmpty(file)) {
                        BCTransformReceiver.loadAndProcessImage(MultiShotDemo.this, file,
                                "/sdcard/bcTransform/output.jpg");
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public int getDisplayRotation() {
        // Starting at 90 means that devices below FROYO, where Display.getRotation is unavailable,
        // and any unrecognised rotation constant both fall back to 90 degrees.
        int rotation = 90;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }
        return rotation;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Backs the thumbnail grid with an in-memory ImageInfo list, and grid positions are indexes
     * into that list.
     */
    public class ThumbnailAdapter extends BaseAdapter {
        int					  mGalleryItemBackground;
        /**
         * Index of the selected item
         */
        int					  selected = 0;
        /**
         * Last id of the stored images (to allow adding and deleting of images)
         */
        long					currentId   = 0;
        /**
         * list of the stored images
         */
        ArrayList<ImageInfo>	imagePathList = new ArrayList<ImageInfo>();
        private Context		 mContext;
        LayoutInflater		  mInflater;

        /**
         * public constructor
         * 
         * @param context
         *            the context
         */
        public ThumbnailAdapter(Context context) {
            mContext = context;

            mInflater = LayoutInflater.from(context);
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        /**
         * Appends at the end and returns the counter value from before the increment, so the first
         * image returns 0 and the third returns 2. setImagePathList does not reset the counter, so
         * after a replacement it no longer matches list positions.
         */
        public long addImage(ImageSet set, Bitmap selectedImageBitmap) {
            ImageInfo imageInfo = new ImageInfo(set, selectedImageBitmap, -1L);
            imagePathList.add(imageInfo);
            currentId++;
            notifyDataSetChanged();
            return currentId - 1;
        }

        @Override
        public int getCount() {
            return imagePathList.size();
        }

        /**
         * Get the image info at the given position
         */
        @Override
        public Object getItem(int position) {
            return imagePathList.get(position);
        }

        /**
         * Get the ID of the item at the given position
         */
        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, not the counter values returned by addImage.
            return position;
        }

        /**
         * Make a view to hold each thumbnail image.
         * 
         * @param position
         *            position of item
         * @param convertView
         *            View to recycle
         * @param parent
         *            ViewGroup onto which the view is placed
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("MultiShotDemo", "position: " + position);

            // A new ImageView is built on every call and convertView is ignored, so the file is
            // decoded again each time the grid asks for this position.
            ImageView imageView = new ImageView(mContext);

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            // Decoding at one sixteenth per side keeps thumbnails small: a 2048 by 1536 image
            // comes back as 128 by 96 pixels. If the file cannot be decoded, decodeFile returns
            // null and the cell shows no image.
            decodeOptions.inSampleSize = 16;
            imageView.setImageBitmap(BitmapFactory.decodeFile(
                    imagePathList.get(position).getImageSet().fullSizeImagePath, decodeOptions));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(8, 8, 8, 8);

            return imageView;
        }

        /**
         * Returns the adapter's own list rather than a copy, so changes made to it show up in the
         * grid on its next refresh.
         */
        public ArrayList<ImageInfo> getImagePathList() {
            return imagePathList;
        }

        /**
         * Replaces the list without notifying the grid, so callers must call notifyDataSetChanged
         * afterwards for the change to show.
         */
        public void setImagePathList(ArrayList<ImageInfo> imagePathList) {
            this.imagePathList = imagePathList;
        }
    }

}
