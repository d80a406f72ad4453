/*
 * Describes how FileParameter rows are stored in the FileParams table. The id is the primary key,
 * with columns for volume, name, title, type code, default and current value, parent class, parent
 * id and select list. The constructor builds the definitions once. No index definitions are
 * overridden, and both the object pool and the storager are null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class FileParameterMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	
	public FileParameterMetadata(){
		
		DNFieldDef def = null;
		
		// 对象ID
		def=getObjectIdField();
		// Unlike the Ding metadata, no key generate type is set on the id field.
		primaryFields.add(def);
		allFields.add(def);
		
		// 所属文件
		def = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
		allFields.add(def);
		
		//名称
		def=getObjectNameField();
		allFields.add(def);
		
		// 说明文字
		def = new DNFieldDef("title", 2, "title", String.class, 100);
		allFields.add(def);
		
		// 数据类型（详见FILE_TYPE_PARAM_DATA_TYPE常量定义）
		def = new DNFieldDef("type", 1, "type", int.class);
		// An int column holding one of the codes 0 to 5 declared in FileParameter.
		allFields.add(def);
		
		// 默认值
		def = new DNFieldDef("defaultValue", 2, "defaultValue", String.class, 500);
		allFields.add(def);
		
		// 参数的当前值
		def = new DNFieldDef("value", 2, "value", String.class, 500);
		allFields.add(def);
		
		//父级类型
		def = new DNFieldDef("parentClass", 1, "parentClass", int.class);
		// FileParameter's setter always writes 38 here, whatever value it is given.
		allFields.add(def);
		
		//父类ID
		def = new DNFieldDef("parentId", 2, "parentId", String.class, "id", FileType.class, 45);
		// parentId is declared against the id field of FileType, 45 characters long.
		allFields.add(def);
		
		//表示的list的内容
		def = new DNFieldDef("selectList", 2, "selectList", String.class, 300);
		allFields.add(def);
	}

	
	@Override
	public String getTableName() {
		// The related-table prefix is added only when volumes share one database.
		return !isVolumesInTheSameDatabase()?"FileParams":getRelatedTablePrefix()+ "FileParams";
	}

	
	@Override
	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return FileParameter.class;
	}

	@Override
	public int getIdentify() {
		return 39;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

	
}
