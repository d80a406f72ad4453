/*
 * Copies rows produced by a DataOutputer pipeline into a table of an in-memory HSQLDB database,
 * reached through a pooled Connector. The callbacks are expected in order. onSetFieldInfos creates
 * the table from the field definitions, onSetDatas appends batches as INSERT statements, onFinish
 * stops further inserts, and onDestroy drops the table. nowDataIndex and lastDataIndex let a
 * restarted run replay earlier rows without inserting them twice.
 */
package com.valrerio.db;

import com.valrerio.db.pool.DBConnPoolManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MemoryDatasetOutputer extends DataOutputer
{
	private Connector connect = null;
	private FieldInfo[] fieldInfos = null;
	private String tableName = null;
	private ExtraCellInfos headInfo = null;
	private ExtraCellInfos columnInfo = null;
	
	/**
	 * Number of rows already inserted; it is -1 after onFinish, which makes onSetDatas skip every
	 * row.
	 */
	private int lastDataIndex = 0;
	//目前输出的是第几个数据
	private int nowDataIndex = 0;
	
	public String getTableName()
	{
		return tableName;
	}
	
    public FieldInfo[] getFieldInfos()
    {
    	return this.fieldInfos;
    }
	
	public MemoryDatasetOutputer(String aDefaultVolumeName)
	{
		// The default table name is bdotmp followed by a random number from 0 to 100000, so
		// separate instances usually, but not surely, get distinct tables.
		this(aDefaultVolumeName, "bdotmp" + Math.round(100000*Math.random()));//随机生成一个tableName
	}
	
	public MemoryDatasetOutputer(String aDefaultVolumeName, String aTableName)
	{
		tableName = aTableName;

		try
		{
			// A failure only prints the trace and leaves connect null, after which onSetFieldInfos
			// and onSetDatas return false.
			connect = DBConnPoolManager.getInstance().getConnection(
			DBConnPoolManager.generateBusinessPoolKey(
				aDefaultVolumeName, 
				getMemoryConnectionInfo().getName()),
				DBConnPoolManager.createBusinessPool(
					aDefaultVolumeName, getMemoryConnectionInfo()),
				true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onSetDatas(
		int aRowCount, 
		int aOriginalRowCount,
		Object[][] aRowDatas)
	{
		if (aRowDatas == null)
		{
			return false;
		}
		
		if (connect == null)
		{
			return false;
		}
		
		if (fieldInfos == null 
			|| fieldInfos.length == 0)
		{
			return false;
		}
		
		try
		{
			StringBuffer buf = new StringBuffer();
			int newRows = 0;
			if(lastDataIndex != -1)
			{
				for (int i = 0; i < aRowDatas.length; i++)
				{
					// Rows are counted across calls, and only those past lastDataIndex are new.
					// Example: after 3 rows were inserted, onRestart resets nowDataIndex to 0, and
					// a batch of 5 rows then inserts only rows 4 and 5, raising lastDataIndex to
					// 5.
					nowDataIndex++;
					if(nowDataIndex > lastDataIndex)
					{
						// Each row must be a String[] with one value per field; a length mismatch
						// yields null, and the batch is rejected.
						String[] aRow = (String[])aRowDatas[i];
						String rowSql = generateInsertSql(aRow, fieldInfos);
						if (rowSql == null)
						{
							return false;
						}
						buf.append(rowSql).append("\n");
						if (buf == null)
						{
							return false;
						}
						newRows ++;
					}
				}
			}
			
			if(buf != null && buf.length() > 0)
				connect.execSql(buf.toString());
			lastDataIndex += newRows;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Numeric types (2, 3) are written bare when the value parses as BigDecimal, and as NULL when
	 * it is empty or does not parse. Everything else is quoted, with single quotes doubled.
	 */
	private String generateInsertSql(String[] aData, FieldInfo[] aDefine)
	{
		if (aData.length != aDefine.length)
		{
			return null;
		}
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("INSERT INTO ").append(tableName).append(" VALUES ( ");
		for (int i = 0; i < aDefine.length; i++)
		{
			if ((aDefine[i].getType() == 3 
				|| aDefine[i].getType() == 2)
				&& isNumber(aData[i]))
			{
				sql.append(aData[i].trim()).append(", ");
			}
			else if (aDefine[i].getType() == 3
				|| aDefine[i].getType() == 2)
			{
				sql.append("NULL, ");
			}
			else
			{
				sql.append("'").append(aData[i].replaceAll("'", "''")).append("', ");
			}
		}

		// Removes the comma after the last value but keeps its trailing space; VARCHAR and INT
		// fields with a'b and 7 give INSERT INTO t VALUES ( 'a''b', 7  ).
		sql.delete(sql.length() - 2, sql.length() - 1);
		sql.append(" )");
		
		return sql.toString();
	}
	
	private static boolean isNumber(String aValue)
	{
		try
		{
			new BigDecimal(aValue.trim());
			return true;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	@Override
	public boolean onSetFieldInfos(
		FieldInfo[] aInfos, 
		ExtraCellInfos aHeadInfo, 
		ExtraCellInfos aColumnInfo)
	{
		if (connect == null)
		{
			return false;
		}
		
		if (aInfos == null || aInfos.length == 0)
		{
			return false;
		}
				
		fieldInfos = aInfos;
		headInfo = aHeadInfo;
		columnInfo = aColumnInfo;

		String sql = generateCreateSql(aInfos);
		
		try
		{
			connect.execSql(sql);
			connect.execSql("COMMIT");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		return true;
	}
	
	private String generateCreateSql(FieldInfo[] aInfos)
	{
		ArrayList fieldList = new ArrayList();
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("CREATE TABLE ").append(tableName).append(" ( ");
		for (int i = 0; i < aInfos.length; i++)
		{
			FieldInfo info = aInfos[i];
			
			String fieldName = info.getFieldName();
			
			// 字段名重复时追加序号
			if (fieldList.indexOf(fieldName) != -1)
			{
				// A duplicate name gets the smallest numeric suffix not yet used: A, A, A become
				// A, A1, A2.
				int index = 1;
				while (fieldList.indexOf(fieldName + index) != -1)
				{
					index ++;
				}
				
				fieldName = fieldName + index;
			}
			fieldList.add(fieldName);
			
			if (i == 0)
			{
				sql.append(fieldName).append(" ").append(getTypeName(info.getType(), info.getActualSize()));
			}
			else
			{
				sql.append(", ").append(fieldName).append(" ").append(getTypeName(info.getType(), info.getActualSize()));
			}
		}
		sql.append(" )");
		
		return sql.toString();
	}
	
	private String getTypeName(int aType, int aSize)
	{
		switch (aType)
		{
			case 2 :
				return "INT";
			case 3 :
				return "DOUBLE";
			default :
				// Any type other than 2 and 3 becomes VARCHAR of the field's actual size, or of
				// 100 when that size is 0.
				return "VARCHAR(" + (aSize != 0 ? aSize : 100) + ")";
		}
	}
	
	@Override
	public void onFinish()
	{
		// Marks the output complete; later onSetDatas calls insert nothing and leave lastDataIndex
		// at -1.
		lastDataIndex = -1;
	}
	
	private static ConnectionInfo conInfo = null;
	/**
	 * All instances share one lazily built connection description for the HSQLDB in-memory
	 * database tmpbdo. Its pool keeps one idle connection, and its name combines with the volume
	 * name to form the pool key.
	 */
	public static ConnectionInfo getMemoryConnectionInfo()
	{
		if (conInfo == null)
		{
			JdbcConnectionInfo con = new JdbcConnectionInfo();
			con.setDriver("org.hsqldb.jdbcDriver");
			con.setPassword("");
			con.setUser("sa");
			con.setUrl("jdbc:hsqldb:mem:tmpbdo");
			con.setName("DNMemoryConn");
			con.putQueryStateSQL("select 1");
			con.fetchParams().put("maxIdle", "1");
			con.fetchParams().put("minIdle", "1");
			
			conInfo = con;
		}
		
		return conInfo;
	}
	
	/**
	 * 对输出计算中间结果的关闭,删除表
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			// Any exception here is ignored, including the one from a null connection.
			String sql = "DROP TABLE "+tableName+" IF EXISTS";
			connect.execSql(sql);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onRestart() 
	{
		// Only the replay counter is reset; lastDataIndex keeps the count already inserted, so
		// replayed rows are skipped.
		nowDataIndex = 0;
	}

	public Connector getConnect()
	{
		return connect;
	}
}
