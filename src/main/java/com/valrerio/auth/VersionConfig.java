/*
 * Records, for each feature name, which license editions may use it, and answers feature checks
 * and edition labels from an AuthConfig. An edition key is the version category, an underscore,
 * then the version type, except for category 2, whose key is the category and underscore alone.
 * The map is static and shared by all instances, and each construction refills it with the same
 * entries. Remaining licensed days are computed separately from the license's last date.
 */
package com.valrerio.auth;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统版本配置
 */
public class VersionConfig {
	private static VersionConfig instance;
	/**
	 * Maps a feature name to its edition keys; only whether a key is present matters, since every
	 * value is an empty string.
	 */
	private static Map<String, Map<String, String>> versionMap = new HashMap<>();
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	
	public static VersionConfig getInstance() {
		if(instance == null) {
			instance = new VersionConfig();
		}
		return instance;
	}
	
	public VersionConfig() {
		// 流程
		Map<String, String> map1 = new HashMap<>();
		// Key 2_ covers category 2 whatever the version type, because the lookup leaves the type
		// out for that category.
		map1.put("2_", "");
		map1.put("1_2", "");
		map1.put("1_3", "");
		map1.put("0_2", "");
		map1.put("0_3", "");
		versionMap.put("FUN_WORKFLOW", map1);
		
		// 表单
		Map<String, String> map2 = new HashMap<>();
		map2.put("2_", "");
		map2.put("1_2", "");
		map2.put("1_3", "");
		map2.put("0_2", "");
		map2.put("0_3", "");
		versionMap.put("FUN_CUSTOMFORM", map2);
		
		// 设备表单
		Map<String, String> map3 = new HashMap<>();
		map3.put("2_", "");
		map3.put("1_2", "");
		map3.put("1_3", "");
		map3.put("0_2", "");
		map3.put("0_3", "");
		versionMap.put("FUN_DEVICEFORM", map3);
		
		// 存储过程编写
		Map<String, String> map4 = new HashMap<>();
		map4.put("2_", "");
		map4.put("1_2", "");
		map4.put("1_3", "");
		map4.put("0_2", "");
		map4.put("0_3", "");
		versionMap.put("FUN_PROCEDUREWRITE", map4);
		
		// 第三方接口编写
		Map<String, String> map5 = new HashMap<>();
		map5.put("2_", "");
		map5.put("1_3", "");
		map5.put("0_3", "");
		versionMap.put("FUN_EXTINTERFACEWRITE", map5);
		
		// 钉钉消息
		Map<String, String> map6 = new HashMap<>();
		map6.put("2_", "");
		map6.put("1_3", "");
		map6.put("0_3", "");
		versionMap.put("FUN_DINGMSG", map6);
		
		//情景报表
		Map<String, String> map7 = new HashMap<>();
		map7.put("2_", "");
		map7.put("1_2", "");
		map7.put("1_3", "");
		map7.put("0_2", "");
		map7.put("0_3", "");
		versionMap.put("FUN_SCENEREPORT", map7);
		
		//大数据量查询
		Map<String, String> map8 = new HashMap<>();
		map8.put("2_", "");
		map8.put("1_2", "");
		map8.put("1_3", "");
		map8.put("0_2", "");
		map8.put("0_3", "");
		versionMap.put("FUN_LARGEQUERY", map8);
		
		//图表
		Map<String, String> map9 = new HashMap<>();
		map9.put("2_", "");
		map9.put("1_1", "");
		map9.put("1_2", "");
		map9.put("1_3", "");
		map9.put("0_1", "");
		map9.put("0_2", "");
		map9.put("0_3", "");
		versionMap.put("FUN_CHART", map9);
		
		//外部数据源
		Map<String, String> map10 = new HashMap<>();
		map10.put("2_", "");
		map10.put("1_3", "");
		map10.put("0_1", "");
		map10.put("0_2", "");
		map10.put("0_3", "");
		versionMap.put("FUN_EXTDATASOURCE", map10);
		
		//移动应用
		Map<String, String> map11 = new HashMap<>();
		map11.put("2_", "");
		map11.put("1_1", "");
		map11.put("1_2", "");
		map11.put("1_3", "");
		map11.put("0_1", "");
		map11.put("0_2", "");
		map11.put("0_3", "");
		versionMap.put("FUN_MOBILEAPP", map11);
		
		//集群部署
		Map<String, String> map12 = new HashMap<>();
		map12.put("2_", "");
		map12.put("1_3", "");
		map12.put("0_3", "");
		versionMap.put("FUN_CLUSTERDEPLOY", map12);
		
		//集成
		Map<String, String> map13 = new HashMap<>();
		map13.put("0_0", "");
		map13.put("0_1", "");
		map13.put("0_2", "");
		map13.put("0_3", "");
		versionMap.put("FUN_INTEGRATION", map13);
		
		//外部用户
		Map<String, String> map14 = new HashMap<>();
		map14.put("0_2", "");
		map14.put("0_3", "");
		versionMap.put("FUN_EXTUSER", map14);
		
		//打印导出
		Map<String, String> map15 = new HashMap<>();
		map15.put("0_3", "");
		versionMap.put("FUN_PRINTEXPORT", map15);
		
		//自定义功能
		Map<String, String> map16 = new HashMap<>();
		map16.put("0_2", "");
		map16.put("0_3", "");
		versionMap.put("FUN_CUSTOMFUN", map16);
	}

