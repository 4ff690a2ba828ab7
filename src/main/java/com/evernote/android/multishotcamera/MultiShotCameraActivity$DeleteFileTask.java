package com.evernote.android.multishotcamera;

import android.os.AsyncTask;

class MultiShotCameraActivity$DeleteFileTask extends AsyncTask<ImageUtil$ImageSet, Void, Void> {

    final MultiShotCameraActivity mActivity;

    MultiShotCameraActivity$DeleteFileTask(MultiShotCameraActivity activity) {
        super();
        mActivity = activity;
    }

    @Override
    protected Void doInBackground(ImageUtil$ImageSet... params) {
        // Only the first ImageSet passed to execute is cleared; any others are ignored, and
        // calling with none fails on params[0].
        params[0].clear(mActivity.mContentResolver);
        return null;
    }
    
}
