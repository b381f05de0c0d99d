/*
 * Turns download callbacks into messages for the service's handler, so notifications are updated
 * on the handler's thread. Code 17 carries progress in arg1, 18 marks success and 19 failure, each
 * with the request as obj.
 */
package com.pc.android.core.service;

import android.os.Message;

import app.download.DownloadListener;
import app.image.DownloadRequest;

class DownloadListener2 implements DownloadListener {
	
	final PingCooService service;
	
	
	DownloadListener2(PingCooService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess(DownloadRequest request) {
		Message msg = Message.obtain(service.handler,
				18, request);
		msg.sendToTarget();
	}
	
	@Override
	public void onProgress(DownloadRequest request, int progress) {
		Message msg = Message.obtain(service.handler,
				17, progress, 0,
				request);
		msg.sendToTarget();
	}
	
	@Override
	public void onFailure(DownloadRequest request) {
		Message msg = Message.obtain(service.handler,
				19, request);
		msg.sendToTarget();
	}
	
}
