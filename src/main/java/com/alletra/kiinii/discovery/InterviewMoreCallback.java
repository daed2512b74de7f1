/*
 * Handles the network reply on the first interview load. On 999 it ends the loading prompt if
 * InterviewCallback asked for one, lets the controller cache a non-empty page 1, and pushes the
 * list as data code 31. Any other status is ignored.
 */
package com.alletra.kiinii.discovery;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Publish;

import java.util.List;

class InterviewMoreCallback implements BasicController.ResultCallback<List<Publish>> {

		final InterviewCallback interviewCallback;

		InterviewMoreCallback(InterviewCallback interviewCallback) {
			this.interviewCallback = interviewCallback;
		}

		@Override
		public void onResult(int statusCode, List<Publish> data) {
			if (statusCode == 999) {
				if (interviewCallback.showLoading) {
					interviewCallback.controller.view.onPrompt(1);
				}
				interviewCallback.controller.cacheInterview(data);
				interviewCallback.controller.view.onHandleData(31, data);
			}
		}
	}
