/*
 * Copies a fixed set of EXIF attributes between image files as raw strings. readExif fills the
 * public fields from one file, log prints them, and writeExif sets each non-null field on another
 * file and saves it. The fields start null and are the only state these methods share, so a write
 * normally follows a readExif on a source file. Each tag group is read and written only when the
 * running SDK level reaches that group's threshold. getOrientation parses a JPEG byte array on its
 * own, using pack to build integers, and saveLocation writes GPS tags from a Location straight
 * into a file.
 */
package com.evernote.android.multishotcamera;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

public class Exif {
    private static final String TAG = "Exif";

    /**
     * The fields readExif fills hold each attribute string exactly as ExifInterface returned it,
     * or null when the tag is absent from the file; writeExif treats null as "keep the target's
     * own value".
     */
    public String mAperture;
    public String mExposureTime;
    public String mIsoType;
    public String mGpsAtitudeRef;
    public String mGpsAltitude;
    public String mGpsDateStamp;
    public String mGpsProcessingMethod;
    public String mGpsTimeStamp;
    public String mFocalLength;
    public String mDatetime;
    public String mGpsLatitude;
    public String mGpsLatitudeRef;
    public String mGpsLongitude;
    public String mGpsLongitudeRef;
    public String mMake;
    public String mModelType;
    public String mFlash;
    public String mOrientation;
    public String mWhiteBalance;
    public String mImageLength;
    public String mImageWidth;

