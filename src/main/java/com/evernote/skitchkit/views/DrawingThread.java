package com.evernote.skitchkit.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

public final class DrawingThread extends Thread
{
	final SkitchActiveDrawingView view;

	private boolean running;
	
	private SurfaceHolder holder;

	public DrawingThread(SkitchActiveDrawingView view, SurfaceHolder holder)
	{
		super("Skitch Active Drawing Thread");
		this.view = view;
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		while (running)
		{
			// Sleeps on the view's lock until woken whenever the view is not rendering; after an
			// interrupt it draws a frame anyway.
			if (!view.rendering) {
				try {
					synchronized(view.lock) {
						view.lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// lockCanvas can return null while the surface is not ready, so every use below checks
			// it.
			Canvas c = holder.lockCanvas();

            if ( c != null && view.drawingRenderer != null && view.document != null )
            {
                // Clear the destination
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                view.drawingRenderer.setCanvas(c);

                // If something is selected and the active node is being rendered, draw the selected node...
                if (view.document.hasSelection() && view.isRenderingActiveNode() )
                {
                    view.document.getSelectedNode().acceptVisitor(view.drawingRenderer);
                }

                // If an active view is rendering into the destination, do that.
                if ( view.activeView != null )
                {
                    view.activeView.render(view.drawingRenderer);
                }

                // almost lastly, draw any pending view...
                if ( view.pendingView != null )
                {
                    view.pendingView.render(view.drawingRenderer);
                }
            }

            // ..and always return the canvas back to the surfaceview. (even if we didn't draw to it)
            if ( c != null )
            {
                holder.unlockCanvasAndPost(c);
            }
		}
	}

	public final void setRunning(boolean running)
	{
		this.running = running;
	}
}
