// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): a request's body parameters, in order, names repeatable, files sent as multipart.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only collects name/value pairs; unlike xUtils, it builds no request entity and has no headers or
 * query parameters.
 */
public class RequestParams {
	/** each value is a String (null sent empty) or a File */
	public final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		for (NameValuePair pair : nameValuePairs) {
			addBodyParameter(pair.getName(), pair.getValue());
		}
	}
}
