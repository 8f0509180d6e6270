package com.garvovia.shared.utilities;

public class ThreadUtils 
{
	/**
	 * Sleep current thread for given amount of milliseconds
	 * @param milliseconds Number of milliseconds to sleep for
	 */
	public static void safeThreadSleep(int milliseconds)
	{
		// An interrupt ends the sleep early and the method returns normally with the interrupted
		// status cleared. Negative values still throw.
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			// Ignore
		}		
	}
}
