/*
 * Worker loop for an Excel user manager. For each task it runs the report through ErService and
 * appends the resulting sheet to a converter obtained from the user's ExcelUserThreadManager.
 * Whether the run succeeds or fails, the finally block marks the task created and advances that
 * report's progress by one, and then the parent supplies the next task. When no task is left, the
 * thread status turns '2', the loop ends, and the thread reports back through receiveJobResult.
 */
package com.valrerio.batch.excel;

import com.valrerio.batch.AbstractFileCreationThread;
import com.valrerio.batch.AbstractUserThreadManager;
import com.valrerio.batch.ReportCreationProgress;
import com.valrerio.batch.ResultFileCreation;
import com.valrerio.batch.SvrSideBatchReportFile;
import com.valrerio.batch.VolumeFileCreationManager;
import com.valrerio.batch.VolumeThreadManager;
import com.valrerio.dnserver.ExecuteOperation;
import com.valrerio.excel.ErService;
import com.valrerio.excel.ErServiceImpl;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.midway.IMetaStruct;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;

public class ExcelFileCreationThread extends AbstractFileCreationThread {
	private static final Logger log = Logger.getLogger(ExcelFileCreationThread.class);
	
	public ExcelFileCreationThread(String volumeName, SvrSideBatchReportFile resultFileCreation,
								AbstractUserThreadManager parent) {
		super(volumeName, resultFileCreation, parent);
	}
	
	@Override
	public void run()
	{
		int index = this.getIndex();
        AbstractUserThreadManager userMgr = this.getParent();
        String userId = userMgr.getUserId();
        String identity = userMgr.getIdentity();
        String volumeName = this.getVolumeName();
		ReportCreationProgress reportCreationProgress = null;
		ResultFileCreation resultFileCreation = (ResultFileCreation)super.getResultFileCreation();
		VolumeFileCreationManager mgr = this.getParent().getVolumeThreadManager().getParent();
		VolumeThreadManager volumeMgr = mgr.getVolumeThreadManager(volumeName);
		// Looks up this user's Excel manager through the volume; the two-argument getUserThread
		// creates one if absent, and the cast relies on the manager for this key being an
		// ExcelUserThreadManager.
		ExcelUserThreadManager excelThreadMgr = (ExcelUserThreadManager)volumeMgr.getUserThread(userId, userMgr.getIdentity());
		ExcelConvertParam converter = null;
		log.info("thread is running...index=" + getIndex() + 
				",volume-" + volumeName + ",UserId-" + userId);
		// thread status: '0' normal, '1' running, '2' blocked
		while(this.getStatus() == '0')
		{
			if (resultFileCreation == null)
			{//没有任务后，线程跑到期内等待
				this.setStatus('2');
			}
			else
			{
				try
				{
					Thread.sleep(1000l);
					log.info("volume-" + volumeName + ",UserId-" + userId + ",index-" + index + 
							",thread find a task to do,reportId-" + resultFileCreation.getReportId() + 
							",resultFileName-" + resultFileCreation.getResultFileName());
					// Status '1' marks the thread busy while the report runs; the finally block
					// restores '0' so the loop continues.
					this.setStatus('1');
					resultFileCreation.setStatus(ResultFileCreation.STATUS_FILE_CREATING);
					
					converter = excelThreadMgr.getReportConverter();
					
					// Returning here still runs the finally block, so the task is marked created
					// and counted, but run then exits without calling receiveJobResult.
					if(converter == null){
						log.info("Error!!!ExcelFileCreationThread.run()-ReportConverter is null");
						return;
					}
					// The report runs with its parameters as the single export runs it
					// (ExportReportResult) and is appended under its alias.
					Header header = getParentUserHeader();
					ExecuteReportResponse reportResponse = new ExecuteReportResponse();
					// Loads the report definition in mode 2 by the name that FilePropertyPool
					// records for this volume and report id; reportResponse is read later for the
					// error text.
					Document doc = ExecuteOperation.getReportDoc2(header, 2, FilePropertyPool.getInstance()
							.getFileProperty(volumeName, resultFileCreation.getReportId()).getName(), reportResponse);
					ErService erService = new ErServiceImpl();
					erService.init(header, doc, new ErCache(), 0);
					// Fixed options come first, then the task's own parameters; a null parameter
					// string adds nothing, and "a=1" yields "...mode=professional;a=1".
					Object result = erService.runBook("DN_jetQueryMode=0;DN_paging=1;DN_pagerows=30;mode=professional;"
							+ StringUtils.defaultString(resultFileCreation.getReportParam()), false, 1, 30, "", null);
					if (result instanceof IMetaStruct) {
						// When a total file name is set, all threads share one converter, so
						// setting the alias and appending the sheet happen together under its
						// lock.
						synchronized (converter) {
							converter.setReportAlias(resultFileCreation.getResultFileAlias());
							converter.getConver().appendSheet((IMetaStruct) result, resultFileCreation.getResultFileAlias());
						}
					} else {
						log.warn("report " + resultFileCreation.getReportId() + " was not run: "
								+ reportResponse.getError().getErrorInfo());
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					// set status to Excel_file created
					resultFileCreation.setStatus(ResultFileCreation.STATUS_FILE_CREATED);
					this.setStatus('0');
					
					// update progress for user
	                reportCreationProgress = getParent().getParent().getParent().getVolumeCreationProgress(volumeName).getUserCreationProgress(userId, identity).getReportCreationProgress(resultFileCreation.getKeyInReport());
					reportCreationProgress.setCurProgress(reportCreationProgress.getCurProgress()+1);
				}
			}
			// A null result sets status '2', which ends the loop after this pass.
			resultFileCreation = this.getParent().searchNextResultFileCreation();
			if (resultFileCreation == null)
			{//没有任务后，线程跑到期内等待
				this.setStatus('2');
			}
			else
			{
				resultFileCreation.setStatus(ResultFileCreation.STATUS_PREPARE_TO_CREATE);
			}
			
		}
		
		// notify job done
		this.getParent().receiveJobResult(this);
		log.info("thread's run accomplished...volume-" + volumeName + 
						",UserId-" + userId + ",index-" + index);
	}
}
