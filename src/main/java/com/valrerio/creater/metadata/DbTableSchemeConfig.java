/*
 * Reads one table's schema from a database and returns it as an ITableScheme. The context name,
 * table name, key fields and field list all come from configuration, and each call opens a
 * database context and closes it before returning.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.DbUtil;
import com.valrerio.creater.metadata.annotation.TableSchemeConfig;
import com.google.common.base.Strings;

@TableSchemeConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-06" 
, author= "DEF", description = "从数据库提取表信息得到的单表Scheme")
public class DbTableSchemeConfig implements IConfigCreator<ITableScheme> {
		
	@SimpleAttribute
	private String context;
	
	@SimpleAttribute
	private String tableName;
	
	@SimpleAttribute
	private String keyFields;
	
	@SimpleAttribute
	private String fields;
	
    /** 
     * 创建一个对象 
     *  
     * @param args 构造对象所用的参数集合, 
     */  
    @Override
    public ITableScheme createObject(Object... args){
    	// A null or empty context name falls back to the default database context.
    	DbContext dbContext = Strings.isNullOrEmpty(context) ? 
				DbContextUtil.createDefault() : DbContextUtil.createDbContext(context);
		try {
	    	ITableScheme scheme;
			// The field list is used only together with keyFields. If fields is set but keyFields
			// is empty, the call falls through to the overload that takes only the table name.
			if (!Strings.isNullOrEmpty(keyFields) && !Strings.isNullOrEmpty(fields)){
				scheme = DbUtil.createTableScheme(tableName, keyFields, fields, dbContext);
			}else if (!Strings.isNullOrEmpty(keyFields)){
				scheme = DbUtil.createTableScheme(tableName, keyFields, dbContext);
			}else{
				scheme = DbUtil.createTableScheme(tableName, dbContext);
			}
			return scheme;
		} finally {
			dbContext.close();
		}

    }
}
