/* Stand-in for the Dorrevik channel SDK's answer: j the error code, k the error message, b() the page's items. */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class ResTO {
	public int j;
	public String k;
	private final List<Object> items;

	public ResTO(List<Object> items) {
		this.items = items;
	}

	public ResTO(int code, String message) {
		this(new ArrayList<>());
		j = code;
		k = message;
	}

	public List<Object> b() {
		return items;
	}
}
