/*
 * Looks up a MetaDataField by nick name inside list metadata and returns it wrapped as a
 * single-object model. Data fields are searched before hidden ones, so a nick name present in both
 * lists resolves to the data field. No match throws.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.SingleObjectModel;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.IListMetaData;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

/**
 * 从IListMetaData中根据nickName寻找field
 */
@InstancePlugIn
@MethodModel(regName = "findField",
			createDate = "2017-04-18",
			author = "dev3",
			description = "在IListMetaData中根据nickName寻找field")
public class MethodFindFieldMethod implements TemplateMethodModelEx {
	
	public static final TemplateMethodModelEx Instance = new MethodFindFieldMethod();
	
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if(arguments.size() != 2)
		{
			throw new TemplateModelException("需要2个参数");
		}
		
		final Object listMetaDataObj= FreeMarkerUtil.getTemplateObject(arguments.get(0));
		// Left as a template model because the check below requires a scalar model, whose string
		// is then read.
		final Object nickNameObj = arguments.get(1);
		
		if(listMetaDataObj == null || !(listMetaDataObj instanceof IListMetaData))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的IListMetaData，且不能为空");
		}
		
		if(nickNameObj == null || !(nickNameObj instanceof TemplateScalarModel))
		{
			throw new TemplateModelException("control的第二个参数必须是传入的nickName，且必须是String类型");
		}
		
		final IListMetaData listMetaData = (IListMetaData)listMetaDataObj;
		final String nickName = ((TemplateScalarModel)nickNameObj).getAsString();
		
		for(MetaDataField field : listMetaData.getTableData().getDataList())
		{
			// The comparison is case-sensitive, and a field with a null nick name never matches.
			if(nickName.equals(field.getNickName()))
				return new SingleObjectModel(field);
		}
		
		for(MetaDataField field : listMetaData.getTableData().getHiddenList())
		{
			if(nickName.equals(field.getNickName()))
				return new SingleObjectModel(field);
		}
		
		// Absence is an error rather than an empty result, so templates must only ask for nick
		// names that exist.
		throw new TemplateModelException("根据传入nickName并未找到field");
	}

}
