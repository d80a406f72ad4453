/*
 * Manages the file-creation threads for one user and identity within a volume and caps how many
 * exist at once. createFile asks the user's file-creation record for the next result to produce
 * and starts one thread per result until the search returns null or the cap from
 * getTotalThreadCount is reached. Threads report back through receiveJobResult, which records when
 * the others have finished, and disbandAndCleanup drops finished threads once nothing is left to
 * produce.
 */
package com.valrerio.batch;

import com.valrerio.batch.dnp.DNPFileCreationThread;
import com.valrerio.batch.excel.ExcelFileCreationThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description:管理应用下某个用户的文件生成线程，控制其线程数
 * </p>
 */
public abstract class AbstractUserThreadManager {
	private static final Logger log = Logger.getLogger(AbstractUserThreadManager.class);
	private String userId;

	private String identity;

	private VolumeThreadManager parent = null;

	/**
	 * Holds the started threads; additions and cleanup lock on this list.
	 */
	private List list = new ArrayList();

	private long workDoneTime = 0;

	/**
	 * 除传入的线程外，若其余线程均已完成，则记录完成时间workDoneTime
	 */
	public void receiveJobResult(AbstractFileCreationThread fileThread) {
		// The passed thread counts as finished even if its status is not yet done, and an empty
		// list counts as all done.
		boolean isDone = true;
		AbstractFileCreationThread itemThread = null;
		for (int i = 0; i < list.size(); i++) {
			itemThread = (AbstractFileCreationThread) list.get(i);
			if (itemThread == fileThread) {
				continue;
			}
			if (itemThread.getStatus() != AbstractFileCreationThread.STATUS_WORK_DONE) {
				isDone = false;
				break;
			}
		}
		if (isDone) {
			workDoneTime = System.currentTimeMillis();
		}
	}

	public String getUserId() {
		return this.userId;
	}

	public synchronized int getCurrentThreadCount() {
		return list.size();
	}

	public abstract int getTotalThreadCount();

	public VolumeThreadManager getVolumeThreadManager() {
		return parent;
	}

	/********************************
	 *
	 * 构造函数
	 *
	 ********************************/
	public AbstractUserThreadManager(String userId, String identity,
			VolumeThreadManager volumeThread) {
		this.userId = userId;
		this.identity = identity;
		this.parent = volumeThread;
	}

	/**
	 * The action type from the volume file-creation manager chooses the output: 0 gives a DNP
	 * thread, 1 an Excel thread, and any other value null.
	 */
	public AbstractFileCreationThread newFileCreationThread(
			String volumeName, SvrSideBatchReportFile resultFileCreation,
			AbstractUserThreadManager parent) {
		int actionType = getParent().getParent().getActionType();
		switch (actionType) {
		case 0:
			return new DNPFileCreationThread(volumeName, resultFileCreation,
					parent);
		case 1:
			return new ExcelFileCreationThread(volumeName, resultFileCreation,
					parent);
		default:
			return null;
		}
	}

	/**
	 * <p>
	 * Description:首先逐一循环用户的报表，然后逐一循环其中的结果，返回第一个未生成文件的结果。
	 * </p>
	 */
	public ResultFileCreation searchNextResultFileCreation() {
		VolumeFileCreationManager mgr = parent.getParent();
		UserFileCreation userCreation = mgr.getVolumeFileCreation(
				parent.getVolumeName()).getUserFileCreation(userId, identity);
		return userCreation.searchNextResultFileCreation();
	}

	/**
	 * Returns quietly when the volume manager or its parent is missing; otherwise resets the
	 * user's progress record for this volume.
	 */
	public void resetCurrentProgress() {
		if (parent == null)
			return;
		VolumeFileCreationManager mgr = parent.getParent();
		if (mgr == null)
			return;
		mgr.getVolumeCreationProgress(parent.getVolumeName())
				.getUserCreationProgress(userId, identity)
				.resetCurrentProgress();
	}

	public void createFile() {
		if (getCurrentThreadCount() >= getTotalThreadCount())
			return;
		AbstractFileCreationThread fileThread = null;
		ResultFileCreation nextResultFile = null;
		nextResultFile = searchNextResultFileCreation();
		while (nextResultFile != null
				&& getCurrentThreadCount() < getTotalThreadCount()) {
			// The result is marked prepare-to-create before its thread exists; the loop searches
			// again after each start and stops on null or when the cap is reached.
			nextResultFile
					.setStatus(ResultFileCreation.STATUS_PREPARE_TO_CREATE);
			fileThread = newFileCreationThread(parent.getVolumeName(),
					nextResultFile, this);
			// The index is the list size just before adding, so the first thread gets 0.
			fileThread.setIndex(list.size());
			synchronized (list) {
				list.add(fileThread);
			}
			fileThread.start();
			log.info("add a thread,started,curCount="+list.size()+",Total="+getTotalThreadCount());
			nextResultFile = searchNextResultFileCreation();
		}
	}

	/**
	 * 只有当目前已经没有需要生成的目标时，才从列表中移除已完成的线程。
	 */
	public void disbandAndCleanup() {
		AbstractFileCreationThread fileThread=null;
		ResultFileCreation resultFileCreation = searchNextResultFileCreation();
		// Finished threads stay listed while work remains, so the current count still includes
		// them and limits new starts.
		if (resultFileCreation == null) {
			synchronized (list) {
				// Iterating backward keeps the indices of unvisited entries valid as items are
				// removed.
				for (int i = list.size() - 1; i >= 0; i--) {
					fileThread = (AbstractFileCreationThread) list.get(i);
					if (fileThread != null
							&& fileThread.getStatus() == AbstractFileCreationThread.STATUS_WORK_DONE) {
						log.info("remove a thread,index=" + fileThread.getIndex()
								+ ",volume=" + parent.getVolumeName() + ",UserId="
								+ userId + ",Total=" + getTotalThreadCount());
						list.remove(i);
					}
				}
			}
		}
	}

	public synchronized boolean removeFileCreationThread(
			AbstractFileCreationThread fileThread) {
		return list.remove(fileThread);
	}

	public VolumeThreadManager getParent() {
		return parent;
	}

	public String getIdentity() {
		return this.identity;
	}

	public long getWorkDoneTime() {
		return this.workDoneTime;
	}
	
}
