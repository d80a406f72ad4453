/*
 * Registers batch report file creation jobs, starts them and reports on them.
 * createFiles4BatchPrint (manager instance 0) and batchExportFile (instance 1, Excel only) each
 * draw a new guid as the job identity. They register one result file creation per requested file
 * under the user and that identity, and set totals on per-report progress objects. The job is then
 * either activated on the manager or started through createFileStepByStep, and synchronous
 * requests poll every two seconds until it is done. The identity is later passed to
 * getReportResultFileCreationProgress, or back to batchExportFile with fetchExportData to fetch
 * the Excel output through getBatchExportExcelFilesResult.
 */
package com.valrerio.batch;

import com.valrerio.batch.dnp.DataStructure4BatchPrint;
import com.valrerio.batch.excel.ExcelUserThreadManager;
import com.valrerio.knowledge.dts.DTSHelper;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BatchCreateDNPRequest;
import com.valrerio.knowledge.request.BatchExportRequest;
import com.valrerio.knowledge.request.ExcelExportRequest;
import com.valrerio.knowledge.request.GetFileCreationProgressRequest;
import com.valrerio.knowledge.response.BatchExportFilesResponse;
import com.valrerio.knowledge.response.BatchReportsResponse;
import com.valrerio.knowledge.response.GetFileCreationProgressResponse;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.DNUtil;
import com.valrerio.util.GuidCreator;

import java.io.File;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

/**
 * batch print
 * 
 */
public class BatchPrintOperation {
	/**
	 * Resource bundle supplying the localized error texts put into responses.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(BatchPrintOperation.class);

	/**
	 * An empty or null structure array returns at once with an empty response and no identity.
	 * Otherwise the response carries the job identity, or an error if an entry fails verification
	 * while errors in the job list are not allowed. Entries that are null, have no result file
	 * names, or name a report file the pool cannot find are skipped.
	 */
	public static BatchReportsResponse createFiles4BatchPrint(Header header,
			BatchCreateDNPRequest request) {
		BatchReportsResponse response = new BatchReportsResponse();
		if (request == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL,res.getString("DNSERVER_184"));
			return response;
		}
		DataStructure4BatchPrint[] fileCreationDataStructure = request
				.getFileCreationStructures();
		if (fileCreationDataStructure == null
				|| fileCreationDataStructure.length <= 0) {
			return response;
		}

		// Fallback page size used when a width or height is missing or cannot be parsed as a
		// number.
		final double DEFAULT_PAGE_WIDTH = 21.0;
		final double DEFAULT_PAGE_HEIGHT = 29.7;

		String sKey = "";

		UserFileCreation userCreation = null;
		ResultFileCreation fileCreation = null;
		ReportFileCreation reportCreation = null;
		DataStructure4BatchPrint curDataStructure = null;
		UserCreationProgress userCreationProgress = null;
		ReportCreationProgress reportCreationProgress = null;
		
		// Instance 0 of the manager holds print jobs and batchExportFile uses instance 1; progress
		// queries pick the instance from the request's action type.
		int creationType=0;
		
		VolumeFileCreationManager mgr = VolumeFileCreationManager.getInstance(creationType);
		VolumeFileCreation volumeCreation = mgr
				.getVolumeFileCreation(header.getTargetVolume());
		VolumeCreationProgress volumeProgress = mgr
				.getVolumeCreationProgress(header.getTargetVolume());

		// Each nextGuid call gives a fresh guid. The identity keys this job's user file creation,
		// thread manager and progress, and the same creator later feeds createTimeFileName.
		GuidCreator guidCreator = mgr.getGuidProvider().getGuidCreator(
				creationType+"");
		String identity = guidCreator.nextGuid();
		userCreation = volumeCreation.getUserFileCreation(request.getUserId(),
				identity);
		userCreation.setHeader(header);

		AbstractUserThreadManager userThreadMgr = mgr.getVolumeThreadManager(
				header.getTargetVolume()).getUserThread(request.getUserId(),
				identity);

		// Drops any progress stored under this user and identity before looking it up, so the
		// counts come only from this request's registrations.
		volumeProgress.removeUserProgress(request.getUserId(),
				identity);
		userCreationProgress = volumeProgress
				.getUserCreationProgress(request.getUserId(),
						identity);

