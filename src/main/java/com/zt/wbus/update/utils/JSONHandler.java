/*
 * Parses an update description from a JSON stream into UpdateInfo with Gson, and returns null when
 * the stream itself is null.
 */
package com.zt.wbus.update.utils;

import com.google.gson.Gson;
import com.zt.wbus.update.pojo.UpdateInfo;

import java.io.InputStream;
import java.io.InputStreamReader;

/** json解析器 **/
public class JSONHandler {
	
	public static UpdateInfo toUpdateInfo(InputStream in) throws Exception {
		UpdateInfo minfo;
		System.out.print("minfo1");
		if (in == null) {
			minfo = null;
			
		} else {
			/*使用Gson解析json流*/
			Gson mg = new Gson();
			InputStreamReader isr = new InputStreamReader(in);
			// Gson also returns null when the stream is empty, so callers must handle a null
			// result from either branch.
			minfo = mg.fromJson(isr, UpdateInfo.class);
			
			System.out.print("minfo2" + minfo);
		}
		
		
		return minfo;
		
	}

}
