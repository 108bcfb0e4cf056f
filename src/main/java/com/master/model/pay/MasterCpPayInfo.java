/*
 * Holds the details of one purchase request as a value object assembled through its nested
 * Builder: trade, product, amount, zone, terminal, extra data, conversion ratio and the buying
 * role. Callers fill a Builder with chained setters and call build(), which hands the builder to
 * the constructor. The constructor copies every builder field once, so later setter calls on the
 * builder do not reach an object that is already built. Most fields can still be replaced
 * afterwards through this class's own setters, but count and the count-free product name can only
 * be given through the Builder.
 */
package com.master.model.pay;

import com.master.model.user.MasterCpUserInfo;

import java.io.Serializable;

public class MasterCpPayInfo extends MasterBasePayInfo implements Serializable{
	private String tradeId;
	private String developerUrl;
	/**
	 * Amount is kept as text, not a number, and the pay channel copies it unchanged into its
	 * request, so any formatting the receiving side needs must already be present.
	 */
	private String amount;
	private String productName;
	private String zoneId;
	private String zoneName;
	private String terminalId;
	private String extraData;
	/**
	 * Defaults to 1 here and in the Builder, but the constructor always overwrites it with the
	 * builder's value, so the Builder default is the one that applies when setRatio is never
	 * called.
	 */
	private int ratio = 1;
	/**
	 * Shared by reference with the builder and with any other holder. The pay channel reads the
	 * role id from it, so it must be non-null before a channel is created from this object.
	 */
	private MasterCpUserInfo cpUserInfo;
	private String appName;
	private String productId;
	/**
	 * Zero unless the Builder's setCount was called, because this class has no setter for it.
	 */
	private int count;

	private String productNameNoCount;

	/**
	 * Plain field-by-field copy with no checks: any value the builder never received stays null,
	 * or 0 for count.
	 */
	public MasterCpPayInfo(Builder builder) {
		super();
		this.cpUserInfo = builder.cpUserInfo;
		this.tradeId = builder.tradeId;
		this.developerUrl = builder.developerUrl;
		this.amount = builder.amount;
		this.productId = builder.productId;
		this.productName = builder.productName;
		this.zoneId = builder.zoneId;
		this.zoneName = builder.zoneName;
		this.terminalId = builder.terminalId;
		this.extraData = builder.extraData;
		this.ratio = builder.ratio;
		this.appName = builder.appName;
		this.productId = builder.productId;
		this.count=builder.count;
		this.productNameNoCount=builder.productNameNoCount;


	}

	public MasterCpUserInfo getCpUserInfo() {
		return cpUserInfo;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getTradeId() {
		return tradeId;
	}

	public String getDeveloperUrl() {
		return developerUrl;
	}

	public String getAmount() {
		return amount;
	}

	public String getProductName() {
		return productName;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getExtraData() {
		return extraData;
	}

	public int getRatio() {
		return ratio;
	}

	public String getAppName() {
		return appName;
	}

	public String getProductId() {
		return productId;
	}

	public void setCpUserInfo(MasterCpUserInfo cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public void setDeveloperUrl(String developerUrl) {
		this.developerUrl = developerUrl;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNameNoCount() {
		return productNameNoCount;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Collects the values before construction. Every setter returns the same builder, so calls can
	 * be chained in any order, and one builder can produce several objects, each taking the values
	 * the builder holds at that build() call.
	 */
	public static class Builder {
		private MasterCpUserInfo cpUserInfo;
		private String tradeId;
		private String developerUrl;
		private String amount;
		private String productId;
		private String productName;
		private String zoneId;
		private String zoneName;
		private String terminalId;
		private String extraData;
		private int ratio = 1;
		private String appName;
		private int count;
		private String productNameNoCount;

		public Builder() {
		}

		public MasterCpPayInfo build() {
			return new MasterCpPayInfo(this);
		}

		public Builder setCpUserInfo(MasterCpUserInfo cpUserInfo) {
			this.cpUserInfo = cpUserInfo;
			return this;
		}

		public Builder setTradeId(String tradeId) {
			this.tradeId = tradeId;
			return this;
		}

		public Builder setDeveloperUrl(String developerUrl) {
			this.developerUrl = developerUrl;
			return this;
		}

		public Builder setAmount(String amount) {
			this.amount = amount;
			return this;
		}

		public Builder setProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder setZoneId(String zoneId) {
			this.zoneId = zoneId;
			return this;
		}

		public Builder setZoneName(String zoneName) {
			this.zoneName = zoneName;
			return this;
		}

		public Builder setTerminalId(String terminalId) {
			this.terminalId = terminalId;
			return this;
		}

		public Builder setExtraData(String extraData) {
			this.extraData = extraData;
			return this;
		}

		public Builder setRatio(int ratio) {
			this.ratio = ratio;
			return this;
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder setProductId(String productId) {
			this.productId = productId;
			return this;
		}

		public Builder setProductNameNoCount(String productNameNoCount) {
			this.productNameNoCount = productNameNoCount;
			return this;
		}

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}
	}

}
