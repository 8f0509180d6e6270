/*
 * A request with method "ManageConfig" whose last argument joins the URL-encoded sentence and
 * filename as sentence=...&filename=..., so an '&' or '=' inside either value cannot break the
 * pairs.
 */
package com.garvovia.shared.api.requests;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConvertTtsRequest extends ApiSerializableObject {
	
	public ConvertTtsRequest(String sentence, String filename) throws UnsupportedEncodingException {
		super.initialize("APICall", "0", "ManageConfig", "voip/texttospeech", "convert", String.format("sentence=%s&filename=%s", URLEncoder.encode(sentence, "UTF-8"), URLEncoder.encode(filename, "UTF-8")));
	}
}
