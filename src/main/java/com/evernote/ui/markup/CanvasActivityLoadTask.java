/*
 * Applies a finished load to the canvas activity. With a pair, it stores the export files and
 * document, builds a view state around the document and hands it to the document view, drawing
 * control, state listener and undo/redo control, then redraws. A null pair shows dialog 5 instead.
 */
package com.evernote.ui.markup;

import android.util.Pair;
import android.view.View;

import com.evernote.markup.export.ExportFiles;
import com.evernote.skitchkit.models.SkitchDomDocument;

final class CanvasActivityLoadTask implements Runnable {

	final CanvasActivity activity;
	/**
	 * first must hold ExportFiles and second a SkitchDomDocument, matching the casts in run.
	 */
	final Pair pair;
	final android.support.v4.content.Loader callback;

	CanvasActivityLoadTask (CanvasActivity activity, Pair pair, android.support.v4.content.Loader callback) {
		this.activity = activity;
		this.pair = pair;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (pair != null) {

			activity.evernoteInformation = (ExportFiles) pair.first;
			activity.document = (SkitchDomDocument) pair.second;
			
			activity.createViewState();
			
			// Reads activity.viewState directly after createViewState, so that call has to come
			// first.
			activity.viewState.setDocument(activity.document);

			activity.getSupportLoaderManager().destroyLoader(callback.getId());

			activity.loadingView.setVisibility(View.GONE);
			activity.documentView.setViewState(activity.viewState);
			activity.drawingControl.setViewState(activity.viewState);
			activity.stateChangedListener.setCanvas(activity.viewState);
			activity.undoRedoControl.setViewState(activity.viewState);
			activity.documentView.invalidate();
			activity.getSupportLoaderManager().destroyLoader(callback.getId());
			activity.updateRotateItems();

		} else {

			activity.showDialog(5);
		}	
	}
}
