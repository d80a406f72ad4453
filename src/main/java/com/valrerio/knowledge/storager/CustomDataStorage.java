/*
 * Stores each named custom data set as many rows of one specification type in the target volume,
 * not as one record. A type code tells the rows apart: 1 maps a column label to a field name, 2 a
 * field name to its type, 3 a field name to its default value, and 4 holds one data row in
 * positional columns. create writes these rows, delete removes them by name, and update runs that
 * delete and then create on the same instance. select rebuilds CustomData objects by reading the
 * rows back through the private lookup helpers. Every storage call is aimed at the header's target
 * volume.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.bdo.BDOUtil;
import com.valrerio.bdo.CustomData;
import com.valrerio.bdo.CustomDataSpecification;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

/**
 * Data row cells are written by create through setF1, setF2 and so on, and read back by
 * getCdsDatas through getF1 up to the number of fields, so only a value's position in a row ties
 * it to a field.
 */
public class CustomDataStorage extends DNObjectStorager {
	// CustomData的描述
	private static AbstractMetadata cdsMetadata = new CustomDataSpecification()
			.fetchMetadata();

	/**
	 * Checks run in this order: the common creation checks, a non-blank name, no existing rows
	 * under the name, then 1 to 20 field infos. The first failure fills the response error and
	 * nothing is written; for example 21 field infos return the overflow error before any insert.
	 */
	@Override
	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		if (!creationNormalCheck(header, request, response)) {
			return response;
		}
		// The cast has no type check, so a request object of another class throws
		// ClassCastException here.
		CustomData object = (CustomData) request.getObject();
		if (object.getName() == null || object.getName().trim().length() <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_COMMON_NEED_NAME,
					res.getString("DNSERVER_1948"));
			return response;
		}
		// Any stored row with this name counts as a duplicate, so a name can be created again only
		// after delete has cleared its rows.
		CustomDataSpecification[] cds = BDOUtil.getCustomDataSpecificationByName(
				header, object.getName());
		if (cds != null && cds.length > 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					res.getString("DNSERVER_1949") + object.getName());
			return response;
		}
		// 添加cds
		FieldInfo[] fieldInfos = object.getFieldInfos();
		if (fieldInfos == null || fieldInfos.length <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_CUSTOM_DATA_NEED_FIELDINFO,
					res.getString("DNSERVER_1950"));
			return response;
		}
		if (fieldInfos.length > 20) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_CUSTOM_DATA_FIELDCOUNT_OVERFLOW,
					res.getString("DNSERVER_1951")
							+ 20);
			return response;
		}
		// One instance is reused for the field mapping inserts below, so each step must set every
		// property it relies on; values left from an earlier step stay on the object. Each data
		// row starts from a fresh instance.
		CustomDataSpecification cdd = new CustomDataSpecification();
		StringBuffer sb = new StringBuffer();
		// Field infos with a null or blank name are skipped but still use up their index, so
		// labels follow array position: for fields a, null, c the type 1 rows map F1 to a and F3
		// to c.
		for (int i = 0; i < fieldInfos.length; i++) {
			// The buffer is shared by every iteration and by the data row loop, so it is cleared
			// before each label is built.
			sb.setLength(0);
			if (fieldInfos[i] != null && fieldInfos[i].getFieldName() != null
					&& fieldInfos[i].getFieldName().trim().length() > 0) {
				// 1. 名称 别名 描述 字段名称映射
				cdd.setName(object.getName());
				cdd.setAlias(object.getAlias());
				cdd.setDescription("字段名称映射");
				cdd.setType(1);
				sb.append("F").append(i + 1);
				cdd.setF1(sb.toString());
				cdd.setF2(fieldInfos[i].getFieldName());
				// Each valid field yields three inserts of types 1, 2 and 3. The type and default
				// rows carry the field name in F1, which is the key getFieldType and
				// getFieldDefaultValue search on.
				DNServer.storageManager.insert(header.getTargetVolume(), cdd);
				// 2. 名称 别名 描述 字段类型映射
				cdd.setName(object.getName());
				cdd.setAlias(object.getAlias());
				cdd.setDescription("字段类型映射");
				cdd.setType(2);
				cdd.setF1(fieldInfos[i].getFieldName());
				// The type is stored as decimal text and parsed back by getFieldType.
				cdd.setF2(String.valueOf(fieldInfos[i].getType()));
				DNServer.storageManager.insert(header.getTargetVolume(), cdd);
				// 3. 名称 别名 描述 字段默认值映射
				cdd.setName(object.getName());
				cdd.setAlias(object.getAlias());
				cdd.setDescription("字段默认值映射");
				cdd.setType(3);
				cdd.setF1(fieldInfos[i].getFieldName());
				cdd.setF2(fieldInfos[i].getDefaultValue());
				DNServer.storageManager.insert(header.getTargetVolume(), cdd);
			}
		}
		// 4. 名称 别名 描述 字段数据
		String[][] datas = object.getDatas();
		if (datas != null && datas.length > 0) {
			Method method = null;
			Class<?>[] strClasses = { String.class };
			rows: for (int i = 0; i < datas.length; i++) {
				// Null or empty rows are skipped without any insert.
				if (datas[i] == null || datas[i].length <= 0) {
					continue;
				}
				cdd = new CustomDataSpecification();
				cdd.setName(object.getName());
				cdd.setAlias(object.getAlias());
				cdd.setDescription("字段行数据");
				cdd.setType(4);
				// Cell j is passed to the setter named setF plus j+1, found by reflection, so cell
				// 0 lands in F1. A row with more cells than there are public setF setters taking a
				// String fails in getMethod and takes the error path below.
				for (int j = 0; j < datas[i].length; j++) {
					sb.setLength(0);
					sb.append("setF").append(j + 1);
					try {
						method = cdd.getClass().getMethod(sb.toString(),
								strClasses);
						method.invoke(cdd, datas[i][j]);
					} catch (Exception e) {
						response.getError().fillErrorInfo(
								ErrorConst.NORMAL_CUSTOM_DATA_DYN_METHOD_INVOKE,
								res.getString("DNSERVER_1952")
										+ e.getMessage());
						// Stops every remaining row and removes the rows already stored under this
						// name, so nothing is left half created.
						DNServer.storageManager.delete(header.getTargetVolume(),
								cdsMetadata, new Condition[] { new Condition(
										"name", object.getName()) });
						return response;
					}
				}
				DNServer.storageManager.insert(header.getTargetVolume(), cdd);
			}
		}
		// 5. 返回的id
		response.setReturnId("this_object_has_no_id");
		response.setReturnObject(object);
		return response;
	}

	/**
	 * 具体的删除操作.
	 */
	@Override
	public OperationResponse delete(Header header,
			DeleteDNObjectRequest request, IPersonalizedOperation personOp) {
		OperationResponse response = new OperationResponse();
		if (!deletionNormalCheck(header, request, response)) {
			return response;
		}
		// Only the first supplied source is used, in the order single name, name list, single
		// condition, condition list.
		Condition[] conditions = null;
		if (request.getName() != null && request.getName().trim().length() > 0) {
			conditions = new Condition[] { new Condition("name",
					request.getName()) };
		} else if (request.getNameList() != null
				&& request.getNameList().length > 0) {
			conditions = new Condition[] { new Condition("name",
					request.getNameList()) };
		} else if (request.getCondition() != null) {
			conditions = new Condition[] { request.getCondition() };
		} else if (request.getConditionList() != null) {
			conditions = request.getConditionList();
		}
		boolean hasName = false;
		if (conditions != null && conditions.length > 0) {
			// Conditions with a blank property, or a property other than name (ignoring case), are
			// set to null in place, so this delete can only select by name.
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					if (conditions[i].getPropertyName() == null
							|| conditions[i].getPropertyName().trim().length() <= 0) {
						conditions[i] = null;
					} else if (!conditions[i].getPropertyName()
							.equalsIgnoreCase("name")) {
						conditions[i] = null;
					} else {
						hasName = true;
					}
				}
			}
		}
		// An array made up only of nulled conditions is refused here and does not reach the
		// storage delete.
		if (conditions == null || conditions.length <= 0 || !hasName) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_CUSTOM_DATA_DANGEROUS_OPERATION,
					res.getString("DNSERVER_1953")
							+ "CustomData.delete()");
			return response;
		}
		// The storage delete's count becomes the operate count. The nulled entries stay in the
		// array passed to it, next to the name conditions.
		response.setOperateCount(DNServer.storageManager.delete(
				header.getTargetVolume(), new CustomDataSpecification()
						.fetchMetadata(), conditions));
		return response;
	}

	/**
	 * 具体的更新操作.
	 */
	@Override
	public OperationResponse update(Header header,
			UpdateDNObjectRequest request, IPersonalizedOperation personOp) {
		OperationResponse response = new OperationResponse();
		if (!updateNormalCheck(header, request, response)) {
			return response;
		}
		// The same unchecked cast as in create applies to the attributes object.
		CustomData object = (CustomData) request.getAttributes();
		if (object.getName() == null || object.getName().trim().length() <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_COMMON_NEED_NAME,
					res.getString("DNSERVER_1948"));
			return response;
		}
		CustomDataSpecification[] cds = BDOUtil.getCustomDataSpecificationByName(
				header, object.getName());
		// Unlike create, update needs rows under the name to exist already.
		if (cds == null || cds.length <= 0) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_DNOBJECT_NOOBJECT,
					res.getString("DNSERVER_1954") + object.getName());
			return response;
		}
		cds = null;
		// 添加cds
		FieldInfo[] fieldInfos = object.getFieldInfos();
		if (fieldInfos == null || fieldInfos.length <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_CUSTOM_DATA_NEED_FIELDINFO,
					res.getString("DNSERVER_1950"));
			return response;
		}
		if (fieldInfos.length > 20) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_CUSTOM_DATA_FIELDCOUNT_OVERFLOW,
					res.getString("DNSERVER_1951")
							+ 20);
			return response;
		}
		String[][] datas = object.getDatas();
		// Data rows are checked against the limit of 20 cells here, before anything is deleted;
		// for example a row of 21 cells returns the overflow error. A null datas array passes this
		// check.
		if (datas != null) {
			for (int i = 0; i < datas.length; i++) {
				if (datas[i] != null && datas[i].length > 20) {
					response.getError().fillErrorInfo(
							ErrorConst.NORMAL_CUSTOM_DATA_FIELDCOUNT_OVERFLOW,
							res.getString("DNSERVER_1951")
									+ 20);
					return response;
				}
			}
		}
		// Update is delete by name followed by a full create, with no rollback; data rows that
		// create would reject are refused above so the old rows are not removed for them.
		DeleteDNObjectRequest deleteReq = new DeleteDNObjectRequest();
		deleteReq.setDnObjectType(Const.ID_CUSTOM_DATA);
		deleteReq.setName(object.getName());
		// Delete is called on this instance with a request built here, so it goes through
		// deletionNormalCheck and the name-only rule. On failure its response is returned as is,
		// and create is not run.
		OperationResponse deleteRes = delete(header, deleteReq, personOp);
		if (deleteRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			return deleteRes;
		}
		CreateDNObjectRequest createReq = new CreateDNObjectRequest();
		createReq.setObject(object);
		CreateDNObjectResponse createRes = create(header, createReq, personOp);
		// Only create's error details are copied across; no operate count is set on this response.
		response.getError().fillErrorInfo(createRes.getError().getErrorType(),
				createRes.getError().getErrorId(),
				createRes.getError().getErrorInfo(),
				createRes.getError().getErrorLog());
		return response;
	}

	/**
	 * 获取某个字段的类型.
	 */
	private static int getFieldType(Header header, String cdsName,
			String fieldName) {
		// Finds the type 2 row for this name and field by matching name, type and F1, then parses
		// its F2. With no match, or text that does not parse as an int, the result is 1: F2 "7"
		// gives 7, F2 "x" gives 1.
		Condition[] typeConditions = new Condition[] {
				new Condition("name", ""), new Condition("type", ""),
				new Condition("F1", "") };
		typeConditions[0].setMatch(cdsName);
		typeConditions[1].setMatch(String.valueOf(2));
		typeConditions[2].setMatch(fieldName);
		List<?> tmpList = DNServer.storageManager.search(header
				.getTargetVolume(), cdsMetadata, typeConditions);
		if (tmpList != null && tmpList.size() > 0) {
			try {
				return Integer
						.parseInt(((CustomDataSpecification) tmpList.get(0))
								.getF2());
			} catch (Exception e) {
				return 1;
			}
		}
		return 1;
	}

	/**
	 * 获取某个CustomData的所有字段名称.
	 */
	private static String[] getFieldNames(Header header, String cdsName) {
		// Returns the F2 of every type 1 row for the name, in the order the search returns them,
		// or an empty array when none match. The F1 labels are never read.
		Condition[] conditions = new Condition[] { new Condition("name", ""),
				new Condition("type", "") };
		conditions[0].setMatch(cdsName);
		conditions[1].setMatch(String.valueOf(1));
		List<?> list = DNServer.storageManager.search(header.getTargetVolume(),
				cdsMetadata, conditions);
		List<String> result = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				result.add(((CustomDataSpecification) list.get(i)).getF2());
			}
		}
		return result.toArray(new String[0]);
	}

	/**
	 * 获取某个字段的默认值.
	 */
	private static String getFieldDefaultValue(Header header, String cdsName,
			String fieldName) {
		// Finds the type 3 row for this name and field and returns its F2, or an empty string when
		// nothing matches. The catch also covers a result that is not a CustomDataSpecification.
		Condition[] valueConditions = new Condition[] {
				new Condition("name", ""), new Condition("type", ""),
				new Condition("F1", "") };
		valueConditions[0].setMatch(cdsName);
		valueConditions[1].setMatch(String.valueOf(3));
		valueConditions[2].setMatch(fieldName);
		List<?> tmpList = DNServer.storageManager.search(header
				.getTargetVolume(), new CustomDataSpecification()
				.fetchMetadata(), valueConditions);
		if (tmpList != null && tmpList.size() > 0) {
			try {
				return ((CustomDataSpecification) tmpList.get(0)).getF2();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * 获取中CustomData的所有数据行。
	 */
	private static String[][] getCdsDatas(Header header, String cdsName,
			FieldInfo[] fieldInfos) {
		List<String[]> result = new ArrayList<String[]>();
		// Every type 4 row stored under the name is turned into one String array.
		Condition[] dataConditions = new Condition[] {
				new Condition("name", ""), new Condition("type", "") };
		dataConditions[0].setMatch(cdsName);
		dataConditions[1].setMatch(String.valueOf(4));
		List<?> tmpList = DNServer.storageManager.search(header
				.getTargetVolume(), new CustomDataSpecification()
				.fetchMetadata(), dataConditions);
		if (tmpList != null && tmpList.size() > 0) {
			CustomDataSpecification cds = null;
			StringBuffer sb = new StringBuffer();
			Method method = null;
			List<String> list = null;
			for (int i = 0; i < tmpList.size(); i++) {
				cds = (CustomDataSpecification) tmpList.get(i);
				list = new ArrayList<String>();
				// Reads getF1 through getFn, where n is the number of field infos. A getter that
				// cannot be found, invoked or cast to String is skipped silently, so the row comes
				// out shorter and later values shift left: with three fields and getF2 failing,
				// the row is F1 then F3.
				for (int j = 0; j < fieldInfos.length; j++) {
					sb.setLength(0);
					sb.append("getF").append(j + 1);
					try {
						method = cds.getClass().getMethod(sb.toString());
						list.add((String) method.invoke(cds));
						method = null;
					} catch (Exception e) {
					}
				}
				result.add(list.toArray(new String[0]));
			}
		}
		return result.toArray(new String[0][0]);
	}

	/**
	 * 具体的查找操作.
	 */
	@Override
	public SelectDNObjectsResponse select(Header header,
			SelectDNObjectsRequest request, IPersonalizedOperation personOp) {
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		if (!selectNoramlCheck(header, request, response)) {
			return response;
		}
		// Conditions are taken from the request in the same order as in delete: single name, name
		// list, single condition, condition list.
		Condition[] conditions = null;
		if (request.getName() != null && request.getName().trim().length() > 0) {
			conditions = new Condition[] { new Condition("name",
					request.getName()) };
		} else if (request.getNameList() != null
				&& request.getNameList().length > 0) {
			conditions = new Condition[] { new Condition("name",
					request.getNameList()) };
		} else if (request.getCondition() != null) {
			conditions = new Condition[] { request.getCondition() };
		} else if (request.getConditionList() != null) {
			conditions = request.getConditionList();
		}
		// Non-name conditions are nulled here too, but select has no hasName check; it falls back
		// to all names below instead.
		if (conditions != null && conditions.length > 0) {
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					if (conditions[i].getPropertyName() == null
							|| conditions[i].getPropertyName().trim().length() <= 0) {
						conditions[i] = null;
					} else if (!conditions[i].getPropertyName()
							.equalsIgnoreCase("name")) {
						conditions[i] = null;
					}
				}
			}
		}
		String[] cdsNames = null;
		List<String> list = null;
		if (conditions != null && conditions.length > 0) {
			list = new ArrayList<String>();
			// For each remaining condition, a non-blank single match is taken on its own;
			// otherwise every non-blank entry of its match list is collected.
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					if (conditions[i].getMatch() != null
							&& conditions[i].getMatch().trim().length() > 0) {
						list.add(conditions[i].getMatch());
					} else if (conditions[i].getMatchList() != null
							&& conditions[i].getMatchList().length > 0) {
						for (int j = 0; j < conditions[i].getMatchList().length; j++) {
							if (conditions[i].getMatchList()[j] != null
									&& conditions[i].getMatchList()[j].trim()
											.length() > 0) {
								list.add(conditions[i].getMatchList()[j]);
							}
						}
					}
				}
			}
			cdsNames = list.toArray(new String[0]);
		}
		// When no name is left, for example when only a non-name condition was given, every
		// distinct name in the volume is read, so such a select returns all sets.
		if (cdsNames == null || cdsNames.length <= 0) {
			try {
				cdsNames = DNServer.storageManager.distinctFieldSearch(header
						.getTargetVolume(), cdsMetadata, "name");
			} catch (Exception e) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_COMMON_EXEC_QUERY,
						res.getString("DNSERVER_359") + e.getMessage());
				e.printStackTrace();
				return response;
			}
		}
		CustomData customData = null;
		List<FieldInfo> tmpList = new ArrayList<FieldInfo>();
		List<CustomData> result = new ArrayList<CustomData>();
		if (cdsNames != null && cdsNames.length > 0) {
			String[] fieldNames = null;
			FieldInfo fieldInfo = null;
			// The field info list is cleared and reused for each name; toArray gives every
			// CustomData its own array.
			for (int i = 0; i < cdsNames.length; i++) {
				tmpList.clear();
				fieldNames = getFieldNames(header, cdsNames[i]);
				// Names with no type 1 rows are left out of the result.
				if (fieldNames == null || fieldNames.length <= 0) {
					continue;
				}
				for (int j = 0; j < fieldNames.length; j++) {
					fieldInfo = new FieldInfo();
					fieldInfo.setFieldName(fieldNames[j]);
					// Each field costs two more searches, one for its type and one for its default
					// value.
					fieldInfo.setType(getFieldType(header, cdsNames[i],
							fieldNames[j]));
					fieldInfo.setDefaultValue(getFieldDefaultValue(header,
							cdsNames[i], fieldNames[j]));
					tmpList.add(fieldInfo);
				}
				// The name and alias are set on the returned objects along with fields and data
				// rows.
				customData = new CustomData();
				customData.setName(cdsNames[i]);
				CustomDataSpecification[] specs = BDOUtil
						.getCustomDataSpecificationByName(header, cdsNames[i]);
				if (specs != null && specs.length > 0 && specs[0] != null) {
					customData.setAlias(specs[0].getAlias());
				}
				customData.setFieldInfos(tmpList.toArray(new FieldInfo[0]));
				// Data rows are read with as many columns as there are fields found, so the column
				// count follows the type 1 rows, not the stored data.
				customData.setDatas(getCdsDatas(header, cdsNames[i], customData
						.getFieldInfos()));
				result.add(customData);
			}
		}
		response.setItems(result.toArray(new CustomData[0]));
		return response;
	}
}
