/*
 * Holds the parsed reply to a version check: a result code and message, plus a nested type with
 * the version number, display name, package download address and change log. Fields have getters
 * only, so their values come only from deserialization.
 */
package com.zt.wbus.update.pojo;

/**
 * Answer of the version check, read by gson (JSONHandler): {"resultCode":"1","resultDes":"...",
 * "data":{"versionCode":2,"versionName":"1.1","apkUrl":"...","updateLog":"..."}}. data is the
 * server's current version.
 */
public class UpdateInfo {
	private String resultCode;
	private String resultDes;
	private Version data;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDes() {
		return resultDes;
	}

	public Version getData() {
		return data;
	}

	@Override
	public String toString() {
		// Shows only the code and name of data, e.g. "2/1.1", or null when data is absent; the
		// download address and log are left out.
		return "UpdateInfo{resultCode=" + resultCode + ", resultDes=" + resultDes + ", data="
				+ (data == null ? null : data.versionCode + "/" + data.versionName) + "}";
	}

	public static class Version {
		private int versionCode;
		private String versionName;
		private String apkUrl;
		private String updateLog;

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getApkUrl() {
			return apkUrl;
		}

		public String getUpdateLog() {
			return updateLog;
		}
	}
}
