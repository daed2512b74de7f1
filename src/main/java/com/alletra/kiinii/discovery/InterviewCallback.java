/*
 * Handles the cache read on the first interview load. A hit (999) is shown right away as data code
 * 31; a miss shows the loading prompt only if the caller asked for it. Either way the same page is
 * then requested from the network, with InterviewMoreCallback handling the reply.
 */
package com.alletra.kiinii.discovery;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.SessionManager;

import java.util.List;

class InterviewCallback implements BasicController.ResultCallback<List<Publish>> {

	/**
	 * Package-private so InterviewMoreCallback can read the controller and showLoading through
	 * this object.
	 */
	final DiscoveryController controller;
	final boolean showLoading;
	final String filter;
	final int page;
	final int pageSize;

	InterviewCallback(DiscoveryController controller, boolean showLoading, String filter, int page, int pageSize) {
		this.controller = controller;
		this.showLoading = showLoading;
		this.filter = filter;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void onResult(int statusCode, List<Publish> data) {
		switch (statusCode) {
			case 999:
				controller.view.onHandleData(31, data);
				break;
			default:
				if (showLoading) {
					controller.view.onPrompt(2);
				}
				break;
		}
		controller.dataSource.getInterviews(SessionManager.getUserToken(), filter, page, pageSize, new InterviewMoreCallback(this));
	}
}
