package com.valrerio.batch.excel;

import com.valrerio.batch.AbstractFileCreationThread;
import com.valrerio.batch.AbstractUserThreadManager;
import com.valrerio.batch.ReportCreationProgress;
import com.valrerio.batch.ResultFileCreation;
import com.valrerio.batch.SvrSideBatchReportFile;
import com.valrerio.batch.VolumeFileCreationManager;
import com.valrerio.batch.VolumeThreadManager;

import org.apache.log4j.Logger;

public class ExcelFileCreationThread extends AbstractFileCreationThread {
	private static final Logger log = Logger.getLogger(ExcelFileCreationThread.class);
	
	public ExcelFileCreationThread(String volumeName, SvrSideBatchReportFile resultFileCreation,
								AbstractUserThreadManager parent) {
		super(volumeName, resultFileCreation, parent);
	}
	
	/**
	 * Worker for Excel export. The converter is taken from the user manager found again through
	 * the volume, so every worker shares that manager's converter list.
	 */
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
					// Each task is delayed by one second before it is processed.
					Thread.sleep(1000l);
					log.info("volume-" + volumeName + ",UserId-" + userId + ",index-" + index + 
							",thread find a task to do,reportId-" + resultFileCreation.getReportId() + 
							",resultFileName-" + resultFileCreation.getResultFileName());
					this.setStatus('1');
					resultFileCreation.setStatus(ResultFileCreation.STATUS_FILE_CREATING);
					
					converter = excelThreadMgr.getReportConverter();
					
					if(converter == null){
						log.info("Error!!!ExcelFileCreationThread.run()-ReportConverter is null");
						// Returning here skips receiveJobResult. The finally block still marks
						// this task as created and counts its progress.
						return;
					}
				}
				catch(Exception ex)
				{
					// Whatever happens, the finally block marks the task as created, resets the
					// status to '0' and adds one to progress, so a failed task is counted like a
					// finished one.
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
			// The next task is fetched from the shared manager. A null result sets status '2', and
			// the loop then exits.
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
