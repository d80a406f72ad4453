/*
 * Produces a single-table ITableScheme from a data XML file named in the configuration.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.metadata.annotation.TableSchemeConfig;
import com.google.common.base.Strings;

@TableSchemeConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-06" 
, author= "ABC", description = "根据Tk5的DataXml获取得到的单表Scheme")
public class CreaterDataXmlConfig implements IConfigCreator<ITableScheme> {
	
	@SimpleAttribute
	private String fileName;
	public final String getFileName(){
		return fileName;
	}
	
	@SimpleAttribute
	private String tableName;
	public final String getTableName(){
		return tableName;
	}
	
    /** 
     * 创建一个对象 
     *  
     * @param args 构造对象所用的参数集合, 
     */  
    @Override
    public ITableScheme createObject(Object... args){
    	// A null or empty tableName selects the one-argument factory, which reads only the file.
    	// For example, tableName="" calls CreaterDataXml.create(fileName). Any other value picks
    	// that table from the file. args is not used.
    	return Strings.isNullOrEmpty(tableName) ? 
    			CreaterDataXml.create(fileName)
    			: CreaterDataXml.create(fileName, tableName);
    }
}
