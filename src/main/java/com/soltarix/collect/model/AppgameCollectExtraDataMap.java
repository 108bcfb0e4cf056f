package com.soltarix.collect.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 统计的扩展数据, put in a Bundle under AppgameCollectKEY.EXDATA; it becomes the payload's ExData.
 */
public class AppgameCollectExtraDataMap implements Serializable {
	private Map<String, Object> map;

	public AppgameCollectExtraDataMap(Map<String, Object> map) {
		this.map = map;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
