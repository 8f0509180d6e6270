/*
 * A request with an empty method string, sent by both callers after their work.
 */
package com.garvovia.shared.api.requests;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;

public class LogoutRequest extends ApiSerializableObject {

	public LogoutRequest() {
		super.initialize("APICall", "0", "");
	}
}
