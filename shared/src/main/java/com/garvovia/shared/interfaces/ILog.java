/*
 * Severity-named logging calls; the error variant also accepts an exception.
 */
package com.garvovia.shared.interfaces;

public interface ILog
{
	void doSummaryLog(String msg);

	void doDebugLog(String msg);

	void doExtendedLog(String msg);

	void doErrorLog(String msg);
	
	void doErrorLog(String msg, Exception ex);
}
