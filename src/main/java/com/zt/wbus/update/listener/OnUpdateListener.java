/*
 * Callbacks that report an update check's start and parsed result, then a download's start,
 * integer progress and finish.
 */
package com.zt.wbus.update.listener;

import com.zt.wbus.update.pojo.UpdateInfo;

public interface OnUpdateListener {
	public void onStartCheck();
	public void onFinishCheck(UpdateInfo minfo);
	
	public void onStartDownload();
	public void onDownloading(int progress);
	public void onFinshDownload();
	
}
