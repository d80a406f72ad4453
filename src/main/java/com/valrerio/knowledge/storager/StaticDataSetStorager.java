/*
 * Stores static data sets as entries in the volume's file tree, plus XML content keyed by the
 * set's name. Create validates the object and checks that no file of that name exists. It then
 * inserts a FileProperty row of type sdo, registers it in the file pool, writes the content and
 * caches the set. Delete is handed to the file operation. Update writes new content for the single
 * matching file once write permission is confirmed. Select rebuilds sets from matching sdo rows
 * and the cache.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.StaticDataSet;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.StaticDataSetPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

public class StaticDataSetStorager extends DNObjectStorager {

	private static Logger logger = Logger.getLogger(StaticDataSetStorager.class.getName());

	public StaticDataSetStorager() {

	}

	/**
	 * Checks run in a fixed order, and the first failure returns the response with its error
	 * filled: base creation checks, reserved name, metadata slot, blank name, then name clash.
	 */
	@Override
	public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request,
			IPersonalizedOperation personOp) {
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		StaticDataSet object = (StaticDataSet) request.getObject();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		if (!creationNormalCheck(header, request, response)) {
			return response;
		}

		// The comparison ignores case, so "SDO" is refused as well; a null name passes here and is
		// caught by the blank-name check.
		if ("sdo".equalsIgnoreCase(object.getName())) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_OBJECT_VALUE,
					res.getString("DNSERVER_1986") + "name=" + "sdo");
			return response;
		}

		// The identify value is a one-based slot: 3 checks METADATA_REPOSITRY[2]; the
		// short-circuit order keeps 0, negatives or values past the length from indexing the
		// array.
		if (object.fetchIdentify() <= 0 || object.fetchIdentify() > METADATA_REPOSITRY.length
				|| METADATA_REPOSITRY[object.fetchIdentify() - 1] == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR,
					res.getString("DNSERVER_401") + (object.fetchIdentify()));
			return response;
		}

		/*
		 * 1.检查是否存在name相同的对象
		 */
		if (object.getName() == null || object.getName().trim().length() <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
			return response;
		}

		// The name search covers every FileProperty row in the volume, not only sdo ones, so any
		// file with this name blocks the create.
		Condition[] conds = {new Condition("name", object.getName())};
		List files = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
				(new FileProperty()).fetchMetadata(), conds);
		if (files.size() > 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					res.getString("DNSERVER_1949") + object.getName());
			logger.warn("插入失败：" + response.getError().getErrorInfo());
			return response;
		}


		String sdoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "sdo");

		// 构造出一个 FileProperty
		FileProperty fp = new FileProperty();
		fp.setName(object.getName());
		fp.setAlias(object.getAlias());
		fp.setFileTypeName("sdo");
		// 未指定父节点时放到 sdo 根目录下
		String parentId = object.getParentId();
		// isBlank treats null, empty and whitespace-only ids alike, so "  " also lands under the
		// root.
		fp.setParentId(StringUtils.isBlank(parentId) ? sdoRootFolderId : parentId);
		fp.setVersion(1);
		fp.setVersionName("1.0");
		fp.setAccessType("shared");
		fp.setEveryonePermissions(11);
		fp.setCategory("");
		// The tag comes from the set's own object parameters, with 0 as the fallback value.
		fp.setTag(CommonFunc.getIntValueFromParams(object.getObjectParams(), "tag", 0));
		fp.setTimeStamp(System.currentTimeMillis());
		fp.setOwner(authInfo.getUserId());
		fp.setLastModified(System.currentTimeMillis());
		fp.setLastModifier(authInfo.getUserId());

		// 插入 sql
		int count = HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), fp);

		// A count of -1 from the insert means the volume failed, and 0 means no row was added; any
		// other count continues. With ignoreDup set, a 0 returns silently with no error and no id.
		switch (count) {
			case -1 :
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
						res.getString("DNSERVER_241") + header.getTargetVolume());
				logger.warn("插入失败：" + response.getError().getErrorInfo());
				return response;
			case 0 :
				if (!request.isIgnoreDup()) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_243"));
					logger.warn("插入失败：" + response.getError().getErrorInfo());
				}
				return response;
			default :
				break;
		}
		// Pool registration follows a successful insert; the new id is read from fp afterwards and
		// copied to the set.
		FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
		String newId = fp.getId();
		object.setId(newId);

		// 写文件
		Properties param = new Properties();
		param.setProperty("volumename", header.getTargetVolume());
		param.setProperty("sdofilename", object.getName());
		// A failed content write removes the file entry again and fails the create.
		boolean written = false;
		try {
			written = StaticDataSetReaderWriter.getInstance().write(object, param);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!written) {
			// The row and the pool entry are both removed by the new id, and the duplicate-object
			// error is reused to report the failure.
			HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), fp.fetchMetadata(),
					new Condition[] { new Condition("id", newId) });
			FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), newId);
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_243"));
			return response;
		}

		// Only a fully written set gets an id in the response, is cached, and reaches the
		// afterCreate hook.
		response.setReturnId(object.getId());
		StaticDataSetPool.getInstance().putDNObject(header.getTargetVolume(), object);
		personOp.afterCreate(header, request, response);
		return response;
	}

	/**
	 * Forces the static data set type onto the request, replacing whatever the caller set, and
	 * returns the file operation's response as it is.
	 */
	@Override
	public OperationResponse delete(Header header, DeleteDNObjectRequest request,
			IPersonalizedOperation personOp) {
		/*
		 * 因为sdo存放在目录tree里所以删除逻辑跟filePropertyOperation 一致 直接调用该类的方法
		 */
		request.setDnObjectType(Const.ID_STATIC_DATA_SET);


		return FilePropertyOperation.deleteFile(header, request, personOp);
	}

	@Override
	public OperationResponse update(Header header, UpdateDNObjectRequest request,
			IPersonalizedOperation personOp) {

		OperationResponse response = new OperationResponse();

		if (!updateNormalCheck(header, request, response)) {
			return response;
		}

		StaticDataSet object = (StaticDataSet) request.getAttributes();

		// 名称为空时返回错误
		if (object.getName() == null || object.getName().trim().length() <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
			return response;
		}

		// Selecting the target through the file operation enforces at most one match; no match
		// is reported as an error.
		SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request,
				personOp);
		FileProperty[] files = (FileProperty[]) result.getItems();
		if (files == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
			return response;
		}
		// More than one match is refused with the same-name error and a logged warning.
		if (files.length > 1) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_272"));
			logger.warn("can't update more than one generalset's attribute");
			return response;
		}
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		boolean hasWriteablePrivilege = FilePropertyOperation.hasFileWritablePermission(
				header.getTargetVolume(), files[0].getId(), authInfo);
		// Without write permission nothing is written and the response carries the refusal.
		if (!hasWriteablePrivilege) {
			logger.warn("No sufficient privilege to update file " + files[0].getName() + ".");
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
			return response;
		}

		// The set takes the matched file's id before it is written and cached.
		object.setId(files[0].getId());

		// 更新文件
		Properties param = new Properties();
		param.setProperty("volumename", header.getTargetVolume());
		param.setProperty("sdofilename", object.getName());
		// The content is written under the name in the attributes and the pool copy is replaced;
		// the response carries no error on this path.
		StaticDataSetReaderWriter.getInstance().write(object, param);
		StaticDataSetPool.getInstance().putDNObject(header.getTargetVolume(), object);
		return response;
	}

	/**
	 * Restricts searches to rows whose filetypeName is sdo.
	 */
	@Override
	protected Condition[] getExtraSelectConditons(Header header, SelectDNObjectsRequest request) {
		return new Condition[]{new Condition("filetypeName", "sdo")};

	}

	/**
	 * Rebuilds sets from file rows. Each row's cached set is fetched by id; on a lookup error or a
	 * null result it is replaced by an empty set. The set is then given the row's id, name and
	 * alias, so a row whose set is not cached still yields a set carrying just those three values.
	 */
	@Override
	public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request,
			IPersonalizedOperation personOp) {

		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		Condition[] extraConds = getExtraSelectConditons(header, request);
		List result = HSqldbStorageManager.getInstance().search(getTargetVolume(header),
				(new FileProperty()).fetchMetadata(), CommonFunc.getConditions(request, extraConds));
		FileProperty[] files = new FileProperty[result.size()];
		StaticDataSet[] sdos = new StaticDataSet[result.size()];
		for (int i = 0; i < result.size(); i++) {
			files[i] = (FileProperty) result.get(i);
		}

		for (int i = 0; i < files.length; i++) {
			try {
				sdos[i] = (StaticDataSet) StaticDataSetPool.getInstance().getDNObject(
						header.getTargetVolume(), files[i].getId());
			} catch (Exception e) {
				sdos[i] = new StaticDataSet();
				logger.warn(e.getMessage());
			}
			if (sdos[i] == null) {
				sdos[i] = new StaticDataSet();
			}

			sdos[i].setId(files[i].getId());
			sdos[i].setName(files[i].getName());
			sdos[i].setAlias(files[i].getAlias());
		}
		// files and sdos are parallel, index i describing the same row, and both go to the tag
		// sort before sdos becomes the items.
		FilePropertyOperation.sortByFilePrpertyTag(files, sdos);

		response.setItems(sdos);

		logger.debug("SelectDNObjectsResponse: " + response);
		return response;
	}
}
