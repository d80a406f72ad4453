/*
 * Per-user manager for Excel export that hands converters to its worker threads and writes their
 * workbooks to disk. With a total file name set, every getReportConverter call returns the first
 * stored converter, so sheets gather in one workbook; without one, each call adds a fresh
 * converter. saveExcelResult then writes each stored converter's workbook into a temporary folder
 * named after the user and identity.
 */
package com.valrerio.batch.excel;

import com.valrerio.batch.AbstractUserThreadManager;
import com.valrerio.batch.VolumeThreadManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.DTSHelper;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExcelUserThreadManager extends AbstractUserThreadManager {
	public static final long MAX_ALIVE_TIME_ON_JOB_DONE = 30l * 60l * 1000l; 
	
	private List converter = new ArrayList();
	
	private String totalFileName;
	public ExcelUserThreadManager(String userId, String identity, VolumeThreadManager volumeThread,String totalFileName)
	{
		super(userId, identity, volumeThread);
		this.totalFileName = totalFileName;
	}
	
	public ExcelUserThreadManager(String userId, String identity,VolumeThreadManager volumeThread) {
		this(userId,identity,volumeThread,null);
	}

	public synchronized ExcelConvertParam getReportConverter()
	{
		try
		{
			if(!DNUtil.isNullOrBlanks(totalFileName))
			{
				if(converter.size()<=0)
				{
					converter.add(new ExcelConvertParam());
				}
				return (ExcelConvertParam)converter.get(0);
			}
			else
			{
				ExcelConvertParam conv = new ExcelConvertParam();
				converter.add(conv);
				return conv;
			}
		}
		catch (IOException e)
		{
			// Returns null when a converter cannot be built; the Excel worker thread stops when it
			// sees null.
			System.out.println("Error!ExcelUserThreadManager.getReportConverter()-"+e.getMessage());
			return null;
		}
	}
	public String getTotalFileName()
	{
		return totalFileName;
	}

	public void setTotalFileName(String totalFileName)
	{
		this.totalFileName = totalFileName;
	}
	
	public boolean saveExcelResult()
	{
		String folder = DTSHelper.getDTSIOTempBufPath() + this.getUserId() + "_" + this.getIdentity() + File.separatorChar;
		try
		{
			IOUtil.createFolder(folder);
			ExcelConvertParam conv;
			byte[] workbook;
			for(Iterator iter = converter.iterator();iter.hasNext();)
			{
				conv = (ExcelConvertParam)iter.next();
				workbook = conv.getConver().getWorkBook();
				if(!DNUtil.isNullOrBlanks(totalFileName))
				{
					// Every workbook goes to the same path here; a total name of "batch" gives
					// batch.xls.
					IOUtil.saveFile(folder + totalFileName+".xls", workbook);
				}
				else 
				{
					IOUtil.saveFile(folder + conv.getReportAlias()+".xls", workbook);
				}
			}
			return true;//all saved successfully.
		}
		catch(Exception ex)
		{
			//delete the folder.
			IOUtil.deleteFolder(new File(folder));
			return false;
		}
	}

	@Override
	public int getTotalThreadCount() {
		return Config.BATCH_EXPORT_EXCEL_PER_USER_THREAD_COUNT;
	}
}
