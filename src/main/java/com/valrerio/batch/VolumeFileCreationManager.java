/*
 * Coordinates batch file creation for one action type across volumes, users and reports.
 * getInstance hands out one manager per type. For each volume name the manager keeps, created on
 * first request, a thread manager, a file-creation tree and a progress tree. activeFileCreationJob
 * resets a user's thread progress and starts its file creation. invokeMonitor starts a Supervisor
 * thread that checks shouldClean every five seconds, prunes finished work through scoutAndCleanUp,
 * and stops once isAllWorkDone holds.
 */
package com.valrerio.batch;

import com.valrerio.util.DNUtil;
import com.valrerio.util.GuidProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/*
VolumeFileCreationManager针对某一个操作类型，如DNP或EXCEL，每种类型一个实例。
*/
public class VolumeFileCreationManager  { 
	private static final Logger log = Logger.getLogger(VolumeFileCreationManager.class);
	private int actionType = 0;
	private Map volumeFileCreations = new HashMap(); // K:volumeName;V:VolumeFileCreation
	private Map volumeThreadManagers = new HashMap(); // K:volumeName;V:VolumeThreadManager
	/**
	 * scoutAndCleanUp prunes the thread-manager and file-creation maps but never this one, so
	 * progress entries stay for later isFileCreationDone calls.
	 */
	private Map volumeCreationPrgresses = new HashMap();// K:volumeName;V:VolumeCreationProgress

	/**
	 * Keyed by the action type as a string; shared by all instances and guarded by the class lock
	 * of getInstance.
	 */
	private static Map actionManagers = new HashMap();

	/**
	 * 文件创建操作类型
	 */
	public static final int FILE_CREATION_TYPE_DNP = 0;
	public static final int FILE_CREATION_TYPE_EXCEL = 1;

	/**
	 * Static and synchronized, so concurrent first calls for one type get the same instance; the
	 * constructor is private, so this is the only way to obtain one.
	 */
	public static synchronized VolumeFileCreationManager getInstance(int actionType) {
		String key = actionType + "";
		VolumeFileCreationManager mgr = (VolumeFileCreationManager) actionManagers.get(key);
		if (mgr == null) {
			mgr = new VolumeFileCreationManager(actionType);
			actionManagers.put(key, mgr);
		}
		return mgr;
	}

	public synchronized VolumeFileCreation getVolumeFileCreation(String volumeName) {
		VolumeFileCreation fcInVolume = (VolumeFileCreation) volumeFileCreations.get(volumeName);
		if (fcInVolume == null) {
			fcInVolume = new VolumeFileCreation(volumeName, this);
			volumeFileCreations.put(volumeName, fcInVolume);
		}
		return fcInVolume;

	}

	public synchronized VolumeThreadManager getVolumeThreadManager(String volumeName) {
		VolumeThreadManager volumeThread = (VolumeThreadManager) volumeThreadManagers.get(volumeName);
		if (volumeThread == null) {
			volumeThread = new VolumeThreadManager(volumeName, this);
			volumeThreadManagers.put(volumeName, volumeThread);
		}
		return volumeThread;
	}

	public synchronized VolumeCreationProgress getVolumeCreationProgress(String volumeName) {
		VolumeCreationProgress vcp = (VolumeCreationProgress) volumeCreationPrgresses.get(volumeName);
		if (vcp == null) {
			vcp = new VolumeCreationProgress(volumeName);
			volumeCreationPrgresses.put(volumeName, vcp);
		}
		return vcp;
	}

	/**
	 * 当前已经分配好的卷，
	 * 
	 * @return 一个string数组，其中含有当前已经分配好的卷
	 */
	public String[] getAllThreadVolumes() {
		return (String[]) (volumeThreadManagers.keySet().toArray(new String[0]));
	}
	
	public String[] getAllFileCreationVolumes() {
		return (String[]) (volumeFileCreations.keySet().toArray(new String[0]));
	}

	/**
	 * 当前创建进度的卷
	 * 
	 * @return 一个string数组，其中含有当前已经分配好的卷
	 */
	public String[] getAllCreationProgressVolumes() {
		return (String[]) (volumeCreationPrgresses.keySet().toArray(new String[0]));
	}

