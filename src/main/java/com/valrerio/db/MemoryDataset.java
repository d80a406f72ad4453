/*
 * Serves rows held in a MemoryDataCache, looked up by identifier in MemoryDataPool, through the
 * cursor interface of AbstractDataset. open picks one of two modes. An identifier prefixed with T_
 * exposes the column metadata as key/value rows in two fields. Any other identifier exposes the
 * cached rows themselves, with one string field per column. Both modes fill fieldInfos, fields and
 * headCell, reset curPos to -1 and then call moveNext, so after open the first row, if any, is
 * already loaded into the DNField values that getRow and getField read; createSimpleDataset builds
 * the same state from arrays without the pool.
 */
package com.valrerio.db;

import java.sql.SQLException;
import java.util.List;

public class MemoryDataset extends AbstractDataset
{
	/**
	 * Key prefix for the metadata rows: the column number, starting at 1, and one of the four
	 * suffixes below are appended, e.g. Field_2_A for the alignment of the second column.
	 */
	public static final String FIELD_NAME = "Field_";
	public static final String WIDTH_SUF = "_W";
	public static final String ALIGN_SUF = "_A";
	public static final String TITLE_SUF = "_T";
	public static final String FIELD_SUF = "_F";
	
	private FieldInfo[] fieldInfos = null;
	private ExtraCellInfos headCell = null;
	private DNField[] fields = null;
	/**
	 * Index of the loaded row in datas or titleInfos; -1 means before the first row, so the first
	 * moveNext lands on 0.
	 */
	private int curPos = -1;
	
	/**
	 * Cached rows, each a String[], read in data mode; moveNext rereads the size of this list
	 * while the cache is unfinished.
	 */
	private List datas = null;
	private MemoryDataCache cache = null;
	private String savedUUID = null;
	
	//是否获取标题
	private boolean getTitle = false;
	/**
	 * Metadata rows built by cacheTitleInfos, each a two-element key/value pair, read instead of
	 * datas when getTitle is set.
	 */
	private String[][] titleInfos = null;
	
    public FieldInfo[] getFieldInfos()
    {
    	return fieldInfos;
    }
    
	public void open(String aSql) throws SQLException
	{
		open(aSql, -1, null);
	}
	
	public void open(String aSql, int aMaxRow, Object extraInfo) throws SQLException
	{
		if (aSql == null || aSql.length() == 0)
		{
			throw new SQLException("没有指明数据的标识");
		}
		
		super.open(aSql, aMaxRow, 0, extraInfo);
		
		//是否说明字段信息
		if (aSql.startsWith("T_"))
		{
			// The prefix is removed before lookup, so T_abc and abc read the same cache and
			// savedUUID holds the bare identifier.
			aSql = aSql.substring("T_".length());
			
			getMemoryDataInfo(aSql);
			getTitle = true;
		}
		else
		{
			getMemoryDatas(aSql);
			getTitle = false;
		}
		savedUUID = aSql;
		
		headCell = createCellByFieldInfos(fieldInfos);
		
		// Loads the first row so values are available right after open; in data mode this may wait
		// until the cache delivers a row or finishes.
		this.moveNext();
	}
	
	private void getMemoryDataInfo(String uuid) throws SQLException
	{
		cache = MemoryDataPool.getInstance(). findData(uuid);
		if (cache == null)
		{
			throw new SQLException("无法找到指定标识的数据：" + uuid);
		}
		titleInfos = cacheTitleInfos(cache);
		
		// Metadata mode has exactly two columns: Field_1 takes the key and Field_2 (type 2) takes
		// the value of each titleInfos pair.
		fieldInfos = new FieldInfo[2];
		
		fieldInfos[0] = new FieldInfo();
		fieldInfos[0].setFieldName("Field_1");
		fieldInfos[0].setType(1);
		
		fieldInfos[1] = new FieldInfo();
		fieldInfos[1].setFieldName("Field_2");
		fieldInfos[1].setType(2);
		
		fields = new DNField[fieldInfos.length];
		for (int i = 0; i < fields.length; i++)
		{
			fields[i] = new DNField();
			// Both metadata fields get a fixed size of 20, independent of the widths stored in the
			// cache.
			fields[i].actualSize = 20; // 注意增加字段宽度
			fields[i].name = fieldInfos[i].getFieldName();
			fields[i].type = fieldInfos[i].getType();
		}
		
		//reset
		curPos = -1;
	}
	