		// Register a result file creation for each requested report file
		try {
			for (int i = 0; i < fileCreationDataStructure.length; i++) {
				curDataStructure = fileCreationDataStructure[i];
				// An exception from one entry is printed and the loop goes on with the next, so
				// the outer handler only sees failures raised outside this inner block.
				try {
					if (curDataStructure == null) {
						logger
								.warn("current createFiles4BatchPrint canceled:request's DataStructure4BatchPrint is null,index in array is "
										+ i);
						continue;
					}
					// Parameters are parsed before they are checked. A failed check either skips
					// just this entry or, when errors are not allowed in the job list, fails the
					// whole request before any job is started.
					curDataStructure.parseParam();
					if (!curDataStructure.verifyParam()) {
						if (request.isAllowErrorInJobList()) {
							logger
									.warn("current createFiles4BatchPrint canceled:"+res.getString("DNSERVER_1920")+",index in array is "
											+ i);
							continue;
						} else {
							response.getError().fillErrorInfo(
									ErrorConst.NORMAL_BATCH_PRINT_VERIFY_PARAMETERS,res.getString("DNSERVER_1920"));
							return response;
						}
					}
					// One report creation and one progress entry exist per report id and parameter
					// list; for example, id R1 with list P gives the key R1_P. Progress queries
					// for one report must use this key.
					sKey = curDataStructure.getReportId() + "_"
							+ curDataStructure.getReportParamList();
					reportCreation = userCreation.getReportFileCreation(sKey);
					reportCreationProgress = userCreationProgress
							.getReportCreationProgress(sKey);
					// An entry with no result file names registers nothing and leaves its report
					// total unset.
					if ((curDataStructure.fetchResultFileNames() == null)
							|| (curDataStructure.fetchResultFileNames().length <= 0)) {
						continue;
					}
					FileProperty realFile = null;
					for (int j = 0; j < curDataStructure
							.fetchResultFileNames().length; j++) {
						String rptName = curDataStructure.getReportId();
						// For a report id holding |||, only the text before the first ||| names
						// the file to look up; for example, sales|||x looks up sales. The full id
						// is still used in keys and on the creation.
						if (curDataStructure.getReportId() != null
								&& curDataStructure.getReportId().indexOf(
										"|||") != -1) {
							rptName = curDataStructure.getReportId().split(
									"\\|\\|\\|")[0];
						}
						realFile = FilePropertyPool.getInstance()
								.getFilePropertyByName(header.getTargetVolume(),
										rptName);
						if (realFile == null) {
							logger.warn("");
							continue;
						}
						// The total is the number of result file names; a report whose file cannot be
						// found keeps a total of 0, so it does not hold the job back.
						reportCreationProgress.setTotal(curDataStructure
								.fetchResultFileNames().length);
						// verifyParam has made the report params as many as the file names, so j
						// is in range here.
						sKey = curDataStructure.getReportId()
								+ "_"
								+ curDataStructure.fetchReportParams()[j];
						// The result key is the report id plus the j-th parameter, for example
						// R1_a for parameter a, so each file name index gets its own creation
						// within the report.
						fileCreation = reportCreation
								.getResultFileCreation(sKey);

						fileCreation.setReportId(curDataStructure.getReportId());
						// Counted under the report's progress key, as the creation threads count it.
						fileCreation.setKeyInReport(reportCreationProgress.getReportId());
						// The stored name is a guid prefix plus the report file's name cut to fit.
						// The alias is the requested name, or the report file's alias when that
						// name is blank.
						fileCreation.setResultFileName(createTimeFileName(guidCreator,realFile.getName()));
						fileCreation.setResultFileAlias(DNUtil
								.isNullOrBlanks(curDataStructure
										.fetchResultFileNames()[j]) ? realFile
								.getAlias() : curDataStructure
								.fetchResultFileNames()[j]);
						fileCreation
								.setStatus(ResultFileCreation.STATUS_FILE_NOT_CREATED);
						fileCreation.setReportType(curDataStructure
								.getReportType());
						// A parameter missing at this index, or written as the text null in any
						// letter case and with surrounding blanks, becomes a null parameter.
						if (j <= curDataStructure.fetchReportParams().length - 1) {
							fileCreation
									.setReportParam(curDataStructure
											.fetchReportParams()[j].trim()
											.equalsIgnoreCase("null") ? null
											: curDataStructure
													.fetchReportParams()[j]);
						} else {
							fileCreation.setReportParam(null);
						}
						// Folder ids follow the same rule, except that a missing id becomes 0
						// rather than null.
						if (j <= curDataStructure
								.fetchResultFileParentFolderIds().length - 1) {
							fileCreation
									.setResultFileParentFolderId(curDataStructure
											.fetchResultFileParentFolderIds()[j]
											.trim().equalsIgnoreCase("null") ? null
											: curDataStructure
													.fetchResultFileParentFolderIds()[j]);
						} else {
							fileCreation.setResultFileParentFolderId("0");
						}
						// Widths beyond the array's end also take the default; for example, three
						// file names with two widths give the third file 21.0.
						if (j <= curDataStructure.fetchResultFilePageWidths().length - 1) {
							try {
								// Width and height are parsed as decimal numbers; a value that
								// cannot be parsed falls back to the default.
								fileCreation.setPageWidth(Double
										.parseDouble(curDataStructure
												.fetchResultFilePageWidths()[j]));
							} catch (Exception e) {
								fileCreation.setPageWidth(DEFAULT_PAGE_WIDTH);
							}
						} else {
							fileCreation.setPageWidth(DEFAULT_PAGE_WIDTH);
						}
						// Heights follow the width rule, with a default of 29.7.
						if (j <= curDataStructure.fetchResultFilePageHeights().length - 1) {
							try {
								fileCreation.setPageHeight(Double
										.parseDouble(curDataStructure
												.fetchResultFilePageHeights()[j]));
							} catch (Exception e) {
								fileCreation.setPageHeight(DEFAULT_PAGE_HEIGHT);
							}
						} else {
							fileCreation.setPageHeight(DEFAULT_PAGE_HEIGHT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			response.getError().fillErrorInfo(99999,"BatchPrintOperation.createFiles4BatchPrint:" + e.getMessage());
			return response;
		}
		// Multi-thread mode hands the registered job to the manager. Otherwise one creation thread
		// is started for the first pending file; a failure to start it is only printed, and the
		// identity is still returned.
		if (request.isMultiThreadMode()) {
			VolumeFileCreationManager.getInstance(creationType).activeFileCreationJob(
					header.getTargetVolume(), request.getUserId(),
					identity);
		} else {
			try {
				createFileStepByStep(header, userThreadMgr, userCreation,
						userCreationProgress);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Synchronous requests block here, checking every 2000 ms. An interrupt during the sleep
		// ends the wait early, and the identity is returned either way.
		if (request.isSynchronous()) {
			while (true) {
				if (VolumeFileCreationManager.getInstance(creationType)
						.isFileCreationDone(header.getTargetVolume(),
								request.getUserId(), identity)) {
					break;
				}
				try {
					Thread.sleep(2000L);
				} catch (Exception e) {
					break;
				}
			}
		}
		response.setIdentity(identity);
		return response;
	}

	/**
	 * Starts a creation thread for the next pending result file of the user.
	 * 
	 * @param header
	 * @param userThreadMgr
	 * @param userFileCreation
	 * @param userProgress
	 */
	public static void createFileStepByStep(Header header,
			AbstractUserThreadManager userThreadMgr,
			UserFileCreation userFileCreation,
			UserCreationProgress userProgress) {
		// When no result file creation is pending, nothing starts. The thread receives the user
		// thread manager along with the volume and the pending creation.
		ResultFileCreation resultFileCreation = userFileCreation
				.searchNextResultFileCreation();
		if (resultFileCreation != null) {
			AbstractFileCreationThread fileCreationThread = userThreadMgr
					.newFileCreationThread(header.getTargetVolume(),
							resultFileCreation, userThreadMgr);
			fileCreationThread.start();
		}
	}

	/**
	 * Batch Print file:
	 * 
	 * @param userFileCreation
	 * @param userProgress
	 * @throws Exception
	 */
	public static void createFiles4BatchPrintStepByStep(
			UserFileCreation userFileCreation,
			UserCreationProgress userProgress) throws Exception {

	}

	/**
	 * A null request, blank user id or blank identity each give an error. Otherwise the response
	 * always carries a ProgressWitinUser, filled by fetch progress type: 0 for the whole job, 1
	 * for one report, and any other value leaves it as newly built with no report entries.
	 */
	public static GetFileCreationProgressResponse getReportResultFileCreationProgress(Header header, 
			GetFileCreationProgressRequest request)
			throws Exception {
		GetFileCreationProgressResponse response = new GetFileCreationProgressResponse();
		if (request == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL,res.getString("DNSERVER_184"));
			return response;
		}
		if ((request.getUserId() == null)
				|| (request.getUserId().trim().length() <= 0)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_BATCH_PRINT_USERID_NULL,res.getString("DNSERVER_1447"));
			return response;
		}
		String identity = request.getIdentity();
		if (DNUtil.isNullOrBlanks(identity)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_BATCH_OPERATION_GET_PROGRESS,res.getString("DNSERVER_1986") + "identity is null");
			return response;
		}

		String reportId = null;
		ProgressWitinUser progressWitinUser = null;
		UserCreationProgress userCreaionProgress = null;
		ProgressWitinReport[] progressWitinReports = null;
		ReportCreationProgress reportCreationProgress = null;
		progressWitinUser = new ProgressWitinUser();
		response.setProgressWitinUser(progressWitinUser);
		// The action type picks the manager instance, so it must match the one the job was created
		// with: 0 for batch print and 1 for Excel export in this class.
		userCreaionProgress = VolumeFileCreationManager
				.getInstance(request.getActionType())
				.getVolumeCreationProgress(header.getTargetVolume()).getUserCreationProgress(
						request.getUserId(), identity);
		if (request.getFetchProgressType() == 0) {
			// 获取系统生成文件进度信息
			synchronized (userCreaionProgress) {
				// This runs under the progress object's lock, so calcAll and the reads after it do
				// not interleave with other code locking that object. The figures are recalculated
				// before being copied.
				userCreaionProgress.calcAll();
				progressWitinUser
						.setCurProgress(userCreaionProgress.getCurProgress());
				progressWitinUser.setTotal(userCreaionProgress.getTotal());
				// One entry per registered report key, in getAllReportIds order. A key with no
				// progress object keeps an empty entry.
				progressWitinReports = new ProgressWitinReport[(userCreaionProgress
						.getAllReportIds() == null ? 0 : userCreaionProgress
						.getAllReportIds().length)];
				progressWitinUser
						.setProgressWitinReports(progressWitinReports);
				if ((userCreaionProgress.getAllReportIds() != null)
						&& (userCreaionProgress.getAllReportIds().length > 0)) {
					for (int i = 0; i < userCreaionProgress.getAllReportIds().length; i++) {
						reportId = userCreaionProgress.getAllReportIds()[i];
						reportCreationProgress = userCreaionProgress
								.getReportCreationProgress(reportId);
						progressWitinReports[i] = new ProgressWitinReport();
						if (reportCreationProgress != null) {
							progressWitinReports[i]
									.setCurProgress(reportCreationProgress
											.getCurProgress());
							progressWitinReports[i]
									.setTotal(reportCreationProgress.getTotal());
						}
					}
				}
			}
		} else {
			// Type 1 needs the report's progress key: reportId_paramList for print, the plain
			// report id for Excel export. Only that one report entry is filled, and the user-level
			// figures are not set.
			if (request.getFetchProgressType() == 1) {
				if ((request.getReportId() == null)
						|| (request.getReportId().length() <= 0)) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_BATCH_PRINT_REPORTID_NULL,res.getString("DNSERVER_1921"));
					return response;
				}
				synchronized (userCreaionProgress) {
					userCreaionProgress.calcAll();
					progressWitinReports = new ProgressWitinReport[1];
					progressWitinReports[0] = new ProgressWitinReport();
					reportCreationProgress = userCreaionProgress
							.getReportCreationProgress(request.getReportId());
					progressWitinUser
							.setProgressWitinReports(progressWitinReports);
					if (reportCreationProgress != null) {
						progressWitinReports[0]
								.setCurProgress(reportCreationProgress
										.getCurProgress());
						progressWitinReports[0].setTotal(reportCreationProgress
								.getTotal());
					}
				}
			}
		}
		return response;
	}
	/**
	 * Fetches the result of a finished batch Excel export.
	 * 
	 * @param mgr
	 * @param header
	 * @param orequest
	 * @param identity
	 * @param response
	 * @return
	 */
	public static BatchExportFilesResponse getBatchExportExcelFilesResult(
			VolumeFileCreationManager mgr, 
			Header header,
			BatchExportRequest orequest,
			String identity,
			BatchExportFilesResponse response) {
		// An identity with no user thread on the volume yields an error before anything else is
		// checked.
		if (mgr
				.getVolumeThreadManager(header.getTargetVolume())
				.getUserThread(orequest.getUserId(), identity, false) == null) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
					new StringBuffer(res.getString("DNSERVER_1990")).append(
							"identity isn't exist,identity=").append(identity)
							.toString());
			return response;
		}
		// Export jobs live in manager instance 1. An unfinished job returns an error, so
		// asynchronous callers have to ask again later.
		int actionType = 1;
		if (!VolumeFileCreationManager.getInstance(actionType)
				.isFileCreationDone(header.getTargetVolume(),
						orequest.getUserId(), identity)) {
			response
					.getError()
					.fillErrorInfo(
							ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
							new StringBuffer(res.getString("DNSERVER_1990"))
									.append("Export not done,identity=")
									.append(identity).toString());
			return response;
		}
		// Once saveExcelResult succeeds, the output is read from a temp folder named after the
		// user and the identity.
		ExcelUserThreadManager ethread = (ExcelUserThreadManager) mgr
				.getVolumeThreadManager(header.getTargetVolume())
				.getUserThread(orequest.getUserId(), identity);
		if (!ethread.saveExcelResult()) {
			response
					.getError()
					.fillErrorInfo(
							ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
							new StringBuffer(res.getString("DNSERVER_1990"))
									.append("Create Excel File error,identity=")
									.append(identity).toString());
			return response;
		}
		// Paths come from the temp buffer path, the user id and the identity. For example, buffer
		// /buf/, user u1 and identity g7 give folder /buf/u1_g7/ and zip /buf/u1_g7.zip.
		String bpath = DTSHelper.getDTSIOTempBufPath() + orequest.getUserId()
				+"_"+ identity;
		String tmpFolder = bpath + File.separatorChar;
		String zipFile = bpath + ".zip";
		try {
			// The cast holds for the calls in this class, since both come from the
			// ExcelExportRequest branch of batchExportFile.
			ExcelExportRequest oRequest = (ExcelExportRequest) orequest;
			// A single file is returned as it is when compression is off and either a total file
			// name is set or at most one report file was requested. Otherwise the folder is zipped
			// and the isCompressed=true parameter tells the caller. The temp data is deleted once
			// read, and any failure here yields the generic export error.
			if (!oRequest.isCompressed()
					&& (!DNUtil.isNullOrBlanks(oRequest.getTotalFileName()) || oRequest
							.getReportFiles() == null
							|| oRequest.getReportFiles().length <= 1)) {
				File ftmpFolder = new File(tmpFolder);
				String excelFile = tmpFolder + ftmpFolder.list()[0];
				response.setResultData(IOUtil.readFile(excelFile));
				IOUtil.deleteFolder(new File(tmpFolder));
			} else {
				IOUtil.zipFolder(tmpFolder, zipFile);
				response.setResultData(IOUtil.readFile(zipFile));
				IOUtil.deleteFolder(new File(tmpFolder));
				IOUtil.deleteFile(zipFile);
				response
						.setExtraParas(new DNParameter[] { new DNParameter(
								"isCompressed", "true") });
			}
			return response;

		} catch (Exception e) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
					new StringBuffer(res.getString("DNSERVER_1990")).append(
							"Export Excel,identity=").append(identity)
							.toString());
			return response;
		}
	}
	/**
	 * Batch Export Excel File:
	 * 
	 * @param header
	 * @param request
	 * @return
	 */
	public static BatchExportFilesResponse batchExportFile(Header header,
			BatchExportRequest request) {
		BatchExportFilesResponse response = new BatchExportFilesResponse();
		if (request == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_184"));
			return response;
		}

		final double DEFAULT_PAGE_WIDTH = 21.0;
		final double DEFAULT_PAGE_HEIGHT = 29.7;

		// Only Excel export requests are handled; other request types get an error naming their
		// class. With fetchExportData set, the call only fetches an earlier job's result by its
		// identity extra parameter. Otherwise an empty report file list returns an empty response.
		if (request instanceof ExcelExportRequest) {
			boolean isFetchData = CommonFunc.getBooleanValueFromParams(request
					.getExtraParams(), "fetchExportData", false);
			ExcelExportRequest oRequest = (ExcelExportRequest) request;
			if (!isFetchData
					&& (oRequest.getReportFiles() == null || oRequest
							.getReportFiles().length <= 0)) {
				return response;
			}
			FileProperty realFile = null;
			BatchReportFile batchFile = null;

			UserFileCreation userCreation = null;
			ResultFileCreation fileCreation = null;
			ReportFileCreation reportCreation = null;

			UserCreationProgress userCreationProgress = null;
			ReportCreationProgress reportCreationProgress = null;
			int actionType = 1;
			VolumeFileCreationManager mgr = VolumeFileCreationManager
					.getInstance(actionType);
			VolumeFileCreation volumeCreation = mgr
					.getVolumeFileCreation(header.getTargetVolume());
			VolumeCreationProgress volumeProgress = mgr
					.getVolumeCreationProgress(header.getTargetVolume());
			if (isFetchData) {
				String identity = CommonFunc.getStringValueFromParams(request
						.getExtraParams(), "identity", null);
				if (DNUtil.isNullOrBlanks(identity)) {
					response.getError().fillErrorInfo(
							ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
							res.getString("DNSERVER_1986")+"identity is null");
					return response;
				}
				return getBatchExportExcelFilesResult(mgr, header, request, identity, response);
			}
			String GUIDKEY = "batch";
			// A fresh guid from the batch creator becomes the job identity. The user creation, the
			// Excel thread manager and the progress are all keyed by user id and this identity.
			String identity = mgr.getGuidProvider().getGuidCreator(
					"batch").nextGuid();
			userCreation = volumeCreation.getUserFileCreation(request
					.getUserId(), identity);
			userCreation.setHeader(header);

			ExcelUserThreadManager userThreadMgr = (ExcelUserThreadManager) mgr
					.getVolumeThreadManager(header.getTargetVolume())
					.getUserThread(request.getUserId(),
							identity);
			// The total file name is kept on the thread manager; when it is set,
			// getBatchExportExcelFilesResult returns a single unzipped file.
			userThreadMgr.setTotalFileName(oRequest.getTotalFileName());
			volumeProgress.removeUserProgress(request.getUserId(),
					identity);
			userCreationProgress = volumeProgress.getUserCreationProgress(
					request.getUserId(), identity);

			// Register a result file creation for each requested report file
			try {
				for (int i = 0; i < oRequest.getReportFiles().length; i++) {
					batchFile = oRequest.getReportFiles()[i];
					try {
						if (batchFile == null) {
							logger
									.warn("batchExportFile():request's BatchReportFile is null,index in array is "
											+ i);
							continue;
						} else if (DNUtil.isNullOrBlanks(batchFile
								.getReportId())) {
							logger
									.warn("batchExportFile():BatchReportFile's reportId is null,index in array is "
											+ i);
							continue;
						}
						// The report file is looked up by id here, whereas print jobs look it up
						// by name.
						realFile = (FileProperty) FilePropertyPool.getInstance()
								.getDNObject(header.getTargetVolume(),
										batchFile.getReportId());
						if (realFile == null) {
							logger
									.warn("batchExportFile():target fileProperty is null,id is "
											+ batchFile.getReportId()
											+ ",index in array is " + i);
							continue;
						}
						reportCreation = userCreation
								.getReportFileCreation(batchFile.getReportId());
						// Progress is keyed by the plain report id, so entries that repeat a
						// report id add up: two entries for R1 give it a total of 2.
						reportCreationProgress = userCreationProgress
								.getReportCreationProgress(batchFile
										.getReportId());
						if (reportCreationProgress.getTotal() <= 0) {
							reportCreationProgress.setTotal(1);
						} else {
							reportCreationProgress
									.setTotal(reportCreationProgress.getTotal() + 1);
						}
						// Sizes of zero or less are replaced with 21.0 and 29.7 on the request's
						// own BatchReportFile before being copied.
						if (batchFile.getPageWidth() <= 0.0) {
							batchFile.setPageWidth(DEFAULT_PAGE_WIDTH);
						}
						if (batchFile.getPageHeight() <= 0.0) {
							batchFile.setPageHeight(DEFAULT_PAGE_HEIGHT);
						}
						// The key joins report id and parameter with no separator; for example, R1
						// and x give R1x.
						fileCreation = reportCreation
								.getResultFileCreation(batchFile
										.getReportId()
										+ batchFile.getReportParam());
						fileCreation
								.setStatus(ResultFileCreation.STATUS_FILE_NOT_CREATED);
						fileCreation
								.setPageWidth(batchFile.getPageWidth());
						fileCreation
								.setPageHeight(batchFile.getPageHeight());
						fileCreation
								.setReportId(batchFile.getReportId());
						fileCreation.setReportParam(batchFile
								.getReportParam());
						fileCreation.setKeyInReport(batchFile
								.getReportId());
						// The stored name is the report file's name, an underscore and a new guid;
						// the alias is the report file's own.
						fileCreation.setResultFileName(realFile.getName() + "_"
								+ mgr
										.getGuidProvider()
										.getGuidCreator("batch")
										.nextGuid());
						fileCreation.setResultFileAlias(realFile.getAlias());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				response.getError().fillErrorInfo(
						99999,
						"BatchPrintOperation.batchExportFile():"
								+ e.getMessage());
				return response;
			}
			// 开始生成文件:
			if (request.isMultiThreadMode()) {
				VolumeFileCreationManager.getInstance(actionType)
						.activeFileCreationJob(header.getTargetVolume(),
								request.getUserId(), identity);
			} else {
				try {
					createFileStepByStep(header, userThreadMgr, userCreation,
							userCreationProgress);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Synchronous exports wait for completion, polling every 2000 ms, and return the file
			// data directly. Asynchronous ones return the identity for a later fetchExportData
			// call.
			if (request.isSynchronous()) {
				while (true) {
					if (VolumeFileCreationManager.getInstance(actionType)
							.isFileCreationDone(header.getTargetVolume(),
									request.getUserId(), identity)) {
						break;
					}
					try {
						Thread.sleep(2000L);
					} catch (Exception e) {
						break;
					}
				}
				return getBatchExportExcelFilesResult(mgr, header, request, identity,response);
			} else {
				response.setIdentity(identity);
			}

			return response;
		} else {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_BATCH_EXPORT_FILE_EXCEL,
					res.getString("DNSERVER_52") + request.getClass().getName());
		}
		return response;
	}

	/**
	 * Builds a result file name from a new guid and the (truncated) file name.
	 * 
	 * @param guidCreator
	 * @param fileName
	 * @return
	 */
	private static String createTimeFileName(GuidCreator guidCreator,
			String fileName) {
		// Room for the name is 30 minus one guid's length minus the underscore; for example, a
		// 12-character guid leaves 17. That guid is only measured, and the prefix comes from a
		// further call.
		int fileNameLength = 30 - guidCreator.nextGuid().length() - 1;
		// Names at least that long are cut to that many characters; blank names pass through
		// unchanged.
		if (!DNUtil.isNullOrBlanks(fileName) && (fileName.length() >= fileNameLength)) {
			return guidCreator.nextGuid() + "_"
					+ fileName.substring(0, fileNameLength);
		} else {
			return guidCreator.nextGuid() + "_" + fileName;
		}
	}
}
