/*
 * Worker loop for a DNP user manager. Starting from the task it was constructed with, it marks
 * each task created, adds one to that report's progress and asks the parent for the next task
 * until none is left. The loop itself only changes statuses and counters. When the thread status
 * leaves '0', it reports itself back through receiveJobResult.
 */
package com.valrerio.batch.dnp;

import com.valrerio.batch.AbstractFileCreationThread;
import com.valrerio.batch.AbstractUserThreadManager;
import com.valrerio.batch.ReportCreationProgress;
import com.valrerio.batch.ResultFileCreation;
import com.valrerio.batch.SvrSideBatchReportFile;

import org.apache.log4j.Logger;

public class DNPFileCreationThread extends AbstractFileCreationThread {
	private static final Logger log = Logger.getLogger(DNPFileCreationThread.class);
	
	public DNPFileCreationThread(String volumeName, SvrSideBatchReportFile resultFileCreation,
								AbstractUserThreadManager parent) {
		super(volumeName, resultFileCreation, parent);
	}
	
	@Override
	public void run()
	{
		String volumeName = this.getVolumeName();
		int index = this.getIndex();
		AbstractUserThreadManager userMgr = getParent();
		String userId = userMgr.getUserId();
		String identity = userMgr.getIdentity();
		ReportCreationProgress reportCreationProgress = null;
		ResultFileCreation resultFileCreation = (ResultFileCreation)super.getResultFileCreation();
		log.info("thread is running...index=" + getIndex() + 
				",volume-" + volumeName + ",UserId-" + userId);
		// thread status: '0' normal, '2' blocked
		while(this.getStatus() == '0')
		{
			if (resultFileCreation == null)
			{//没有任务后，线程跑到期内等待
				this.setStatus('2');
			}
			else
			{
				// set status to DNP_file created
				resultFileCreation.setStatus(ResultFileCreation.STATUS_FILE_CREATED);
				this.setStatus('0');
				
				// update progress for user
				reportCreationProgress = getParent().getParent().getParent().getVolumeCreationProgress(volumeName).getUserCreationProgress(userId, identity).getReportCreationProgress(resultFileCreation.getKeyInReport());
				reportCreationProgress.setCurProgress(reportCreationProgress
						.getCurProgress() + 1);

			}
			// A null result sets status '2', which ends the while loop after this pass.
			resultFileCreation = getParent().searchNextResultFileCreation();
			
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
