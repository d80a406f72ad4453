/*
 * Describes a soft-delete marker field and value, and turns them into a filter that keeps rows
 * whose field differs from the value and, when allowNull is set, rows where the field is NULL. The
 * filter is built on the first createParamBuilder call and cached.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;

public final class FakeDeleteInfo implements IActiveData{
	private IParamBuilder selectBuilder;	
	FakeDeleteInfo() {
		
	}
	public FakeDeleteInfo(String fieldName,String value) {
		DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", null);
		DataNewDebug.assertArgumentNull(value, "value", null);
        this.fieldName=fieldName;
        this.value=value;
        this.allowNull=true;
	}
	@SimpleAttribute
	private String fieldName;
	@SimpleAttribute
	private String value;
	@SimpleAttribute
    private boolean allowNull;
	@Override
	public final IParamBuilder createParamBuilder(DbContext context, IFieldInfoIndexer indexer) {
		// The result is cached: later calls return the first builder even when a different context
		// or indexer is passed.
		if(this.selectBuilder == null)
		{
			DataNewDebug.assertArgumentNull(context, "context", this);
			DataNewDebug.assertArgumentNull(indexer, "indexer", this);
			IFieldInfo fakeInfo=indexer.getItem(this.fieldName);
			DataNewDebug.assertNotNull(fakeInfo, String.format("%s中没有配置字段%s", indexer,this.fieldName), this);
			this.selectBuilder=ParamBuilder.createSingleSql(context, fakeInfo.getFieldName(), fakeInfo.getDataType(), "!=",this.value);
			if(allowNull){
				// The resulting SQL is "(<escaped field> != ?) OR (<field> IS NULL)", with the
				// value bound under the field's name.
				this.selectBuilder=ParamBuilder.createParamBuilderWithOr(this.selectBuilder,ParamBuilder.createSql(fakeInfo.getFieldName()+" IS NULL"));
			}
		}
		return this.selectBuilder;
	}

	public final String getFieldName() {
		return fieldName;
	}

	public final String getValue() {
		return value;
	}
	public final boolean isAllowNull() {
		return allowNull;
	}
}
