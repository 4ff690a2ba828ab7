/*
 * Exposes the tracking binder to bound clients, and shares LOG with TrackerServiceImpl.
 */
package com.evernote.client.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

/**
 * Service that lets another process track events through a binder.
 */
public class MultiProcessService extends Service {
	static final m LOG = LoggerFactory.getLogger(MultiProcessService.class);

	public MultiProcessService() { }

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets a new TrackerServiceImpl; it holds no fields, so the instances are
		// interchangeable.
		return new TrackerServiceImpl();
	}
}
