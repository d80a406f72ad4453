/*
 * Compressible request that describes one BDO execution. It names the BDO to run by id, name,
 * socket name or a DNObject, and carries parameters, process definitions and a matrix. It also
 * controls the server-side result cache through cacheId, fetchCount and several release flags.
 * Every field is a plain getter/setter pair with no validation, and toString gives a multi-line
 * view for logs.
 */
package com.valrerio.knowledge.request;

import com.valrerio.bdo.Matrix;
import com.valrerio.bdo.Parameter;
import com.valrerio.bdo.ProcessDefine;
import com.valrerio.knowledge.object.DNObject;

import java.util.ResourceBundle;

public class ExecuteBDORequest extends CompressRequest {
	private static final long serialVersionUID = -909051633847481321L;
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * Constant named for requesting a new cache. The cacheId field itself starts at 0, not at this
	 * value, so a caller who wants it must set it explicitly.
	 */
	public static final int NEW_CACHE = -1;
	/**
	 * Object type code; it is 8 unless setDnObjectType changes it.
	 */
	private int dnObjectType = 8;
	// bdo id
	private String bdoId;
	private String bdoName;
	// 是否通过SocketName来获取数据
	private String socketName;
	/**
	 * Nothing in this class enforces which of bdoId, bdoName, socketName or bdo is set, or that
	 * they agree.
	 */
	private DNObject bdo;
	private int cacheId;
	/**
	 * Both cacheId and fetchCount start at 0 when not set.
	 */
	private int fetchCount;
	private boolean execPreprocess=false;
	private ProcessDefine[] processes;
	private boolean needFieldInfo;
	private Parameter[] parameters;
	private boolean notFinishUse;
	private boolean releaseCache;
	// Controlled by client explicitly, the cache can be released.
	private boolean manuReleaseCache;
	private Matrix matrix = null;
	private int maxExecTime;

	public String getBdoId() {
		return bdoId;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setFetchCount(int fetchCount) {
		this.fetchCount = fetchCount;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public void setProcesses(ProcessDefine[] processes) {
		this.processes = processes;
	}

	public void setNeedFieldInfo(boolean needFieldInfo) {
		this.needFieldInfo = needFieldInfo;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void setNotFinishUse(boolean notFinishUse) {
		this.notFinishUse = notFinishUse;
	}

	public void setReleaseCache(boolean releaseCache) {
		this.releaseCache = releaseCache;
	}

	public void setManuReleaseCache(boolean manuReleaseCache) {
		this.manuReleaseCache = manuReleaseCache;
	}

	public void setDnObjectType(int dnObjectType) {
		this.dnObjectType = dnObjectType;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public int getFetchCount() {
		return fetchCount;
	}

	public ProcessDefine[] getProcesses() {
		return processes;
	}

	public boolean isNeedFieldInfo() {
		return needFieldInfo;
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public boolean isNotFinishUse() {
		return notFinishUse;
	}

	public boolean isReleaseCache() {
		return releaseCache;
	}

	public boolean isManuReleaseCache() {
		return manuReleaseCache;
	}

	public int getDnObjectType() {
		return dnObjectType;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public String getBdoName() {
		return bdoName;
	}

	public int getMaxExecTime() {
		return maxExecTime;
	}

	public void setMaxExecTime(int maxExecTime) {
		this.maxExecTime = maxExecTime;
	}

	/**
	 * The log text leaves out dnObjectType, bdo, matrix, maxExecTime, execPreprocess and
	 * needCompress. Null processes or parameters print as null; otherwise each element is followed
	 * by "; ", so two parameters give "p1; p2; ".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nbdoId=").append(bdoId);
		sb.append("\nbdoName=").append(bdoName);
		sb.append("\nsocketName=").append(socketName);
		sb.append("\ncacheId=").append(cacheId);
		sb.append("\nfetchCount=").append(fetchCount);
		sb.append("\nneedFieldInfo=").append(needFieldInfo);
		sb.append("\nnotFinishUse=").append(notFinishUse);
		sb.append("\nreleaseCache=").append(releaseCache);
		sb.append("\nmanuReleaseCache=").append(manuReleaseCache);
		sb.append("\nprocesses=");
		if (processes == null) {
			sb.append(processes);
		} else {
			for (int i = 0; i < processes.length; i++) {
				sb.append(processes[i]).append("; ");
			}
		}
		sb.append("\nparameters=");
		if (parameters == null) {
			sb.append(parameters);
		} else {
			for (int i = 0; i < parameters.length; i++) {
				sb.append(parameters[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}

	public boolean isExecPreprocess() {
		return execPreprocess;
	}

	public void setExecPreprocess(boolean execPreprocess) {
		this.execPreprocess = execPreprocess;
	}

	public DNObject getBdo() {
		return bdo;
	}

	public void setBdo(DNObject bdo) {
		this.bdo = bdo;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

}