	/**
	 * Flattens per-column metadata into 4*n key/value rows grouped by kind: widths first, then
	 * alignments, titles and field names. With two columns the keys run Field_1_W, Field_2_W,
	 * Field_1_A, Field_2_A, Field_1_T, Field_2_T, Field_1_F, Field_2_F. Missing entries default to
	 * width 75, alignment 1 and the name Field_n.
	 */
	private String[][] cacheTitleInfos(MemoryDataCache aCache)
	{
		// Without titles, the column count comes from the first cached row; with no rows, or an
		// empty first row, there is no metadata at all.
		if (aCache.getTitles() == null || aCache.getTitles().length == 0)
		{
			if (aCache.getDatas().size() == 0)
			{
				return new String[0][2];
			}

			String[] rowDatas = (String[])aCache.getDatas().get(0);
			if (rowDatas == null || rowDatas.length == 0)
			{
				return new String[0][2];
			}

			int size = rowDatas.length;
			String[][] titles = new String[size*4][2]; //四个信息

			for (int i = 0; i < rowDatas.length; i++)
			{
				titles[i][0] = FIELD_NAME + (i + 1) + WIDTH_SUF;
				
				titles[i][1] = ((aCache.getWidths() != null && aCache
				.getWidths().length > i) ? (aCache.getWidths()[i] + "")
				: "75");
				
				titles[size+i][0] = FIELD_NAME + (i + 1) + ALIGN_SUF;
				titles[size+i][1] = ((aCache.getAligns() != null && aCache
				.getAligns().length > i) ? (chageToReportAlign(aCache.getAligns()[i]) + "")
				: "1");
				
				titles[size*2+i][0] = FIELD_NAME + (i + 1) + TITLE_SUF;
				titles[size*2+i][1] = ((aCache.getTitles() != null && aCache
				.getTitles().length > i) ? aCache.getTitles()[i]
				: FIELD_NAME + (i + 1));
				
				titles[size*3+i][0] = FIELD_NAME + (i + 1) + FIELD_SUF;
				titles[size*3+i][1] = ((aCache.getFieldNames() != null && aCache.getFieldNames().length > i) ? 
						aCache.getFieldNames()[i] : FIELD_NAME + (i+1));
			}

			return titles;
		}

		// With titles present, their count sets the column count, even if the rows hold more or
		// fewer values.
		int size = aCache.getTitles().length;
		String[][] titles = new String[size*4][2]; //四个信息
		for (int i = 0; i < aCache.getTitles().length; i++)
		{
			titles[i][0] = FIELD_NAME + (i + 1) + WIDTH_SUF;
			titles[i][1] = ((aCache.getWidths() != null 
			&& aCache.getWidths().length > i) 
				? (aCache.getWidths()[i] + "") : "75");

			titles[i+size][0] = FIELD_NAME + (i + 1) + ALIGN_SUF;
			titles[i+size][1] = ((aCache.getAligns() != null 
			&& aCache.getAligns().length > i) 
				? (chageToReportAlign(aCache.getAligns()[i]) + "") : "1");

			titles[i+size*2][0] = FIELD_NAME + (i + 1) + TITLE_SUF;
			titles[i+size*2][1] = aCache.getTitles()[i];

			titles[i+size*3][0] = FIELD_NAME + (i + 1) + FIELD_SUF;
			titles[i+size*3][1] = ((aCache.getFieldNames() != null && aCache.getFieldNames().length > i) ? 
					aCache.getFieldNames()[i] : FIELD_NAME + (i+1));
		}

		return titles;
	}
	
	/**
	 * 1:left，4：right, 2:center
	 * 内存缓存的是：0=left，1=center,2=right
	 */
	private int chageToReportAlign(int aLine)
	{
		// Any code outside 0 to 2 falls back to 1, the same result as left.
		switch (aLine)
		{
			case 0 :
				return 1;
			case 1 :
				return 2;
			case 2 :
				return 4;
			default :
				return 1;
		}
	}
	
	private void getMemoryDatas(String aUUID) throws SQLException
    {
    	cache = MemoryDataPool.getInstance().findData(aUUID);
    	if (cache == null)
    	{
    		throw new SQLException("无法找到指定标识的数据：" + aUUID);
    	}
    	
    	// datas is taken once here; moveNext and eof reread its size, so rows added to this list
    	// later are still reached.
    	datas = cache.getDatas();
    	
		fieldInfos = createFieldInfos(cache);

    	fields = new DNField[fieldInfos.length];
    	for (int i = 0; i < fields.length; i++)
    	{
    		fields[i] = new DNField();
    		fields[i].actualSize = fieldInfos[i].getActualSize();
    		fields[i].name = fieldInfos[i].getFieldName();
    		fields[i].type = fieldInfos[i].getType();
    	}
    	
    	//reset
    	curPos = -1;
    }
    
