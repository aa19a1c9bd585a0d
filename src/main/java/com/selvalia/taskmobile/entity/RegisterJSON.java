/*
 * Gson target for the common response wrapper. retStatus carries the result code and retData is a
 * flat set of optional string fields, each endpoint filling only its own. Callers check the code
 * before reading retData. Fields the response omits stay null, so readers such as the account page
 * supply their own defaults.
 */
package com.selvalia.taskmobile.entity;

/**
 * 多数接口共用的返回：{retStatus, retData:{...}}，retData 的字段按接口各取所需。
 */
public class RegisterJSON {
	private RetStatus retStatus;
	/**
	 * Stays null when the response has no retData object, so read it only after the retCode check.
	 */
	private RetData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public RetData getRetData() {
		return retData;
	}

	/** retData 层：登录/重置密码(uid, recommendCode)、版本更新(version, downloadURL, message, upgradeStatus)、账户(updateStatus)、已完成数量(myFailure, myQualified, myPending) */
	public static class RetData {
		private String uid;
		private String recommendCode;
		private String version;
		private String downloadURL;
		private String message;	//分号分隔的多行
		private String upgradeStatus;	//1 强制更新
		private String updateStatus;	//1 刷新账户信息
		private String myFailure;
		private String myQualified;
		private String myPending;
		public String getUid() {
			return uid;
		}
		public String getRecommendCode() {
			return recommendCode;
		}
		public String getVersion() {
			return version;
		}
		public String getDownloadURL() {
			return downloadURL;
		}
		public String getMessage() {
			return message;
		}
		public String getUpgradeStatus() {
			return upgradeStatus;
		}
		public String getUpdateStatus() {
			return updateStatus;
		}
		public String getMyFailure() {
			return myFailure;
		}
		public String getMyQualified() {
			return myQualified;
		}
		public String getMyPending() {
			return myPending;
		}
	}
}
