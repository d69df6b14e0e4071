package com.zt.publicmodule.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zt.publicmodule.core.Constant.PublicApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept on the SD card, in the app's own picture folder there, by file name.
 */
public class ImageUtil {

	private static File getDir() {
		File dir = PublicApplication.getApplication().getExternalFilesDir("images");
		dir.mkdirs();
		return dir;
	}

	public static File createFile(String name) {
		return new File(getDir(), name);
	}

	/** Writes the drawable (a BitmapDrawable) to file as PNG. */
	public static void writeToSDCard(Drawable drawable, File file) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The saved image of that name, or null when there is none. */
	public static Bitmap getBitmap(String name) {
		File file = createFile(name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