    /**
     * 创建一个简单的数据集
     * @param arrFields         字段名数组
     * @param arrData           数据。必须与字段名的个数一致
     */
    public void createSimpleDataset(String[] arrFields, String[][] arrData)
    {
    	// The cache is created directly instead of being taken from MemoryDataPool. It is marked
    	// finished at once, so moveNext never waits for more rows.
    	cache = new MemoryDataCache();
    	cache.setLastActiveTime(System.currentTimeMillis());
    	if (arrData != null)
    	{
    		cache.addDatas(arrData, new String[0], new int[0], new int[0],
    				arrFields);
    	}
    	cache.setFinish(true);

    	datas = cache.getDatas();

    	fieldInfos = createFieldInfos(cache);

    	fields = new DNField[fieldInfos.length];
    	for (int i = 0; i < fields.length; i++)
    	{
    		fields[i] = new DNField();
    		fields[i].actualSize = fieldInfos[i].getActualSize();
    		fields[i].name = fieldInfos[i].getFieldName();
    		fields[i].type = fieldInfos[i].getType();
    	}

    	//reset
    	curPos = -1;
    	headCell = createCellByFieldInfos(fieldInfos);
    	
    	this.moveNext();
    }
    
    /**
     * Every column is typed 1 whatever its content. The column count is the length of the first
     * row; with no rows it is the larger of the field-name and title counts, e.g. 3 names and 5
     * titles give 5 columns named by the 3 names and then Field_4 and Field_5.
     */
    private FieldInfo[] createFieldInfos(MemoryDataCache aCache)
    {
    	if (aCache.getDatas() == null)
    	{
    		return new FieldInfo[0];
    	}
    	
    	String[] fieldNames =  aCache.getFieldNames();
    	if (fieldNames == null)
    	{
    		fieldNames = new String[0];
    	}
    	
    	int length = 0;
    	if (aCache.getDatas().size() == 0)
    	{
    		if (aCache.getTitles() == null)
    		{
    			length = fieldNames.length;
    		}
    		else
    		{
    			length = Math.max(fieldNames.length, aCache.getTitles().length);
    		}
    	}
    	else
    	{
    		length = ((String[])aCache.getDatas().get(0)).length;
    	}
    	
		FieldInfo[] infos = new FieldInfo[length];
		for (int i = 0; i < length; i++)
		{
			infos[i] = new FieldInfo();
			infos[i].setActualSize(aCache.getWidths() != null && aCache.getWidths().length > i ? 
					aCache.getWidths()[i] : 75);
			
			infos[i].setDisplayName(aCache.getTitles() != null && aCache.getTitles().length > i ? 
					aCache.getTitles()[i] : FIELD_NAME + (i+1));
			
			infos[i].setFieldName(fieldNames.length > i ? 
					fieldNames[i] : FIELD_NAME + (i+1));
			
			//全部当作字符
			infos[i].setType(1);
		}
		
		return infos;
    }
    
    /**
     * Builds a one-layer header with one cell per field, each spanning one column and named by the
     * field's display name; null input yields no header.
     */
    private ExtraCellInfos createCellByFieldInfos(FieldInfo[] aFieldInfos)
    {
    	if (aFieldInfos == null)
    	{
    		return null;
    	}
    	
    	ExtraCellInfos infos = new ExtraCellInfos();
    	infos.setExtraCellCount(aFieldInfos.length);
    	infos.setLayerCount(1);
    	
    	ExtraCellInfo[] cells = new ExtraCellInfo[aFieldInfos.length];
    	
    	for (int i = 0; i < aFieldInfos.length; i++)
    	{
    		cells[i] = new ExtraCellInfo();
    		cells[i].setLayerIndex(0);
    		cells[i].setName(aFieldInfos[i].getDisplayName());
    		cells[i].setSpan(1);
    	}
    	infos.setCellInfos(cells);
    	
    	return infos;
    }
    
	public DNField getField(int aIndex) throws IllegalArgumentException
	{
		if (fields == null || aIndex < 0 || aIndex >= fields.length)
		{
			throw new IllegalArgumentException("要求的字段序号： " + Integer.toString(aIndex)
				+ " 越界");
		}

		return fields[aIndex];
	}
	
	public void close() throws SQLException
	{
		fieldInfos = null;
		headCell = null;
		fields = null;
		
		curPos = -1;
		datas = null;
		savedUUID = null;
		titleInfos = null;
	}
    
