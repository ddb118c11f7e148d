/*
 * A plain holder of twenty-four String fields, each with a getter and a setter and no other logic.
 * Nothing is checked, converted or given a default, so a field that was never set reads as null,
 * and setting null clears it.
 */
package com.cyranix.tools.framepackage;

/**
 * The lobby's login that passLoginInfo keeps and startSingleGame hands to the other game.
 */
public class SingleGameData {
	/**
	 * Account, nickname and password are kept exactly as set; the holder does no trimming or
	 * encoding.
	 */
	private String userAccount;
	private String userNickName;
	private String userAccountPassword;
	private String userId;
	/**
	 * Score, award, ticket and count values are text, not numbers, so any string is accepted;
	 * parsing, and handling its errors, is left to the reader.
	 */
	private String userScore;
	private String coin2Award;
	private String competeScore;
	private String awardTicketNum;
	private String gender;
	private String phoneRechargePoint;
	private String siteId;
	private String channelId;
	private String lotteryCount;
	private String thirdParty;
	/**
	 * Address and port are kept apart, and both as text; a reader that builds a connection must
	 * turn the port into a number itself.
	 */
	private String connectIP;
	private String connectPort;
	private String avatar;
	/**
	 * The flags are held as one string; splitting or reading them is left to the code that uses
	 * them.
	 */
	private String settingFlags;
	private String settingPath;
	private String channelPack;
	private String channelRate;
	/**
	 * The last game and server IDs are text too, and stay null until a setter supplies them.
	 */
	private String lastGameID;
	private String lastServerID;
	/**
	 * Like every other field, this has no fixed set of values here; any string is stored.
	 */
	private String lobbyType;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserAccountPassword() {
		return userAccountPassword;
	}

	public void setUserAccountPassword(String userAccountPassword) {
		this.userAccountPassword = userAccountPassword;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public String getCoin2Award() {
		return coin2Award;
	}

	public void setCoin2Award(String coin2Award) {
		this.coin2Award = coin2Award;
	}

	public String getCompeteScore() {
		return competeScore;
	}

	public void setCompeteScore(String competeScore) {
		this.competeScore = competeScore;
	}

	public String getAwardTicketNum() {
		return awardTicketNum;
	}

	public void setAwardTicketNum(String awardTicketNum) {
		this.awardTicketNum = awardTicketNum;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoneRechargePoint() {
		return phoneRechargePoint;
	}

	public void setPhoneRechargePoint(String phoneRechargePoint) {
		this.phoneRechargePoint = phoneRechargePoint;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLotteryCount() {
		return lotteryCount;
	}

	public void setLotteryCount(String lotteryCount) {
		this.lotteryCount = lotteryCount;
	}

	public String getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getConnectIP() {
		return connectIP;
	}

	public void setConnectIP(String connectIP) {
		this.connectIP = connectIP;
	}

	public String getConnectPort() {
		return connectPort;
	}

	public void setConnectPort(String connectPort) {
		this.connectPort = connectPort;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSettingFlags() {
		return settingFlags;
	}

	public void setSettingFlags(String settingFlags) {
		this.settingFlags = settingFlags;
	}

	public String getSettingPath() {
		return settingPath;
	}

	public void setSettingPath(String settingPath) {
		this.settingPath = settingPath;
	}

	public String getChannelPack() {
		return channelPack;
	}

	public void setChannelPack(String channelPack) {
		this.channelPack = channelPack;
	}

	public String getChannelRate() {
		return channelRate;
	}

	public void setChannelRate(String channelRate) {
		this.channelRate = channelRate;
	}

	public String getLastGameID() {
		return lastGameID;
	}

	public void setLastGameID(String lastGameID) {
		this.lastGameID = lastGameID;
	}

	public String getLastServerID() {
		return lastServerID;
	}

	public void setLastServerID(String lastServerID) {
		this.lastServerID = lastServerID;
	}

	public String getLobbyType() {
		return lobbyType;
	}

	public void setLobbyType(String lobbyType) {
		this.lobbyType = lobbyType;
	}
}
