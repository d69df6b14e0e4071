package com.zt.publicmodule.core.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zt.publicmodule.core.model.RingEneity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机铃声库
 */
public class GetRingStore {

	/**
	 * The phone's ringtones, by title, each with the path of its sound file.
	 */
	public static List<RingEneity> getAllData(Context context) {
		List<RingEneity> list = new ArrayList<RingEneity>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_RINGTONE + " != 0", null, MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RingEneity ring = new RingEneity();
				ring.setTitle(cursor.getString(0));
				ring.setData(cursor.getString(1));
				list.add(ring);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * The phone's default sound of the given RingtoneManager type (4: alarm), as a uri string, or
	 * null when none is set.
	 */
	public static String getDefaultRingtoneUri(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		return uri == null ? null : uri.toString();
	}
}
