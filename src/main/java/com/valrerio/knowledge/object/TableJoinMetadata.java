/*
 * Maps TableJoinDep objects, each a join between two tables of a query, to a join table with type
 * identifier 16. The constructor lists the columns in the same order as TableJoinDep's properties.
 * After id, name and query id come the table, field name and field type of the left side, the same
 * three for the right side, then the operator and the join type. Only the id is put in the local
 * key list. No pool or dedicated storager is provided.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 表连接类的元数据。
 */

class TableJoinMetadata extends AbstractMetadata {

    static ResourceBundle res =
            ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * 存放数据库表字段的集合。
     */
    private ArrayList allFields = new ArrayList();
    /**
     * 存放表字段主键的集合。
     */
    private ArrayList primaryFields = new ArrayList();

    /**
     * 构造函数。
     */
    public TableJoinMetadata() {
	addVolumeIdFieldAsPrimaryKey();
	// 对象ID字段
	DNFieldDef def = getObjectIdField();
	// The object id is the sole entry in the local key list and is also added to the full list.
	primaryFields.add(def);
	allFields.add(def);

	//  对象名字段
	def = getObjectNameField();
	allFields.add(def);

	// 查询ID字段
	def = new DNFieldDef("queryId",
			     2,
			     "queryId",
			     String.class,
			     "id",
			     QueryInfoDep.class);
	// Ties each join to its query through the id property of QueryInfoDep.
	allFields.add(def);

	// 左表名字段
	def = new DNFieldDef("leftTableName",
			     2,
			     "leftTableName",
			     String.class);
	allFields.add(def);

	// 左字段名字段
	def = new DNFieldDef("leftFieldName",
			     2,
			     "leftFieldName",
			     String.class);
	allFields.add(def);

	// 左字段类型字段
	def = new DNFieldDef("leftFieldType",
			     1,
			     "leftFieldType",
			     int.class);
	// Each side's field type is stored as an int column right after that side's table and field
	// names.
	allFields.add(def);

	// 右表名字段
	def = new DNFieldDef("rightTableName",
			     2,
			     "rightTableName",
			     String.class);
	allFields.add(def);

	// 右字段名字段
	def = new DNFieldDef("rightFieldName",
			     2,
			     "rightFieldName",
			     String.class);
	allFields.add(def);

	// 右字段类型字段
	def = new DNFieldDef("rightFieldType",
			     1,
			     "rightFieldType",
			     int.class);
	allFields.add(def);

	// 运算符字段
	def = new DNFieldDef("operatorType",
			     2,
			     "operatorType",
			     String.class);
	allFields.add(def);

	// 连接类型字段
	def = new DNFieldDef("joinType",
			     1,
			     "joinType",
			     int.class);
	// joinType is the last column, after the operator column.
	allFields.add(def);
    }

    /**
     * 获取表连接类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
	if (isVolumesInTheSameDatabase()) {
	    // For a related prefix "V1_" the name becomes "V1_TabelJoin"; when volumes are in separate
	    // databases it is "TabelJoin".
	    return getRelatedTablePrefix() +
	    	    "TabelJoin";
	}
	return "TabelJoin";
    }

    /**
     * 获取表连接类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
	return primaryFields;
    }

    /**
     * 获取表连接类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
	return allFields;
    }

    /**
     * 获取表连接类的类。
     *
     * @return 表连接类的类。
     */
    public Class getDNObjectClass() {
	return TableJoinDep.class;
    }

    /**
     * 获取表连接类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
	return 16;
    }

    /**
     * 获取保存该类对象的对象池。
     *
     * @return 没有对象池，返回null。
     */
    public IDNObjectPool getObjectPool() {
	return null;
    }

    /**
     * 获取表连接类的存储器。
     *
     * @return 没有专用存储器，返回null。
     */
    public DNObjectStorager getStorager() {
	return null;
    }


}
