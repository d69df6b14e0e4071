/*
 * Plays an alert sound and vibrates the device. play() uses the ring stored in SharePrefUtil when
 * one is set, falls back to the bundled R.raw.ms sound otherwise, and frees each player once its
 * playback completes.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;

import com.zt.publicmodule.R;

import java.io.IOException;

public class TipHelper {

	public static long milliseconds = 300;

	/**
	 * With repeat on, index 1 means that after the first pass the cycle restarts from the 200 ms
	 * entry.
	 */
	public static long[] pattern = { 30, 200, 50, 300 }; // OFF/ON/OFF/ON...

	public static synchronized void play(Context context) {
		MediaPlayer mMediaPlayer;
		// SharePrefUtil must already be initialised, since getRing reads its static handle.
		if (!TextUtils.isEmpty(SharePrefUtil.getRing())) {
			mMediaPlayer = new MediaPlayer();
			try {
				// stored ring value is "name,path"
				mMediaPlayer.setDataSource(SharePrefUtil.getRing().split(",")[1]);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(context, R.raw.ms);
			}
		} else {
			mMediaPlayer = MediaPlayer.create(context, R.raw.ms);
		}

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}

	public static synchronized void vibrator(Context context) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void vibrator(Context context, boolean isRepeat) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);

	}


}