	/**
	 * A null license allows everything, an empty license allows nothing, and a feature absent from
	 * the map is allowed for any license; otherwise the built edition key must be present.
	 */
	public boolean isSupportFun(String funName, AuthConfig auth) {
		if(auth == null) {
			return true;
		} else if(auth.isEmptyAuth()) {
			return false;
		}
		Map<String, String> map = versionMap.get(funName);
		if(map == null) {
			return true;
		}
		// For category 1 and type 3 the key is 1_3; for category 2 it is 2_ whatever the type.
		String versionKey = auth.getVersionCategory() + "_";
		if(auth.getVersionCategory() != 2) {
			versionKey += auth.getVersionType();
		}
		if(map.get(versionKey) == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Does the same lookup as the AuthConfig overload but from raw values, so there is no null or
	 * empty-license shortcut.
	 */
	public boolean isSupportFun(String funName, int versionCategory, int versionType) {
		Map<String, String> map = versionMap.get(funName);
		if(map == null) {
			return true;
		}
		String versionKey = versionCategory + "_";
		if(versionCategory != 2) {
			versionKey += versionType;
		}
		if(map.get(versionKey) == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Builds the label from a category prefix followed by a type name, wrapped in trial markers
	 * for a trial license; a category or type outside the cases adds nothing.
	 */
	public String getVersionName(AuthConfig auth) {
		if(auth == null) {
			return "";
		} else if(auth.isEmptyAuth()) {
			return "未安装！";
		}
		StringBuffer verName = new StringBuffer();
		if(auth.isTrialVersion()) {
			verName.append("试用版（");
		}
		int versionCategory = auth.getVersionCategory();
		switch(versionCategory) {
			case 0:
		        verName.append("开发-");
		        break;
			case 1:
		        verName.append("企业-");
		        break;
			case 2:
		        verName.append("云租户版");
		        break;
		}
		// Category 2 has no type part in its label, matching the key rule in isSupportFun.
		if(versionCategory != 2) {
			int versionType = auth.getVersionType();
			switch(versionType) {
				case 0:
			        verName.append("基础版");
			        break;
				case 1:
			        verName.append("标准版");
			        break;
				case 2:
			        verName.append("高级版");
			        break;
				case 3:
			        verName.append("完整版");
			        break;
			}
		}
		if(auth.isTrialVersion()) {
			verName.append("）");
		}
		return verName.toString();
	}
	
	/**
	 * Returns 0 for a null license and -1 when the license has no date limit; otherwise returns
	 * the whole days left, counting the current day.
	 */
	public static long getRemainingDays(AuthConfig auth){
		if( null == auth) return 0l;
		
		long remainingDays = -1l;
		boolean unlimitDate = auth.isUnlimitDate();
		if (!unlimitDate) {
			// Adding one day less a millisecond keeps the last date usable up to that point: if
			// the last date equals now, the gap is just under a day, dividing gives 0, and adding
			// 1 yields 1 day.
			Date oLastDate = new Date(auth.getLastDate() + DAY_MILLIS - 1);
			Date curDate = new Date(System.currentTimeMillis());
			// Once that moment has passed the result is 0, never negative.
			if (oLastDate.before(curDate)) {
				remainingDays = 0;
			} else {
				remainingDays = (oLastDate.getTime() - curDate.getTime())
						/ (DAY_MILLIS)+1;
			}

		}
		return remainingDays;
	}
	
	
	
	/**
	 * Category 0 with type 2 gives key 0_2, which FUN_SCENEREPORT contains, so this prints true
	 * and then the edition label.
	 */
	public static void main(String[] args) {
		String funName = "FUN_SCENEREPORT";
		
		AuthConfig auth = new AuthConfig();
		auth.setVersionCategory(0);
		auth.setVersionType(2);
		
		boolean b = VersionConfig.getInstance().isSupportFun(funName, auth);
		System.out.println(b);
		System.out.println(VersionConfig.getInstance().getVersionName(auth));
		
	}
	
	
	
	
}