	private synchronized void calcAll() {
		String[] keyIds = null;
		UserCreationProgress userCreationProgress = null;
		VolumeCreationProgress volumeCreationProgress = null;
		String[] volumes = getAllCreationProgressVolumes();
		if (volumes != null && volumes.length > 0) {
			// 每个volume下处理
			for (int i = 0; i < volumes.length; i++) {
				// 每个user处理
				volumeCreationProgress = (VolumeCreationProgress) volumeCreationPrgresses.get(volumes[i]);
				if (volumeCreationProgress != null) {
					keyIds = volumeCreationProgress.getAllKeyIds();
					if (keyIds != null && keyIds.length > 0) {
						for (int j = 0; j < keyIds.length; j++) {
							userCreationProgress = volumeCreationProgress.getUserCreationProgress(keyIds[j]);
							if (userCreationProgress != null) {
								userCreationProgress.calcAll();
							}
						}
					}
					volumeCreationProgress.calcAll();
				}
			}

		}
	}

	public synchronized void invokeMonitor() {
		// A new Supervisor starts only when none exists or the previous one has ended, for example
		// after it found all work done; under this lock, at most one runs per manager.
		if (supervisor == null || !supervisor.isAlive()) {
			supervisor = new Supervisor(this);
			supervisor.start();
		}

	}
	
	public void activeFileCreationJob(String volumeName, String userId, String identity) {
		// 1,获取当前文件使用的线程
		AbstractUserThreadManager userThread = getVolumeThreadManager(volumeName).getUserThread(userId,identity);
		// The volume's thread manager and the user's thread are fetched or created first; progress
		// is reset before createFile is called.
		userThread.resetCurrentProgress();
		userThread.createFile(); // 2. 文件创建
	}
	

	/**
	 * Field initializers run before this body, so guidProvider is null here and each manager gets
	 * its own GuidProvider.
	 */
	private VolumeFileCreationManager(int actionType) {
		//1,准备环境
		if (guidProvider == null) {
            guidProvider = new GuidProvider();
        }
		//2,填充action类型
		this.actionType = actionType;
	}
	
	private GuidProvider guidProvider = null;
	
	public boolean isFileCreationDone(String volumeName, String userId, String identity) {
		String reportId = null;
		ReportCreationProgress reportCreationProgress = null;
		// These lookups create empty entries for a volume or user not seen before, and with no
		// report ids the method returns true.
		UserCreationProgress userCreationProgress = getVolumeCreationProgress(volumeName).getUserCreationProgress(
				userId, identity);
		String[] reportIds = userCreationProgress.getAllReportIds();
		if (reportIds != null && reportIds.length > 0) {
			for (int i = 0; i < reportIds.length; i++) {
				if (!DNUtil.isNullOrBlanks(reportIds[i])) {
					reportId = reportIds[i];
					reportCreationProgress = userCreationProgress.getReportCreationProgress(reportId);					
					// A report counts as done when its current count reaches its total; for
					// example, 3 of 5 returns false at once, while 5 of 5 moves on to the next
					// report.
					if(reportCreationProgress.getCurProgress() < reportCreationProgress.getTotal()) {						
						return false;
					} 
				}
			}
			return true;
		} else {
			return true;
		}
	}
	
	private Supervisor supervisor;
	public class Supervisor extends Thread {
		private static final int INTERVAL = 5000;
		private VolumeFileCreationManager manager;

		@Override
		public void run() {
			log.info("batch operation monitor thread is running now...");
			while (!this.isInterrupted()) {
				try {
					Thread.sleep(INTERVAL);
					if (manager.shouldClean()) {
						manager.scoutAndCleanUp();
						// The thread stops after a cleanup pass in which every user thread has a
						// done time; invokeMonitor starts a fresh thread for later jobs.
						if (manager.isAllWorkDone()) {
							break;
						}
					}
				} catch (Exception e) {
					// The loop ends on an exception only if isInterrupted is true at this point;
					// otherwise it sleeps again.
					if (this.isInterrupted()) {
						break;
					}
				}
			}
		}

