/*
 * A session request built with method "Create"; ApiClient takes its response as the object id.
 */
package com.garvovia.shared.api.requests;

import com.garvovia.shared.api.requests.base.ApiSessionObject;

public class ApiObjectCreateRequest extends ApiSessionObject {
	
	public ApiObjectCreateRequest() {
		super.initialize("APICall", "0", "Create", "GarvoViaServer.APIObject");
	}
}
