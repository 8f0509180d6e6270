/*
 * A request with method "DoLog" that carries the thread number and log type as decimal strings,
 * followed by who, message and options.
 */
package com.garvovia.shared.api.requests;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;

public class LogRequest extends ApiSerializableObject {
	
	public LogRequest(long thread, int logType, String who, String message, String options) {
		super.initialize("APICall", "0", "DoLog", Long.toString(thread), Integer.toString(logType), who, message, options);
	}
}