		private Supervisor(VolumeFileCreationManager manager) {
			this.manager = manager;
		}
	}
	
	/**
	 * Runs two passes under the manager lock: thread managers first, then file-creation trees.
	 * Each volume is cleaned, then dropped when it has no users left.
	 */
	public synchronized void scoutAndCleanUp() {
		String[] userIds = null; 
		VolumeThreadManager volumeThreadManager = null;
		String[] volumes = getAllThreadVolumes();
		if (volumes != null && volumes.length > 0) {
			//每个volume下处理
			for (int i = 0; i < volumes.length; i++) {
				volumeThreadManager = getVolumeThreadManager(volumes[i]);
				if(volumeThreadManager != null){
					volumeThreadManager.disbandAndCleanup();
					userIds = volumeThreadManager.getAllUserIds();
					// Only a non-null, empty user list removes the thread manager; a null list
					// keeps it.
					if (userIds!=null&&userIds.length<= 0) {
						volumeThreadManagers.remove(volumes[i]);
						log.info("remove a volumeThreadManager，volume-" + volumes[i]+"");
					}
				}
				
			}			
		}
		
		VolumeFileCreation volumeCreation = null;
		volumes = getAllFileCreationVolumes();
		if (volumes != null && volumes.length > 0) {
			//每个volume下处理
			for (int i = 0; i < volumes.length; i++) {
				volumeCreation = (VolumeFileCreation) volumeFileCreations.get(volumes[i]);
				if(volumeCreation!=null ){
					volumeCreation.disbandAndCleanup();
					userIds = volumeCreation.getAllUserIds();
					if (userIds ==null||userIds.length <=0) {
						volumeFileCreations.remove(volumes[i]);
						log.info("remove a volumeCreation，volume-" + volumes[i]);
					}
				}
			}
		}
	}

	/**
	 * DNP always cleans on each five-second tick; EXCEL cleans once any one user thread finished
	 * more than 30 minutes ago; any other type never cleans.
	 */
	public boolean shouldClean() {
		if (actionType == FILE_CREATION_TYPE_DNP) {
			return true;
		} else if (actionType == FILE_CREATION_TYPE_EXCEL) {
			String[] volumes = getAllThreadVolumes();
			for (int i = 0; volumes != null && i < volumes.length; i++) {
				VolumeThreadManager vthread = getVolumeThreadManager(volumes[i]);
				String[] ids = vthread.getAllUserIds();
				for (int j = 0; ids != null && j < ids.length; j++) {
					AbstractUserThreadManager uthread = vthread.getUserThread(ids[j]);
					// Example: a thread done at time t and checked at t plus 31 minutes gives
					// 1860000 ms, which is above 1800000, so the check returns true; a done time
					// of zero means the thread is not finished, and it is skipped.
					long workDoneTime = uthread.getWorkDoneTime();
					// 工作完成超过30分钟后才清理
					if (workDoneTime > 0 && (System.currentTimeMillis() - workDoneTime) > 1800000L) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * True when there are no volumes or no users; a single user thread with a done time of zero or
	 * less makes it false.
	 */
	public boolean isAllWorkDone() {
		String[] volumes = getAllThreadVolumes();
		for (int i = 0; volumes != null && i < volumes.length; i++) {
			VolumeThreadManager vthread = getVolumeThreadManager(volumes[i]);
			String[] ids = vthread.getAllUserIds();
			for (int j = 0; ids != null && j < ids.length; j++) {
				AbstractUserThreadManager uthread = vthread.getUserThread(ids[j]);
				long workDoneTime = uthread.getWorkDoneTime();
				if (workDoneTime <= 0) {
					return false;
				}
			}
		}
		return true;
	}

	public int getActionType() {
		return actionType;
	}

	/**
	 * Changing the type here alters shouldClean but not this manager's key in the static map, so
	 * getInstance still returns it for the original type.
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public GuidProvider getGuidProvider() {
		return guidProvider;
	}

}
