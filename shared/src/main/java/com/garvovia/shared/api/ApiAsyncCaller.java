/*
 * Runs a background thread that sends queued requests one at a time through a single ApiClient.
 * Any thread may call addRequest. initialize must run before start, because run uses the client it
 * builds. After requestStop, the loop ends and sends a LogoutRequest. Requests still in the queue
 * are not sent, and the socket is closed in every case.
 */
package com.garvovia.shared.api;

import com.garvovia.shared.api.requests.LogoutRequest;
import com.garvovia.shared.api.requests.base.ApiSerializableObject;
import com.garvovia.shared.api.requests.base.ApiSessionObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ApiAsyncCaller extends Thread {

	private LinkedBlockingQueue<ApiSerializableObject> m_apiRequestQueue = new LinkedBlockingQueue<ApiSerializableObject>();
	/**
	 * Volatile because requestStop writes this flag from another thread while run keeps reading
	 * it.
	 */
	private volatile boolean m_abort	= false;
	private int m_port;
	private ApiClient m_asyncClient;
	
	public void addRequest(ApiSerializableObject request) {
		m_apiRequestQueue.add(request);
	}
	
	public void initialize(int port, ApiSessionObject sessionObject) {
		m_port	= port;
		m_asyncClient = new ApiClient(m_port, sessionObject);
	}
	
	public void requestStop() {
		m_abort	= true;
	}
	
    public void run() {    
		try {
			while (!m_abort) {
					// The one-second timeout lets the loop check m_abort at least once a second
					// even when no requests arrive.
					ApiSerializableObject request = m_apiRequestQueue.poll(1000, TimeUnit.MILLISECONDS);
					if (request != null )
						m_asyncClient.processRequest(request);
			}
			//TODO cleanup requests
			m_asyncClient.processRequest(new LogoutRequest());
		} catch (Exception e) {
			System.out.println(String.format("Unable to process request, because: %s", e.getMessage()));
		} finally	{
			if (m_asyncClient != null)
				m_asyncClient.cleanUp();
		}
	}
	
}