    /**
     * Opens the file once and copies each tag into its field, one SDK-gated block at a time. Below
     * a block's level, those fields keep their earlier values rather than being cleared. A tag
     * missing from the file sets its field to null, overwriting any earlier value.
     */
    public void readExif(String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                mExposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                mIsoType = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mGpsAtitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                mGpsAltitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                mGpsDateStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                mGpsProcessingMethod = exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                mGpsTimeStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                mFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                mDatetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                mGpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                mGpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                mGpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                mGpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                mMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                mModelType = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                mFlash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                mOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                mWhiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            }
        } catch (IOException e) {
            // Only opening the file can throw here, so no field was changed; the error is printed
            // and swallowed, and callers cannot detect it.
            e.printStackTrace();
        }
    }

    /**
     * Writes one debug line per tag as "tag: value"; a null field prints as null, which shows
     * which tags the last read found. The last group runs on every SDK level.
     */
    public void log() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_F_NUMBER, mAperture));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_ISO_SPEED_RATINGS, mIsoType));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_EXPOSURE_TIME, mExposureTime));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_ALTITUDE_REF, mGpsAtitudeRef));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_ALTITUDE, mGpsAltitude));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_DATESTAMP, mGpsDateStamp));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_PROCESSING_METHOD, mGpsProcessingMethod));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_TIMESTAMP, mGpsTimeStamp));
            Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_FOCAL_LENGTH, mFocalLength));
        }
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_DATETIME, mDatetime));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_LATITUDE, mGpsLatitude));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_LATITUDE_REF, mGpsLatitudeRef));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_LONGITUDE, mGpsLongitude));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_GPS_LONGITUDE_REF, mGpsLongitudeRef));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_MAKE, mMake));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_MODEL, mModelType));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_FLASH, mFlash));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_ORIENTATION, mOrientation));
        Log.d(TAG, String.format("%s: %s", ExifInterface.TAG_WHITE_BALANCE, mWhiteBalance));
    }

    /**
     * Passes false, so the target file keeps its own orientation tag.
     */
    public void writeExif(String fileName) {
        writeExif(fileName, false);
    }

    /**
     * Sets each non-null field as a tag on the target file and saves, so tags the source lacked
     * keep whatever the target already holds instead of being erased. Orientation is the
     * exception: it is written only when storeOrientation is true, and then from mOrientation
     * whatever it holds.
     */
    public void writeExif(String fileName, boolean storeOrientation) {
        try {
            // Logs the values about to be written, so each write leaves a record of what it used.
            log();
            ExifInterface exifInterface = new ExifInterface(fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (mAperture != null) exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, mAperture);
                if (mExposureTime != null) exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, mExposureTime);
                if (mIsoType != null) exifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, mIsoType);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (mGpsAtitudeRef != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, mGpsAtitudeRef);
                if (mGpsAltitude != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, mGpsAltitude);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (mGpsDateStamp != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, mGpsDateStamp);
                if (mGpsProcessingMethod != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, mGpsProcessingMethod);
                if (mGpsTimeStamp != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, mGpsTimeStamp);
                if (mFocalLength != null) exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, mFocalLength);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if (mDatetime != null) exifInterface.setAttribute(ExifInterface.TAG_DATETIME, mDatetime);
                if (mGpsLatitude != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, mGpsLatitude);
                if (mGpsLatitudeRef != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, mGpsLatitudeRef);
                if (mGpsLongitude != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, mGpsLongitude);
                if (mGpsLongitudeRef != null) exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, mGpsLongitudeRef);
                if (mMake != null) exifInterface.setAttribute(ExifInterface.TAG_MAKE, mMake);
                if (mModelType != null) exifInterface.setAttribute(ExifInterface.TAG_MODEL, mModelType);
                if (mFlash != null) exifInterface.setAttribute(ExifInterface.TAG_FLASH, mFlash);
                if (storeOrientation) exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, mOrientation);
                if (mWhiteBalance != null) exifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE, mWhiteBalance);
            }
            // The setAttribute calls above only stage values in the ExifInterface; nothing reaches
            // the file until this call.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is logged and swallowed, so the caller gets no signal that the tags were
            // not saved.
            Log.d(TAG, "write exif failed!");
        }
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) from the orientation entry of the first
     * IFD in a JPEG's EXIF segment. It returns 0 when buf is null, the structure is malformed, the
     * entry is absent, or its code is not one of the four handled. The method scans markers from
     * the start of buf until the EXIF APP1 segment, checks the byte-order header, then walks the
     * 12-byte IFD entries.
     */
    public static int getOrientation(byte[] buf) {
        int offset = 0;
        int orientation = 0;
        if (buf != null) {
            // Check if we have block that starts with 0xFF (Marker), and then
            // check if block is EXIF, and store
            // block length
            int i = 0;
            // Reused after the scan to hold the raw orientation code.
            int markerCode = 0xFF;
            int length = 0;

            // Each pass expects 0xFF at offset and reads the marker byte after it; the bound keeps
            // the marker and a following two-byte length inside buf. Any byte other than 0xFF
            // where a marker belongs ends the scan with length still 0, so nothing is found.
            while (offset + 3 < buf.length && (buf[offset++] & 0xFF) == 0xFF) {
                markerCode = buf[offset++] & 0xFF;
                // A second 0xFF is fill: stepping back one makes the loop read it again as the
                // prefix, so a run such as FF FF D8 is taken as the single marker D8.
                if (markerCode == 0xFF) {
                    offset--;
                    continue;
                }

                // SOI or TEM marker
                if (markerCode == 0xD8 || markerCode == 0x01)
                    continue;

                // EOI or SOS marker
                if (markerCode == 0xD9 || markerCode == 0xDA)
                    break;

                // The segment length is read with the first byte most significant and counts its
                // own two bytes, so offset + length is the next marker. For example, length 16 at
                // offset 4 puts the next marker at 20.
                length = pack(buf, offset, 2, false);
                // A length under 2 could not cover its own field, and one running past buf means a
                // truncated segment; both give up with 0.
                if (length < 2 || (offset + length) > buf.length) {
                    Log.e(TAG, "Invalid length");
                    return 0;
                }

                // Break if the marker is EXIF (APP1) marker and set the index to
                // where the marker is found
                if (markerCode == 0xE1 && length >= 8 && pack(buf, offset + 2, 4, false) == 0x45786966
                    && pack(buf, offset + 6, 2, false) == 0) {
                    // Steps over the two length bytes and the six header bytes matched above,
                    // leaving offset at the byte-order header and length as the bytes left in the
                    // segment.
                    offset += 8;
                    length -= 8;
                    break;
                }

                // Any other segment is skipped whole. Resetting length means a scan that ends
                // without finding the EXIF segment fails the check below.
                offset += length;
                length = 0;
            }

            // Requires more than the eight-byte header that follows, so only a found EXIF segment
            // with content gets here.
            if (length > 8) {
                int tag = pack(buf, offset, 4, false);
                if ((tag != 0x49492A00) && (tag != 0x4D4D002A)) {
                    Log.e(TAG, "Invalid byte order");
                    return 0;
                }
                // The first accepted value makes every later pack call reverse its read order,
                // which reads little-endian; the other keeps the front-to-back order.
                boolean littleEndian = (tag == 0x49492A00);
                // The four bytes after the byte-order mark give the first IFD's offset from the
                // header start. Adding 2 steps over that IFD's two-byte entry count, so offset
                // lands on its first entry and the count is read back at offset - 2. For example,
                // an IFD offset of 8 gives i = 10.
                i = pack(buf, offset + 4, 4, littleEndian) + 2;
                // An IFD offset under 8 would overlap the header itself, and one past the segment
                // end cannot be read, so both return 0.
                if (i < 10 || i > length) {
                    Log.e(TAG, "Invalid offset");
                    return 0;
                }

                offset += i;
                length -= i;

                // Walk the IFD entries (12 bytes each) looking for the orientation tag
                for (i = pack(buf, offset - 2, 2, littleEndian); i-- > 0 && length >= 12;) {
                    // Each entry is tag (2 bytes), type (2), count (4) and value (4). The loop
                    // runs at most the entry count times and stops once fewer than 12 bytes
                    // remain, so it never reads past the segment.
                    if (pack(buf, offset, 2, littleEndian) == 0x0112) {
                        // The orientation code is the two-byte number at the start of the entry's
                        // value field.
                        markerCode = pack(buf, offset + 8, 2, littleEndian);
                        switch (markerCode) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            orientation = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                        default:
                            Log.i(TAG, "Unsupported orientation = " + markerCode);
                            break;
                        }
                        // Returns on the first orientation entry even when its code is unhandled,
                        // in which case orientation stays 0.
                        return orientation;
                    }
                    offset += 12;
                    length -= 12;
                }
            }
            // Reached when no EXIF segment was found or none of the scanned entries was the
            // orientation entry.
            Log.i(TAG, "Orientation not found");
        }
        return orientation;
    }

    /**
     * With the flag false, bytes are read front to back and each is shifted in as the new low
     * byte, so the first byte is most significant. With it true, reading starts at the last byte
     * and walks back, so the first byte is least significant. For example, bytes 12 34 give 0x1234
     * with false and 0x3412 with true.
     */
    private static int pack(byte[] bytes, int offset, int length, boolean bigEndian) {
        int step = 1;
        if (bigEndian) {
            offset = offset + length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Writes the Location into the file's GPS tags and saves; a null location leaves the file
     * untouched. Latitude and longitude each become three rationals (degrees/1, minutes/1,
     * thousandths of a second/1000), with the sign carried by the reference letters.
     */
    public static void saveLocation(Location location, String fileName) {
        if (location == null)
            return;

        double gpsLatitude = location.getLatitude();
        double gpsLongitude = location.getLongitude();

        try {
            ExifInterface exifInterface = new ExifInterface(fileName);

            // The sign is carried by the reference tags, so the values are absolute
            double absLatitude = Math.abs(gpsLatitude);
            double absLongitude = Math.abs(gpsLongitude);

            // Degrees and whole minutes are floored, and the degrees left over times 3 600 000 are
            // thousandths of an arc second. For example, 37.7749 gives 37, then floor(0.7749 × 60)
            // = 46, then (0.7749 − 46/60) × 3 600 000 ≈ 29640, which is written as
            // "37/1,46/1,29640/1000".
            int num1Lat = (int) Math.floor(absLatitude);
            int num2Lat = (int) Math.floor((absLatitude - num1Lat) * 60);
            double num3Lat = (absLatitude - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;

            int num1Lon = (int) Math.floor(absLongitude);
            int num2Lon = (int) Math.floor((absLongitude - num1Lon) * 60);
            double num3Lon = (absLongitude - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;

            // The cast truncates the metres, so 12.9 is written as "12".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // always overwrite the altitude
                if (location.hasAltitude())
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Integer.toString((int) location.getAltitude()));
                else
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "0");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, location.getProvider().toUpperCase());
                // Location time is in milliseconds, so it is divided down to whole seconds and
                // written as the UTC time of day "hh:mm:ss", which ExifInterface stores as three
                // rationals. A time of 0 is treated as unset.
                if (location.getTime() != 0) {
                    // Modulo 86400 drops whole days since the epoch. For example, 47 107 000 ms
                    // gives 47 107 s into the day and "13:05:07".
                    long daySeconds = (location.getTime() / 1000L) % 86400L;
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, String.format(Locale.US, "%02d:%02d:%02d",
                            daySeconds / 3600L, (daySeconds / 60L) % 60L, daySeconds % 60L));
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Math.round takes the seconds to the nearest thousandth to match the /1000
                // denominator.
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + Math.round(num3Lat) + "/1000");
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + Math.round(num3Lon) + "/1000");
    
                // Only strictly positive values get N or E, so a coordinate of exactly 0 is
                // written as S or W; the rationals hold the absolute value either way.
                if (gpsLatitude > 0) {
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                } else {
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
                }
    
                if (gpsLongitude > 0) {
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                } else {
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
                }
            }
            // Saves all staged GPS tags at once; an IOException from opening or saving is logged
            // and not rethrown.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }
}
