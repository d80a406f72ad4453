/*
 * Keeps everything keyed by a file's name in step when a file property is updated or deleted.
 * afterUpdateEach receives the original name and the new FileProperty, and renames the knowledge
 * entry, the pool entry, any relation rows and remarks before rewriting the type-0 description
 * remark. afterUpdate then refreshes the decoder registration, comparing against
 * fileNameBeforeOperation, which the inherited PersonalizedOperation.beforeUpdate must already
 * have set. afterDeleteEach removes relations, and for "hte" also the remark, when only "set" or
 * "hte" files are deleted.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.KnowledgeRelationsOperation;
import com.valrerio.knowledge.storager.KnowledgeRemarkOperation;
import com.valrerio.translation.knowledge.Translation;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

public class FilePropertyExtra extends PersonalizedOperation
{
	public FilePropertyExtra()
	{
	}

	@Override
	public void afterUpdateEach(Header header, UpdateDNObjectRequest request,
			Object[] objs)
	{
		// objs carries the pre-update name at index 0 and the updated FileProperty at index 1;
		// both casts fail if a caller packs them differently.
		String oriFileName = (String) objs[0];
		FileProperty attributes = ((FileProperty) objs[1]);
		String fileName = attributes.getName();// 新文件名

        // The knowledge name is only renamed in the related database when that feature is active.
        // Any exception is printed and swallowed, so the pool and remark updates below still run.
        if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature()
                .isRelatedDB()) {
			try
			{
				KnowledgeUtil.updateKnowledgeName(header.getTargetVolume(),
						oriFileName, fileName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Runs before the pool update so that the cached FileProperty already holds the filled
		// extra properties.
		attributes.fillExtraPropertiesAfter(header.getTargetVolume());

		// The comparison ignores case, so "Abc" renamed to "abc" counts as unchanged. It takes the
		// two-argument updateFile path and skips the relation and remark renames.
		if (oriFileName.equalsIgnoreCase(fileName))
		{
			FilePropertyPool.getInstance().updateFile(header.getTargetVolume(),
					attributes);
		}
		else
		{
			// The three-argument form also gets the old name, so the pool can drop or rekey the
			// entry stored under it.
			FilePropertyPool.getInstance().updateFile(header.getTargetVolume(),
					attributes, oriFileName);
			// 关系库也需要更新
			String fileTypeName = attributes.getFileTypeName();
			// A blank type name skips the relation updates entirely, but the remark rename after
			// this block still runs.
			if (StringUtils.isNotBlank(fileTypeName))
			{
				// Each recognised type passes its own code, from 0 for "con" to 5 for "set", to
				// KnowledgeRelationsOperation.update. Any other type name updates no relations.
				if ("con".equalsIgnoreCase(fileTypeName))
				{// 参数
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							0, fileName);
				}
				else if ("bdo".equalsIgnoreCase(fileTypeName))
				{// 数据对象
					// For "bdo", the business data object cached under the old name is also
					// renamed and written back. A missing entry is skipped, and the relation
					// update still runs.
					BusinessDataObject bdo = BusinessDataObjectPool
									.getInstance().getBDVByName(
											header.getTargetVolume(),
											oriFileName);
					if (bdo != null) {
						bdo.setName(fileName);
						BusinessDataObjectPool.getInstance()
								.updateBDV(header.getTargetVolume(), bdo);
					}
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							1, fileName);
				}
				else if ("hte".equalsIgnoreCase(fileTypeName))
				{// 数据集
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							2, fileName);
				}
				else if ("dnv".equalsIgnoreCase(fileTypeName))
				{// 功能变量
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							3, fileName);
				}
				else if ("dnm".equalsIgnoreCase(fileTypeName))
				{// 宏
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							4, fileName);
				}
				else if ("set".equalsIgnoreCase(fileTypeName))
				{// 设置变量
					KnowledgeRelationsOperation.update(
							header.getTargetVolume(), oriFileName,
							5, fileName);
				}
			}
			// Renames remarks from the old name to the new one.
			KnowledgeRemarkOperation.update(header.getTargetVolume(),
					oriFileName, fileName);// 更新 知识说明知识点名称
		}

		// 修改知识描述
		HSqldbStorageManager       // 先删除后插入
				.getInstance()
				.delete(header.getTargetVolume(),
						(new KnowledgeRemark().fetchMetadata()),
						new Condition[] { new Condition("name", fileName),
								new Condition("remarkType", "0") });
		// After the delete above clears any type-0 remark under the new name, a fresh one is
		// created from the current description. The description is rewritten on every update,
		// renamed or not, and a repeated update leaves exactly one such remark.
		KnowledgeRemark kRemark = new KnowledgeRemark();
		kRemark.setName(fileName);
		kRemark.setRemarkType(0);
		kRemark.setRemark(attributes.getDescription());
		KnowledgeRemarkOperation.create(header.getTargetVolume(), kRemark);
	}

	@Override
	public void afterUpdate(Header header, UpdateDNObjectRequest request,
			OperationResponse response)
	{
		// The generic post-update handling runs before the decoder work, so it goes ahead even if
		// the decoder steps fail.
		super.onExtraUpdateAfter_normal(header, request, response);

		FileProperty attributes = (FileProperty) request.getAttributes();
		// The existing decoder entry is removed on every update, whether or not the name changed.
		Translation.deleteExitsDecoder(header.getTargetVolume(), attributes);
		try
		{
			// fileNameBeforeOperation is the inherited field set by beforeUpdate. Only a
			// case-insensitive name difference triggers re-registration, for example "a.con"
			// renamed to "b.con".
			if (!fileNameBeforeOperation
					.equalsIgnoreCase(attributes.getName()))
			{
				// 改名时同步更新解码器中登记的名称
				Translation.updateDecoderRegName(header, attributes);
			}
		}
		catch (SecurityException e)
		{
			// All four caught exception types are reported with the same NORMAL_DNOBJECT_SAMENAME
			// code and the exception message. Other exceptions propagate to the caller.
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					e.getMessage());
		}
		catch (NoSuchFieldException e)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					e.getMessage());
		}
	}

	@Override
	public void afterDeleteEach(Header header, DeleteDNObjectRequest request,
			DNObject object)
	{
		// Only files whose type name is "set" or "hte" get cleanup here. Every other type is left
		// as is, and the comparison ignores case.
		FileProperty file = (FileProperty) object;
		if ("set".equalsIgnoreCase(file.getFileTypeName()))
		{
			KnowledgeRelationsOperation.delete(header.getTargetVolume(), file);
		}
		else if ("hte".equalsIgnoreCase(file.getFileTypeName()))
		{
			// 判断是否有指向关系，有则删除
			KnowledgeRelationsOperation.delete(header.getTargetVolume(), file);
			// 删除知识说明
			KnowledgeRemarkOperation.delete(header.getTargetVolume(),
					file.getName());
		}
	}
}
