/*
 * Background worker that renders queued page requests into bitmaps one at a time and hands each
 * result to the PDFView on the UI thread. Callers queue work with addRenderRequest, which wakes
 * the worker. The worker takes the oldest request and renders it, then publishes it only if it is
 * still queued, so clearRequests also discards work already in progress. When the queue is empty,
 * the worker waits on the list's monitor until it is notified or interrupted.
 */
package com.joanzapata.pdfview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.joanzapata.pdfview.model.RenderedPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.vudroid.a.a.c;

class PageRenderTask extends AsyncTask<Void, RenderedPage, Void> {

	private org.vudroid.a.a_2 decodeService;

	private PDFView pdfView;
	private List<RenderRequest> pendingRequests;

	public PageRenderTask(PDFView pdfView) {
		this.pdfView = pdfView;
		// Synchronized because other threads add and clear while the worker reads; the list's
		// monitor is also the wait/notify lock.
		pendingRequests = Collections.synchronizedList(new ArrayList<PageRenderTask.RenderRequest>());
	}

	private class RenderRequest {
		float width, height;
		RectF bounds;
		int page, index;
		boolean thumbnail;
		int rotation;

		public RenderRequest(float width, float height, RectF bounds,
				int index, int page, boolean thumbnail, int rotation) {
			super();
			this.page = page;
			this.width = width;
			this.height = height;
			this.bounds = bounds;
			this.index = index;
			this.thumbnail = thumbnail;
			this.rotation = rotation;
		}
	}

	public void addRenderRequest(int index, int page, float width,
			float height, RectF bounds, boolean thumbnail, int rotation) {
		RenderRequest request = new RenderRequest(width, height, bounds, index,
				page, thumbnail, rotation);
		pendingRequests.add(request);
		notifyWorker();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		while (!isCancelled()) {
			while (!pendingRequests.isEmpty()) {
				RenderRequest request;
				// Locked so the empty check and get(0) cannot be split by a concurrent clear; the
				// request stays queued while it renders.
				synchronized (pendingRequests) {
					if (pendingRequests.isEmpty())
						break;
					request = pendingRequests.get(0);
				}

				RenderedPage rendered = renderPage(request);
				// A request removed meanwhile (cleared) is no longer wanted
				if (pendingRequests.remove(request))
					publishProgress(rendered);
				else
					rendered.getRenderedBitmap().recycle();
			}
			if(!waitForRequests() || isCancelled()) {
				break;
			}
		}
		return null;
		
	}
	

    @Override
    protected void onProgressUpdate(RenderedPage... values) {
    	showRenderedPage(values);
    }
    
    protected void showRenderedPage(RenderedPage... values) {
    	pdfView.onBitmapRendered(values[0]);
    }
    
    private boolean waitForRequests() {
    	try {
			synchronized (pendingRequests) {
				// Checked inside the lock, so a notifyWorker call cannot fall between the check
				// and the wait.
				if (pendingRequests.isEmpty())
					pendingRequests.wait();
			}
			return true;
		} catch (InterruptedException e) {
			return false;
		}
    }
    
	private RenderedPage renderPage(RenderRequest request) {
		decodeService = pdfView.getDecodeService();
		c page = decodeService.c(request.page);
		final Bitmap bitmap;
		// Locking on the class serializes rendering across every task instance.
		synchronized (decodeService.getClass()) {
			bitmap = page.a(
            		Math.round(request.width),
            		Math.round(request.height),
            		request.bounds);
		}
		return new RenderedPage(request.index, request.page, bitmap,
				request.width, request.height, request.bounds, request.thumbnail, request.rotation);
	}
	
	public void clearRequests() {
		pendingRequests.clear();
	}
	
	public void notifyWorker() {
		synchronized (pendingRequests) {
			pendingRequests.notify();
		}
	}

}
