/*
 * Collects device facts once into a lazily created shared instance: an id, a manufacturer-model
 * label, the OS name and release, carrier, network type and a local IPv4 address. The getters
 * return null until buildDeviceInfo runs with a Context, and the values are not refreshed unless
 * it is called again.
 */
package com.soltarix.collect.model;

import android.content.Context;
import android.text.TextUtils;

import com.master.tools.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * SDK运行设备信息
 * 
 * */
public class DeviceInfo {
	private static DeviceInfo deviceInfo = null;

	private static Object[] objects = new Object[0];

	private String deviceId;
	private String device;
	private String os;
	private String osVersion;
	private String carrier;
	private String netType;
	private String ip;

	public static DeviceInfo getInstance() {
		if (deviceInfo == null) {
			synchronized (objects) {
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo();
				}
			}
		}
		return deviceInfo;
	}

	private DeviceInfo() {
	}

	public DeviceInfo buildDeviceInfo(Context context) {
		// Falls back to a UUID from DeviceUtil when the IMEI is null or empty.
		this.deviceId = DeviceUtil.getIMEI(context);
		if (TextUtils.isEmpty(this.deviceId)) {
			this.deviceId = DeviceUtil.getDeviceUUID(context);
		}
		// Each part is cleaned and URL-encoded separately, so a manufacturer "Ab Cd" gives "AbCd"
		// and the label keeps a single dash between the two parts.
		this.device = getString(DeviceUtil.getMobileManufacturer()) + "-" + getString(DeviceUtil.getMobileModel());
		this.os = "android";
		this.osVersion = DeviceUtil.getSystemVersionRelease();
		this.carrier = DeviceUtil.getCarrier(context);
		this.netType = DeviceUtil.getCurrentNetType(context);
		this.ip = getIpAddressString();
		return deviceInfo;
	}

	/**
	 * 去除空白字符并进行URL编码，为空时返回unknown
	 * 
	 * @param input
	 *            字符串
	 * */
	private static String getString(String input) {
		String dest = input.replaceAll("\\\\s*|\\t|\\r|\\n", "");
		// Removes plain spaces before encoding, so URLEncoder never turns them into "+".
		dest = dest.replaceAll(" ", "");
		try {
			dest = URLEncoder.encode(dest, "utf-8");
		} catch (UnsupportedEncodingException e) {
			dest = "unknown";
		}
		// Checks the raw input, so an empty name becomes "unknown" even after encoding.
		if (TextUtils.isEmpty(input)) {
			dest = "unknown";
		}
		return dest;
	}

	/**
	 * 获取IP地址
	 * 
	 * @return 第一个非回环的IPv4地址，没有则返回空字符串
	 * */
	private static String getIpAddressString() {
		try {
			// IPv6 and loopback addresses are skipped, and the result follows NetworkInterface
			// enumeration order, so with several interfaces the first match in that order wins.
			for (NetworkInterface enNetI : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(enNetI.getInetAddresses())) {
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address)
							return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDevice() {
		return device;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getNetType() {
		return netType;
	}

	public String getIp() {
		return ip;
	}

}
