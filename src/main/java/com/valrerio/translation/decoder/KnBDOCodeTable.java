/*
 * Code table filled by running the knowledge-base BDO named by fileName against the current
 * context volume, with the request's single-valued parameters as BDO parameters. loadBdoData sends
 * the call through DNServer and turns a reported error into a toolkit exception. It then copies
 * field names into columns and string rows into rows. fillDbData renames the configured name and
 * value columns to fixed names.
 */
package com.valrerio.translation.decoder;

import com.valrerio.bdo.Parameter;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.decoder.BaseDbCodeTable;
import com.valrerio.creater.decoder.impl.CodeTableAttribute;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从知识库的数据库视图创建的CodeTable
 */
public class KnBDOCodeTable extends BaseDbCodeTable {
	private final String fileName;
	private final String nameField;
	private final String valueField;
	private final CodeTableAttribute attribute;

	/**
	 * Copies the three field names from the config and wraps the config in a CodeTableAttribute,
	 * whose reg name later names the DataTable.
	 */
	public KnBDOCodeTable(KnBDOCodeTableConfig config) {
		fileName = config.getFileName();
		nameField = config.getNameField();
		valueField = config.getValueField();
		attribute = new CodeTableAttribute(config);
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @return the nameField
	 */
	public final String getNameFile() {
		return nameField;
	}

	/**
	 * @return the valueField
	 */
	public final String getValueFile() {
		return valueField;
	}

	@Override
	public BasePlugInAttribute getAttribute() {
		return attribute == null ? super.getAttribute() : attribute;
	}

	@Override
	protected DataTable fillDbData(DbContext dbContext, DataSet dataSet) {
		DataTable table = loadBdoData(KnContext.getContext().getVolumeName(), fileName);
		// The configured columns end up under fixed names; for example, nameField 'DeptName'
		// becomes 'Name' and valueField 'DeptId' becomes 'Value'.
		table.getColumns().getItem(nameField).setColumnName("Name");
		table.getColumns().getItem(valueField).setColumnName("Value");
		return table;
	}

	private DataTable loadBdoData(String volumeName, String fileName) {
		Header header = new Header();
		header.setAuthId(Translation.getAuthId());
		header.setTargetVolume(volumeName);
		header.setTenantId(Translation.getTenantId());
		ExecuteBDORequest req = new ExecuteBDORequest();
		req.setCacheId(-1);
		req.setReleaseCache(false);
		req.setFetchCount(-1);
		// Field info is required because the table's columns are built from getFieldInfos below.
		req.setNeedFieldInfo(true);
		req.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });
		req.setBdoName(fileName);
		req.setParameters(getParamters());
		ExecuteBDOResponse res = DNServer.getService().executeBDO(header, req);
		// On error, the error info and this object go to throwToolkitException and no table is
		// built.
		if (res.getError().hasErrored()) {
			DataNewDebug.throwToolkitException(res.getError().getErrorInfo(), this);
		}
		DataTable table = new DataTable(attribute.getRegName());
		// Columns follow field-info order and each row array is added as is, so values line up by
		// position.
		for (FieldInfo info : res.getFieldInfos()) {
			table.getColumns().add(info.getFieldName());
		}
		for (String[] row : res.getRowData()) {
			table.getRows().add(row);
		}
		return table;
	}

	private Parameter[] getParamters() {
		Map<String, String[]> parameterMap = WebGlobalVariable.getRequest().getParameterMap();
		List<Parameter> parameters = new ArrayList<Parameter>();
		if (parameterMap != null) {
			for (Map.Entry<String, String[]> e : parameterMap.entrySet()) {
				// Only parameters with exactly one value are passed on; null or multi-valued ones
				// are skipped.
				if (e.getValue() != null && e.getValue().length == 1) {
					try {
						// Re-decodes the ISO-8859-1 reading of the raw bytes as UTF-8, so 'Ã©'
						// becomes 'é'. A parameter whose conversion threw would simply be left
						// out.
						String value = new String(e.getValue()[0].getBytes("ISO8859-1"), "UTF-8");
						parameters.add(new Parameter(e.getKey(), value));
					} catch (UnsupportedEncodingException e1) {
					}
				}
			}
		}

		return parameters.toArray(new Parameter[0]);
	}

}
