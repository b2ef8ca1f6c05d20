/*
 * Builds JSONObject instances from string varargs, either under fixed single-letter keys or from
 * alternating key/value pairs.
 */
package com.belvetec.ang.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
* String转 JSON
*/
public class JsonUtils {
	public static String key [] = new String[]{
			"a","b","c","d","e",
			"f","g","h","i","j",
			
	};
	
	/**
	 * Pairs the i-th value with key[i], so at most ten values fit; more would index past key.
	 */
	public static JSONObject String2JsonABC(String ... values) {
		JSONObject jo = new JSONObject();
		try {
			for(int i =0; i<values.length;i++) {
				jo.put(
					key[i], 
					values[i]
				);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Expects an even count: values[i++] is the key and the now-incremented values[i] is the
	 * value, so ("k","v","x","y") gives {k:v, x:y}; an odd count indexes past the array.
	 */
	public static JSONObject String2Json(String ... values) {
		JSONObject jo = new JSONObject();
		try {
			for(int i =0; i<values.length;i++) {
				jo.put(
					values[i++], 
					values[i]
				);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
}
