package com.evernote.client;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.android.hashing.HashUtil;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources2;
import lombok.SneakyThrows;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SyncService extends IntentService {

	private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
	
	private static boolean syncCancelled = false;

	public static int syncCount = 0;
	public static int locationItemsUpdated = 0;

	private static final String[] LOCATION_ROUNDED_PROJECTION = {
		"ROUND(latitude, 3) AS ROUNDED_LAT",
		"ROUND(longitude, 3) AS ROUNDED_LNG"
	};
	
	private static final String[] noteResourceColumns = {
			"guid", "usn", "note_guid",
			"has_recognition", "hash", "length"
	};
	  
	private SyncSession account = null;
	private AccountInfo account2 = null;
	
	private boolean contentUpdated = false;
		
	/**
	 * Reads the row the cursor is positioned on, using noteResourceColumns order (0 guid, 2 note
	 * guid, 3 has_recognition, 4 hash). It writes the recognition data to a file under the note
	 * keyed by the hex of the hash blob, records reco_cached, and broadcasts RECO_DONE. Cursor
	 * position is not changed.
	 */
	@SneakyThrows
	private void syncRecoData(Cursor crs, LinkedNotebook linkedNotebook, RecoDataWriter recoDataWriter,
			RecoSource recoSource){
		 ContentResolver resolver = this.getContentResolver();
		 ParcelFileDescriptor pfd = null;
		 FileOutputStream fos = null;
		 BufferedOutputStream bos = null;
		 String guid = crs.getString(0); // 0 = guid
		 String resGuid = crs.getString(2); // 2 = note guid
		 int recoDataType = crs.getInt(3);//3= has_recognition
		
		LOG.a("syncLinkedResourceReco()::guid=" + guid + "::recoDataType="
				+ recoDataType);

		Uri writeUri;
		try {
			// The hash blob (column 4) is hex-encoded into a path segment, so a null hash cannot
			// produce a valid URI here.
			writeUri= LinkedNotes.CONTENT_URI.buildUpon().
		     appendEncodedPath(resGuid).appendEncodedPath("resources_recodata").
		     appendEncodedPath(HashUtil.bytesToHex(crs.getBlob(4))).build();
			pfd = resolver.openFileDescriptor(writeUri, "w");
			fos = new FileOutputStream(pfd.getFileDescriptor());
			
			// Types 1 and 4 write a whole byte array straight to the descriptor. Type 2 streams
			// through a BufferedOutputStream, so its data only lands when bos is flushed in the
			// finally block.
			if (recoDataType == 1) {
				fos.write(recoDataWriter.getRecognitionData(recoSource, guid));
			} else if (recoDataType == 2) {
				bos = new BufferedOutputStream(fos);
				recoDataWriter.writeRecognitionData(guid, bos);
			} else if (recoDataType == 4) {
				fos.write(recoDataWriter.getAlternateRecognitionData(recoSource, guid));
			} else { // Invalid reco data
				// Any has_recognition value other than 1, 2 or 4 writes nothing, and is forced to
				// 0 here so that the reco_cached update below stores false for this resource.
				recoDataType = 0;
			}
			LOG.a("Wrote reco data " + writeUri);
				
			ContentValues values = new ContentValues();
			values.put(
					"reco_cached",
					(Boolean) (recoDataType > 0));
			resolver.update(LinkedResources.CONTENT_URI,
					values,
					"guid=?",
					new String[] { guid });
			contentUpdated = true;
			// broadcast message
			final Intent intent = new Intent("com.evernote.action.RECO_DONE");
			intent.putExtra("guid", guid);
			intent.putExtra("note_guid", resGuid);
			// The index is 1-based: the first row gives index 1 of count rows.
			intent.putExtra("index", crs.getPosition() + 1);
			intent.putExtra("count", crs.getCount());
			intent.putExtra("notebook_name", linkedNotebook.getNotebookName());
			intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
			intent.putExtra("user_id", account2.userId);
			sendOrderedBroadcast(intent, null);	
		} catch (OutOfMemoryError  e0) {
			LOG.b(e0.toString(), e0);
		} catch (IOException e1) {
			LOG.b(e1.toString(), e1);
		} catch (EdamNotFoundException e2) {
			LOG.b(e2.toString(), e2);
		} finally {
			if (fos != null) {
				try {
					// bos is set only for type 2. It must be flushed before the descriptor is
					// synced and closed, or buffered bytes would be lost; for the other types fos
					// is written directly.
					if(bos!=null)
					  bos.flush();
					fos.getFD().sync();
					fos.close();
				} catch (Exception e2) {
				}
			}
			if (pfd != null){
				try {
					pfd.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	
	/*
	 * This method will call passing the data to another method that would
	 * actually write it to a file
	 */
	private void syncResources(String notebookGuid, String notebookName) throws Exception {
		// Selects resources that are not dirty, not yet cached, and belong to an active note in
		// the given notebook, newest usn first.
		Cursor crs = queryInSegments2(
				Resources2.CONTENT_URI,
				noteResourceColumns,
				"dirty=? AND "
						+ "cached =? AND "
						+ "(SELECT COUNT(1) FROM notes WHERE "
						+ "guid=note_guid"
						+ " AND is_active=1 AND notebook_guid"
						+ "=?) > 0",
				new String[] {
						String.valueOf(0), String.valueOf(0),
						notebookGuid },
				"usn DESC ");
		// A null cursor means nothing is synced and no error is raised.
		if (crs != null)
			try {
				if (crs.moveToFirst()) {
					while (!crs.isAfterLast()) {
						// The cancel and SD-card check comes after performSync on every row. A
						// cancelled sync or an unmounted card aborts the whole pass with an
						// exception, and the finally block still closes the cursor.
						performSync(this);
						if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
							String str = getString(R.string.sync_cancelled);
							LOG.a(str);
							throw new Exception(str);
						}
						writeResourceFile(crs, notebookName);
						crs.moveToNext();
					}
				}
			} finally {
				crs.close();
			}
	}
	
	/**
	 * Downloads one resource body into Resources2/<guid>/data. It then marks the row cached,
	 * clears reco_cached (new data means old recognition data is stale), stores the usn, and
	 * broadcasts RESOURCE_DONE. An IOException is logged and leaves the row uncached.
	 */
	@SneakyThrows
	private void writeResourceFile(Cursor crs, String notebookName) {
		ContentResolver resolver = this.getContentResolver();

		String guid = crs.getString(0);
		int usn = crs.getInt(1);
		String notGuid = crs.getString(2);
		int length = crs.getInt(5);

		Uri uri = Uri.withAppendedPath(
				Uri.withAppendedPath(Resources2.CONTENT_URI, guid), "data");
		ContentValues values = new ContentValues();
		values.put("cached", (Boolean) true);
		values.put("reco_cached", (Boolean) false);

		ParcelFileDescriptor pfd = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			LOG.a("Reading resource file: length=" + length);
			pfd = resolver.openFileDescriptor(uri, "w");
			fos = new FileOutputStream(pfd.getFileDescriptor());
			bos = new BufferedOutputStream(fos);
			account.writeResourceData(guid, bos);
			LOG.a("Wrote resource file: " + uri);
			// The usn is put only after the data was written, so a failed download never records
			// the new usn.
			values.put("usn", (Integer) usn);
			resolver.update(Resources2.CONTENT_URI, values,
					"guid=?", new String[] { guid });
			// broadcast message
			final Intent intent = new Intent("com.evernote.action.RESOURCE_DONE");
			intent.putExtra("guid", guid);
			intent.putExtra("note_guid", notGuid);
			intent.putExtra("usn", usn);
			intent.putExtra("index", crs.getPosition() + 1);
			intent.putExtra("count", crs.getCount());
			intent.putExtra("notebook_name", notebookName);
			intent.putExtra("user_id", account2.userId);
			sendOrderedBroadcast(intent, null);

		} catch (IOException e1) {
			LOG.b("file writing error", e1);
		} finally {
			if (fos != null) {
				try {
					// bos is created right after fos, so it is non-null whenever fos is. A failure
					// in between makes flush throw, and that is swallowed with the rest.
					bos.flush();
					fos.getFD().sync();
					fos.close();
				} catch (Exception e2) {
				}
			}
			if (pfd != null) {
				try {
					pfd.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	
	@SneakyThrows
	private void syncLinkedLocations() {
	    LOG.a( "Start syncing locations for linkedNBs." );

	    boolean anyChanges = false;

	    int unknownLocationsCount = 0;
	    Geocoder gc = new Geocoder( SyncService.this );
	    final String where = "city IS NULL AND "
	            + "state IS NULL AND "
	            + "country IS NULL AND "
	            + "latitude IS NOT NULL AND "
	            + "longitude IS NOT NULL AND "
	            + "(sync_mode = 1 OR sync_mode = 2)";

	    ContentResolver resolver = getContentResolver();
	    // Coordinates are rounded to 3 decimals and sorted, so nearby notes come out next to each
	    // other and one lookup can cover a cluster.
	    Cursor unlocatedCur = resolver.query( LinkedNotes.CONTENT_URI_WITH_NOTEBOOK, LOCATION_ROUNDED_PROJECTION,
	            where, null, "ROUNDED_LAT,ROUNDED_LNG" );
	    // consecutive geocoder failures
	    int failureCount = 0;
	    if ( null != unlocatedCur ) {
	        try {
	            unknownLocationsCount = unlocatedCur.getCount();

	            if ( unlocatedCur.moveToFirst() ) {
	                Float lastLat = null;
	                Float lastLng = null;
	                while ( !unlocatedCur.isAfterLast() ) {
	                    // if sync cancelled, throw exception to prevent the rest of sync operation
	                    if ( syncCancelled || !SdCardMonitor.checkMounted( this ) ) {
	                        String str = getString( R.string.sync_cancelled );
	                        LOG.a( str );
	                        throw new Exception( str );
	                    }

	                    Float lat = unlocatedCur.getFloat( 0 );
	                    Float lng = unlocatedCur.getFloat( 1 );
	                    String slat = "" + lat;
	                    String slng = "" + lng;

	                    // Invalid or out-of-range coordinates, and the exact 0,0 point, are
	                    // skipped without a lookup.
	                    if ( lat.isInfinite() || lat.isNaN()
	                            || lng.isInfinite() || lng.isNaN()
	                            || ( 0.0 == lat && 0.0 == lng )
	                            || lat < -90 || lat > 90
	                            || lng < -180 || lng > 180 ) {
	                        LOG.a( "skipping linked: " + lat + "," + lng );
	                    } else if ( null == lastLat || null == lastLng ||
	                            ( Math.abs( lastLat - lat ) >= 0.0011F ||
	                                    Math.abs( lastLng - lng ) >= 0.0011F ) ) {
	                        List<Address> addr = null;
	                        try {
	                            LOG.a( "Looking up location:" + lat + ", " + lng );
	                            syncCount++;
	                            addr = gc.getFromLocation( lat, lng, 1 );
	                        } catch ( IOException ioe ) {
	                            LOG.b( "Failed to look up location for linkedNote with location " + slat + ","
	                                    + slng + ":" + ioe.toString(), ioe );
	                            // stop looking up the remaining locations
	                            return;
	                        } catch ( IllegalArgumentException e ) {
	                            LOG.a( "Invalid lat/log. Continuing (" + slat + ", " + slng + ")" );
	                        } catch ( Exception e ) {
	                            LOG.b( "Failed to look up location for linkedNote with location " + slat + ","
	                                    + slng + ":" + e.toString(), e );
	                            // give up after more than 10 failures in a row
	                            failureCount++;
	                            // Other failures are counted consecutively; the 11th in a row ends
	                            // the pass. Any lookup that returns, even with an empty list,
	                            // resets the count.
	                            if ( failureCount > 10 ) {
	                                return;
	                            }
	                        }
	                        if ( null != addr ) {
	                            if ( null != addr ) {
	                                ContentValues updateValues = new ContentValues();
	                                if ( addr.size() > 0 ) {
	                                    Address deets = addr.get( 0 );
	                                    LOG.a( "Adding location for linkedNote : " + deets.getLocality() + ", "
	                                            + deets.getAdminArea() + ", " + deets.getCountryName() );
	                                    String country = deets.getCountryName();
	                                    if ( null != country ) {
	                                        country = country.trim();
	                                    }
	                                    // Blank or whitespace-only names are stored as NULL rather
	                                    // than as empty strings, so the row still matches the
	                                    // unlocated where clause on a later pass.
	                                    if ( !TextUtils.isEmpty( country ) ) {
	                                        updateValues.put( "country", country );
	                                    } else {
	                                        updateValues.putNull( "country" );
	                                    }
	                                    String state = deets.getAdminArea();
	                                    if ( null != state ) {
	                                        state = state.trim();
	                                    }
	                                    if ( !TextUtils.isEmpty( state ) ) {
	                                        updateValues.put( "state", state );
	                                    } else {
	                                        updateValues.putNull( "state" );
	                                    }
	                                    String city = deets.getLocality();
	                                    if ( null != city ) {
	                                        city = city.trim();
	                                    }
	                                    if ( !TextUtils.isEmpty( city ) ) {
	                                        updateValues.put( "city", city );
	                                    } else {
	                                        updateValues.putNull( "city" );
	                                    }

	                                    // Every linked note whose rounded coordinates lie within
	                                    // ±0.0011 of this point gets the same address. For
	                                    // example, lat 40.123 updates rows rounded to 40.122
	                                    // through 40.124.
	                                    final String whereClause = "ROUND(latitude,3) between (? - ?) and (? + ?) AND "
	                                            + "ROUND(longitude,3) between (? - ?) and (? + ?)";
	                                    final String whereClauseFactor = "0.0011";
	                                    int numupdated = getContentResolver().update( LinkedNotes.CONTENT_URI, updateValues, whereClause,
	                                            new String[] { slat, whereClauseFactor, slat, whereClauseFactor,
	                                                    slng, whereClauseFactor, slng, whereClauseFactor } );
	                                    locationItemsUpdated += numupdated;
	                                    // lastLat and lastLng only move when rows were actually
	                                    // updated, so the proximity skip is measured from the last
	                                    // point that changed data.
	                                    if ( numupdated > 0 ) {
	                                        lastLat = lat;
	                                        lastLng = lng;
	                                    }

	                                    LOG.a( "we updated linked " + numupdated + " note locations with " + slat + ", " + slng );
	                                    anyChanges = true;
	                                    final Intent intent = new Intent( "com.evernote.action.PLACE_DONE" );
	                                    // Unlike the reco and resource broadcasts, this index is
	                                    // 0-based.
	                                    intent.putExtra( "index", unlocatedCur.getPosition() );
	                                    intent.putExtra( "count", unlocatedCur.getCount() );
	                                    intent.putExtra( "user_id", account2.userId );
	                                    sendOrderedBroadcast( intent, null );
	                                    failureCount = 0;
	                                } else {
	                                    failureCount = 0;
	                                }
	                            } else {
	                                failureCount = 0;
	                            }
	                        }
	                    } else {
	                        LOG.a( "skipping linked: " + lat + "," + lng + " because they are close to " + lastLat + "," + lastLng );
	                    }
	                    unlocatedCur.moveToNext();
	                }
	            }
	        } finally {
	            unlocatedCur.close();
	        }
	    }

	    LOG.a( "Done syncing locations for linkedNBs." );
	    if ( anyChanges ) {
	        final Intent intent = new Intent( "com.evernote.action.PLACE_DONE" );
	        // The final broadcast reports index equal to count to signal completion. It is sent
	        // only if at least one lookup returned addresses.
	        intent.putExtra( "index", unknownLocationsCount );
	        intent.putExtra( "count", unknownLocationsCount );
	        intent.putExtra( "user_id", account2.userId );
	        sendOrderedBroadcast( intent, null );
	    }
	}
	private void runPendingSync() {
		geocodeUnlocatedNotes();
	}
	
	private void syncLocations() {
	    syncLinkedLocations();
	}
}
