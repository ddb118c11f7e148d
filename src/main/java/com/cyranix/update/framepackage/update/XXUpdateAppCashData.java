/*
 * Holds one app's download cache record as strings: ID, version, cached data, download flag and
 * file size, each starting at "0". Every setter turns an empty string into "0", so stored values
 * are never empty. A null argument throws NullPointerException from equals.
 */
package com.cyranix.update.framepackage.update;

public class XXUpdateAppCashData {
	private String AppId = "0";
	private String AppVersion = "0";
	private String CashData = "0";
	private String isDownload = "0";
	private String FileSize = "0";

	public String getAppId() {
		return AppId;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public String getCashData() {
		return CashData;
	}

	public String getFileSize() {
		return FileSize;
	}

	public String getIsDownlaod() {
		return isDownload;
	}

	public void setAppId(String pAppId) {
		if(pAppId.equals("")) pAppId = "0";
		AppId = pAppId;
	}

	/**
	 * Same empty-to-"0" rule as the other setters, but it assigns the field directly because the
	 * parameter is final.
	 */
	public void setAppVersion(final String pAppVersion) {
		if(pAppVersion.equals("")) AppVersion = "0";
		else AppVersion = pAppVersion;
	}

	public void setCashData(String pDate) {
		if(pDate.equals("")) pDate = "0";
		CashData = pDate;
	}

	public void setFileSize(String fileSize) {
		if(fileSize.equals("")) fileSize = "0";
		FileSize = fileSize;
	}

	public void setIsDownlaod(String isDown) {
		if(isDown.equals("")) isDown = "0";
		isDownload = isDown;
	}

}
