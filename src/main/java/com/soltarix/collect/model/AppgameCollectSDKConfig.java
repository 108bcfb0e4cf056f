package com.soltarix.collect.model;

/**
 * 统计配置: the channel the events are counted for.
 */
public class AppgameCollectSDKConfig {
	private String platformName;

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
