/*
 * Checks for and installs a newer app version. Builder sets the context, the check address and the
 * auto-install flag. check verifies the network, and CheckTask then fetches and parses the update
 * info off the UI thread. A higher server version code opens a confirm dialog, whose confirm
 * starts DownloadTask. The OnUpdateListener passed to check is told at each stage: start and end
 * of the check, start of the download, progress, and end of the download.
 */
package com.zt.wbus.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zt.publicmodule.core.util.VersionUtil;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.wbus.R;
import com.zt.wbus.update.listener.OnUpdateListener;
import com.zt.wbus.update.pojo.UpdateInfo;
import com.zt.wbus.update.utils.JSONHandler;
import com.zt.wbus.update.utils.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新. check reads the answer of checkUrl (JSONHandler) and hands it to the listener; when the
 * server's version code is above the installed one (VersionUtil) a dialog offers the update. On
 * confirm the apk is downloaded to files/update/wbus.apk with its progress, and with isAutoInstall
 * handed to the installer through the FileProvider "<package>.fileprovider".
 */
public class UpdateHelper {
	private Context context;
	private String checkUrl;
	private boolean isAutoInstall;
	private OnUpdateListener updateListener;
	/**
	 * Set with its own setter rather than through Builder, and it may stay null.
	 */
	private DialogCheckListener dialogCheckListener;

	private UpdateHelper(Builder builder) {
		context = builder.context;
		checkUrl = builder.checkUrl;
		isAutoInstall = builder.isAutoInstall;
	}

	public void setDialogCheckListener(DialogCheckListener dialogCheckListener) {
		this.dialogCheckListener = dialogCheckListener;
	}

	public void check(OnUpdateListener listener) {
		updateListener = listener;
		// Without a network, only a toast shows. Neither task starts, and the listener hears
		// nothing.
		if (!new NetWorkUtils(context).isConnected()) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		// check has already stored the listener, which both tasks call from their UI-thread steps.
		new CheckTask().execute();
	}

	private void showUpdateDialog(final UpdateInfo.Version version) {
		// The message joins the version name, the update log and the question on separate lines.
		CustomDialog dialog = new CustomDialog(context, R.style.MyDialog, "发现新版本" + version.getVersionName()
				+ "\n" + version.getUpdateLog() + "\n是否更新？", new CustomDialog.DialogListenerImpl() {
			@Override
			public void confirm() {
				// The download runs only after the user confirms. The version's apkUrl becomes
				// urls[0] in DownloadTask.
				new DownloadTask().execute(version.getApkUrl());
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Called on every dismissal, whether the user confirmed or not.
				if (dialogCheckListener != null) {
					dialogCheckListener.onDismiss();
				}
			}
		});
		dialog.show();
	}

	private void install(File apk) {
		// The file is shared through a content URI. The authority is the package name plus
		// ".fileprovider", so it must match the provider declared for the app.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the URI. NEW_TASK lets the activity start from a
		// context that is not an activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private class CheckTask extends AsyncTask<Void, Void, UpdateInfo> {
		@Override
		protected void onPreExecute() {
			updateListener.onStartCheck();
		}

		@Override
		protected UpdateInfo doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(checkUrl).openConnection();
				// Connecting and reading are each limited to ten seconds.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				try {
					// The stream and the connection are closed in finally whether parsing succeeds
					// or throws.
					return JSONHandler.toUpdateInfo(in);
				} finally {
					in.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure gives null, and onFinishCheck receives that null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(UpdateInfo info) {
			updateListener.onFinishCheck(info);
			// The dialog opens only for a strictly higher version code. An equal code, a null info
			// or a null data object finishes the check quietly.
			if (info != null && info.getData() != null
					&& info.getData().getVersionCode() > VersionUtil.getVersionCode(context)) {
				showUpdateDialog(info.getData());
			}
		}
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected void onPreExecute() {
			updateListener.onStartDownload();
		}

		@Override
		protected File doInBackground(String... urls) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				// -1 when the server sends no length.
				int total = conn.getContentLength();
				File dir = new File(context.getFilesDir(), "update");
				dir.mkdirs();
				// Every download writes the same file and overwrites the one before.
				File apk = new File(dir, "wbus.apk");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// Percent from bytes done, computed with long arithmetic. For example,
							// 4096 of 16384 bytes gives 25. With an unknown length (total of 0 or
							// less), no progress is published.
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the latest percent.
			updateListener.onDownloading(values[0]);
		}

		@Override
		protected void onPostExecute(File apk) {
			// A failed download only shows a toast, and the listener gets no finish call.
			if (apk == null) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The listener is told first, and the installer opens only when auto-install was set
			// in the builder.
			updateListener.onFinshDownload();
			if (isAutoInstall) {
				install(apk);
			}
		}
	}

	/**
	 * Collects the settings for one UpdateHelper. isAutoInstall defaults to false and checkUrl to
	 * null until they are set.
	 */
	public static class Builder {
		private Context context;
		private String checkUrl;
		private boolean isAutoInstall;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder isAutoInstall(boolean isAutoInstall) {
			this.isAutoInstall = isAutoInstall;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}

	/** Told when the update dialog goes away. */
	public interface DialogCheckListener {
		void onDismiss();
	}
}
