/*
 * The base for session requests: getApiObjectId reads the whole raw response as text and returns
 * "" when no response was stored.
 */
package com.garvovia.shared.api.requests.base;

public abstract class ApiSessionObject extends ApiSerializableObject{

	//APIObjectID - received from server when inited
	public String getApiObjectId() {
		String apiObjectId	= "";  
		
		byte[] response	= getResponse();
		if (response != null) {
			apiObjectId = new String(response);
		}
		return apiObjectId;
	}
}
