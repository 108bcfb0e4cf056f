/*
 * Lists the statistics actions; each constant carries the string that buildJson sends as "method",
 * for example REGISTER sends "reg" and ROLERENAME sends "role/change", so a constant's name and
 * its sent string can differ.
 */
package com.soltarix.collect.constant;

import java.io.Serializable;

public enum AppgameCollectAction implements Serializable {
	LAUNCH("launch"), INSTALL("install"), REGISTER("reg"), LOGIN("login"), LOGOUT("logout"), PAY("pay"), MARK("mark"), COIN("coin"), ITEM("item"), DUNGEON("dungeon"), TASK("task"), EVENT("event"), OPEN("open"), CREATEORDER("orders"), UPDATEORDERS("upOrders"), LEVELUP("level"), ROLERENAME("role/change") ,ENTERSERVER(
			"enterserver"), REPORT("report");
	private String name;

	private AppgameCollectAction(String name) {
		this.name = name;
	}

	public String getActionString() {
		return name;
	}
}
