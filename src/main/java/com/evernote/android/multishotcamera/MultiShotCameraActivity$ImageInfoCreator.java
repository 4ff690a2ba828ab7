package com.evernote.android.multishotcamera;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

final class MultiShotCameraActivity$ImageInfoCreator implements Parcelable.Creator<MultiShotCameraActivity$ImageInfo> {

	/**
	 * Instantiate an array of ImageInfo
	 * 
	 * @param size
	 *            the array size
	 * @return a ImageInfo array
	 */
	@Override
	public final MultiShotCameraActivity$ImageInfo[] newArray(int size) {
		return new MultiShotCameraActivity$ImageInfo[size];
	}
	/**
	 * Instantiate a ImageInfo from a parcel
	 * 
	 * @param parcel
	 *            The Parcel class instance
	 * @return a ImageInfo object instance
	 */
	@Override
	public final MultiShotCameraActivity$ImageInfo createFromParcel(Parcel parcel) {

		// Fields are read as image, id, then bitmap; the writer must produce them in this same
		// order.
		ImageUtil$ImageSet image = parcel.readParcelable(ImageUtil$ImageSet.class.getClassLoader());
		Long id = parcel.readLong();
		Bitmap thumbnail = Bitmap.CREATOR.createFromParcel(parcel);
		MultiShotCameraActivity$ImageInfo imageInfo = new MultiShotCameraActivity$ImageInfo(image, thumbnail, id);
		return imageInfo;
	}
}
