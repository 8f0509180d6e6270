/*
 * A FIFO of requests with a non-blocking take: getRequest returns null when the queue is empty.
 * Adding and taking both happen under one ReentrantLock, so the emptiness check and the poll run
 * together.
 */
package com.garvovia.shared.api;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ApiRequestQueue {

	private Lock m_lock;
	private Queue<ApiSerializableObject> m_queue;
	
	public ApiRequestQueue() {
		m_lock	= new ReentrantLock();
		m_queue = new ConcurrentLinkedQueue<ApiSerializableObject>();
	}

	public void addRequest(ApiSerializableObject request) {
		m_lock.lock();
		try {
			m_queue.add(request);
		} finally {
			m_lock.unlock();
		}
	}
	
	public ApiSerializableObject getRequest() {
		ApiSerializableObject request	= null;
		
		m_lock.lock();
		try {
			if (!m_queue.isEmpty()) {
				request	= m_queue.poll();
			}
		} finally {
			m_lock.unlock();
		}
		return request;
	}
}
