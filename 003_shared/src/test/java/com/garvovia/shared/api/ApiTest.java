package com.garvovia.shared.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.garvovia.shared.api.requests.LogoutRequest;
import com.garvovia.shared.api.requests.base.ApiSerializableObject;

import org.junit.Test;

public class ApiTest
{
	@Test
	public void requestQueueKeepsOrder()
	{
		ApiRequestQueue queue = new ApiRequestQueue();
		ApiSerializableObject first = new LogoutRequest();
		ApiSerializableObject second = new LogoutRequest();
		queue.addRequest(first);
		queue.addRequest(second);
		assertSame(first, queue.getRequest());
		assertSame(second, queue.getRequest());
		assertNull(queue.getRequest());
	}
}
