/*
 * Defines the callbacks a data producer drives: field descriptions with head and column cell info,
 * row batches with their row counts, and restart, finish and destroy notices. Subclasses decide
 * where the data goes.
 */
package com.valrerio.db;

/**
 * <p>
 * Description: 可以处理各种数据的查询。而不象Refer是专门服务于树、 菜单、列表等界面参考的。对于Datasource、Dataset来说DataOutputer相当于
 * DataCollector
 * 
 * 它将数据源的获取，转为为从数据库取，或从文件取，或把文件内容写入数据库，或把数据直接存入集合内。
 * </p>
 */
public abstract class DataOutputer {
	
	public abstract boolean onSetFieldInfos(FieldInfo[] aInfos,
			ExtraCellInfos headInfo, ExtraCellInfos columnInfo);

	public abstract void onRestart();

	public abstract boolean onSetDatas(int aRowCount, int aOriginalRowCount,
			Object[][] aRowDatas);

	public abstract void onFinish();

	public abstract void onDestroy();

}
