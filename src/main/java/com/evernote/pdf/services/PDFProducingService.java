/*
 * Keeps a PdfHttpServer thread running while the service lives. It creates a new one when none
 * exists or the previous thread has finished, since a Thread cannot be started twice. Each start
 * command may carry a Uri in its data, which is handed to the server.
 */
package com.evernote.pdf.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.evernote.pdf.server.PdfHttpServer;

public class PDFProducingService extends Service {

	private PdfHttpServer server;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (server == null) {
			server = new PdfHttpServer(this);
			PdfHttpServer.initialize();
		} else if (!server.isAlive()) {
			server = new PdfHttpServer(this);
		}
		// With START_STICKY the system may restart the service with a null intent, so the Uri
		// lookup guards against it.
		Uri uri = intent != null ? intent.getData() : null;
		if (uri != null) {
			server.setContentUri(uri);
		}
		if (!server.isAlive()) {
			server.start();
		}
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		server.shutdown();
	}
}
