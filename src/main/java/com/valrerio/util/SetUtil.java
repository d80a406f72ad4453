/*
 * Resolves BDO parameters that refer to sets: a parameter whose value starts with "set_" is
 * replaced by either the set's SQL or a comma-joined list of the ids in its result rows, and the
 * value type records which one was used. An instance holds the header and connection key for these
 * lookups and remembers every GeneralSetService it creates, so clean, or cleanSet, must be called
 * afterwards to clean them. The static methods read set data directly, each through a new service
 * that is not tracked, and getPid reports the current process id.
 */
package com.valrerio.util;

import com.valrerio.bdo.BDOUtil;
import com.valrerio.bdo.Parameter;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.set.GeneralSetService;
import com.valrerio.set.SetDataSet;
import com.valrerio.set.helper.GeneralHelper;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.KeyValue;
import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class SetUtil {
	/**
	 * Services made by getSetString, kept only so that clean can reach them.
	 */
	private List services = new ArrayList();
	private Header header;
	private String connKey;

	public SetUtil(Header header, String conn) {
		this.header = header;
		this.connKey = conn;
	}

	public void clean() {
		Iterator iterator = this.services.iterator();
		while (iterator.hasNext()) {
			GeneralSetService service = (GeneralSetService) iterator.next();
			service.clean();
		}
	}

	public ExecuteBDORequest parsrSet(ExecuteBDORequest request) {
		Parameter[] params = request.getParameters();
		parseSet(params);
		// The parameters are changed in place, and the same request object is returned.
		return request;
	}

	public Parameter[] parseSet(Parameter[] params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				Parameter p = params[i];
				parseSet(p);
			}
		}
		return params;
	}

	public Parameter parseSet(Parameter param) {
		if (param != null && StringUtils.isNotBlank(param.getValue())) {
			String value = param.getValue().trim().toLowerCase();
			// The prefix check ignores case and surrounding blanks, but the set name that is
			// stored keeps its original case.
			boolean flag = 0 == value.indexOf("set_");
			if (flag) {
				value = param.getValue().trim();
				param.setUseSet(true);
				param.setSetName(value);
				KeyValue keyVale = getSetString(value, null);
				// The value becomes the SQL or the id list; a set with no SQL and no ids gives a
				// null value.
				String setValue = (String) keyVale.getValue();
				param.setValue(setValue);
				Integer key = (Integer) keyVale.getKey();
				param.setValueType(key);
			}
		}
		return param;
	}

	public static boolean isSet(String bdoName, Header header) {
		// Names that are blank or longer than 50 characters are rejected without a lookup;
		// otherwise the name counts as a set only when its file's type code is 64.
		if (!DNUtil.isNullOrBlanks(bdoName) && bdoName.length() <= 50) {
			FileProperty obj = (FileProperty) FilePropertyPool.getInstance()
					.getDNObjectByName(header.getTargetVolume(), bdoName);			
			int type = -1;
			if (obj != null) {
				type = DNUtil.getDNObjectTypeFromTypeName(obj.getFileTypeName());
			}
			return type == 64;
		}
		return false;
	}

	public static String[][] getSetDatas(Header header, String setName, Parameter[] parameters) {
		Map paramMap = BDOUtil.toParamMap(parameters);
		return getSetDatas(header, setName, paramMap);
	}

	public static String[][] getSetDatas(Header header, String setName, Map paramMap) {
		SetDataSet ds = getDataSource(header, setName, paramMap);
		if (ds != null) {
			return ds.getDatas();
		}
		return (String[][]) null;
	}

	private static SetDataSet getDataSource(Header header, String setName, Map paramMap) {
		GeneralSetService service = createService(header, setName);
		return service.getResultSet(paramMap);
	}

	private static GeneralSetService createService(Header header, String setName) {
		return createService(header, setName, null);
	}

	private static GeneralSetService createService(Header header, String setName, String connKey) {
		// The static paths pass a null connection key; only getSetString uses the instance's key.
		return new GeneralSetService(setName, connKey, header, DNServer.getService());
	}

	private Header getHeader() {
		return this.header;
	}

	// key 10: value is the set's SQL; key 20: value is the comma-joined ids
	private KeyValue getSetString(String setName, Map paramMap) {
		Header header = getHeader();
		GeneralSetService tempService = createService(header, setName, this.connKey);
		this.services.add(tempService);
		String sql = tempService.getSql(paramMap);
		DefaultKeyValue keyValue = null;
		// The SQL form wins, and the result rows are read only when the service returns no SQL.
		if (sql != null) {
			keyValue = new DefaultKeyValue(new Integer(10), sql);
		} else {
			keyValue = new DefaultKeyValue(new Integer(20), getSetDataString(tempService.getResultSet(paramMap)));
		}
		return keyValue;
	}

	public static String getSetDataString(Header header, String setName, Map paramMap) {
		return getSetDataString(getDataSource(header, setName, paramMap));
	}

	private static String getSetDataString(SetDataSet ds) {
		if (ds != null) {
			String[][] datas = ds.getDatas();
			if (!ArrayUtils.isEmpty(datas)) {
				List idList = new ArrayList();
				// The column that holds the ids; rows too short to have it and empty ids are
				// skipped, so rows ["1","a"], ["","b"], ["3"] with id column 0 give "1,3".
				int colOfId = ds.fetchByIDFieldValue();
				for (int i = 0; i < datas.length; i++) {
					String[] row = datas[i];
					if ((row != null) && (row.length > colOfId)) {
						String id = row[colOfId];
						if (StringUtils.isNotEmpty(id)) {
							idList.add(id);
						}
					}
				}
				if (!idList.isEmpty()) {
					return GeneralHelper.concat(idList, ",");
				}
			}
		}
		// Null when there is no data set, no rows, or no usable id.
		return null;
	}

	public static void cleanSet(SetUtil setUtil) {
		try {
			if (setUtil != null) {
				setUtil.clean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPid() {
		String pids = "";
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		String info = runtime.getName();
		// The runtime name usually looks like "12345@host", which gives "12345"; without "@" the
		// result is an empty string.
		int index = info.indexOf("@");
		if (index != -1) {
			int pid = Integer.parseInt(info.substring(0, index));
			pids = String.valueOf(pid);
		}
		return pids;
	}
}