    /**
     * @param aName 字段名
     * @return 字段对象
     * @throws IllegalArgumentException 所要的字段不存在时抛出
     */
	public DNField getField(String aName) throws IllegalArgumentException
	{
		// Linear search by exact, case-sensitive name; with duplicate names the first match wins.
		DNField field = null;
		for (int i = 0; i < fields.length; i++)
		{
			field = fields[i];
			if (field.name.equals(aName))
				return field;
		}

		throw new IllegalArgumentException("要求字段名： " + aName + " 的字段不存在");
	}
    
    public String[] getRow()
    {
    	return getRow(false);
    }
    
    /**
     * @param exceptBinaryData 排除BinaryData字段的标志
     * @return 当前行各字段的值
     */
    public String[] getRow(boolean exceptBinaryData)
    {
    	// Null is returned when the current mode has no source. Otherwise the values are those
    	// last loaded by moveNext or moveFirst, read without checking eof.
    	if (getTitle ? titleInfos == null : datas == null)
    	{
    		return null;
    	}
    	
        String[] result = new String[fieldInfos.length];
        for (int i = 0; i < result.length; i++)
        {
		    result[i] = fields[i].getValue();
        }
        return result;
    }
    
    /**
     * @return 标题
     */
    public ExtraCellInfos getExtraHead()
    {
    	return headCell;
    }
    
	public boolean eof()
	{
		// In metadata mode the row count is fixed, so the position alone decides.
		if (getTitle)
		{
			if (curPos >= titleInfos.length)
			{
				return true;
			}
			
			return false;
		}
		
		// While the cache is still being filled, eof stays false even past the last row seen,
		// since more rows may still arrive.
		if (cache.isFinish() == false)
		{
			return false;
		}
		
		if (curPos >= datas.size())
		{
			return true;
		}
		
		return false;
	}

	public boolean moveNext()
	{
		if (getTitle == false && datas == null)
		{
			return false;
		}
		
		// curPos advances even when no row follows, which is what lets eof report true afterwards.
		curPos++;
		boolean haveData = getTitle ? curPos < titleInfos.length : curPos < datas.size();
		
		if (getTitle && haveData == false)
		{
			return false;
		}
		//---检查当前是否有数据---
		if (haveData)
		{
			String[] values = getTitle ? titleInfos[curPos] : (String[])datas.get(curPos);
			for (int i = 0; i < fields.length; i++)
			{
				// Short rows are padded with empty strings; values beyond the field count are
				// ignored.
				fields[i].setValue(values.length > i ? values[i] : "");
			}
			
			return true;
		}
		
		// 数据尚未到达时等待缓存继续填充或结束
		while (true)
		{
			try
			{
				// Polls every 10 ms, and an interrupt is only printed while polling continues. The
				// loop ends when the row at curPos appears or the cache is marked finished, so it
				// waits for as long as the cache stays unfinished without that row.
				Thread.sleep(10);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			haveData = curPos < datas.size();
			if (haveData)
			{
				String[] values = (String[])datas.get(curPos);
				for (int i = 0; i < fields.length; i++)
				{
					fields[i].setValue(values.length > i ? values[i] : "");
				}
				
				return true;
			}
			
			if (cache.isFinish())
			{
				return false;
			}
		}
	}

	public int rowNo()
	{
		return curPos;
	}

	public boolean moveFirst()
	{
		if (getTitle == false && (datas == null || datas.size() == 0))
		{
			return false;
		}
		
		// Values are reloaded only when the cursor is elsewhere, so calling this on row 0 leaves
		// the fields as they are.
		if (curPos != 0)
		{
			curPos = 0;
			
			String[] values = getTitle ? titleInfos[curPos] : (String[])datas.get(curPos);
			for (int i = 0; i < fields.length; i++)
			{
				fields[i].setValue(values.length > i ? values[i] : "");
			}
		}
		
		return true;
	}
	
    public int getFieldCount()
    {
    	if (fieldInfos == null)
    	{
    		return 0;
    	}
    	
        return fieldInfos.length;
    }
     
    public ExtraCellInfos getExtraColumn()
    {
        return new ExtraCellInfos();
    }
	
    public String[] getFieldNames()
    {
    	if (fieldInfos == null)
    	{
    		return new String[0];
    	}
    	
        String[] fieldTitles = new String[fieldInfos.length];
        for (int i = 0; i < fieldInfos.length; i++)
        {
            fieldTitles[i] = fieldInfos[i].getFieldName();
        }

        return fieldTitles;
    }
    
    public void setCacheId(String cacheId) {
    }

    public int getRowNO() {return 0;};
    public boolean moveLast() {return false;};
    public Object[] getRowData() {return null;}
    
}
