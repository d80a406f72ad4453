/*
 * Static entry points that start, monitor and collect three kinds of background data transfer:
 * knowledge data, volumes and tenants. Each start call validates the request and obtains an
 * assigner from the DTSManager singleton. Passing a null identity and true yields the assigner
 * whose identity is returned to the caller; passing an existing identity and false looks one up,
 * and a null result means not found. A worker thread is then started with that assigner and the
 * method returns at once. Callers poll the matching progress method with the identity, then call
 * the export method again with a fetch flag to collect the data. Failures are reported through the
 * response's error object rather than thrown, except when the auth check itself throws.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.object.CheckResult;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.tenant.TenantDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSEntryProp;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DTSExportKnowledgeDataRequest;
import com.valrerio.knowledge.request.DTSGetProgressRequest;
import com.valrerio.knowledge.request.DTSImportKnowledgeDataRequest;
import com.valrerio.knowledge.request.TenantDTSExpRequest;
import com.valrerio.knowledge.request.TenantDTSGetProgressRequest;
import com.valrerio.knowledge.request.TenantDTSImpRequest;
import com.valrerio.knowledge.request.VolumeDTSExpRequest;
import com.valrerio.knowledge.request.VolumeDTSGetProgressRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.DTSExportKnowledgeDataResponse;
import com.valrerio.knowledge.response.DTSGetProgressResponse;
import com.valrerio.knowledge.response.DTSImportKnowledgeDataResponse;
import com.valrerio.knowledge.response.TenantDTSExpResponse;
import com.valrerio.knowledge.response.TenantDTSGetProgressResponse;
import com.valrerio.knowledge.response.TenantDTSImpResponse;
import com.valrerio.knowledge.response.VolumeDTSExpResponse;
import com.valrerio.knowledge.response.VolumeDTSGetProgressResponse;
import com.valrerio.knowledge.response.VolumeDTSImpResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import com.valrerio.knowledge.ErrorConst;

/**
 * Holds no per-call state of its own; what survives between calls lives in the assigners kept by
 * DTSManager and in the files those assigners point to.
 */
public class DTSOperation {
    /**
     * Every user-facing message is looked up here by key, so a key missing from the bundle makes
     * getString throw MissingResourceException instead of filling the error.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    /**
     * Works in two phases chosen by the extraParams flag getExportData. Without the flag it starts
     * an export thread and returns only the new identity. With the flag and that identity it
     * returns the finished data, or a not-found or not-done error.
     */
    public static DTSExportKnowledgeDataResponse exportKnowledgeData(Header header, DTSExportKnowledgeDataRequest request) throws Exception {
        DTSExportKnowledgeDataResponse response = new DTSExportKnowledgeDataResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        // A null or empty knowledge list is rejected before any assigner is created, so no empty
        // background job is ever started.
        if (request.getKnowledgeInfos() == null || request.getKnowledgeInfos().length <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "getKnowledgeInfos");
            return response;
        }

        DTSKMMangerAssigner kmAssigner = null;
        // The flag defaults to false, so a request without extraParams always takes the start
        // branch below.
        boolean getExportData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "getExportData", false);
        //以下是检查是否已经执行完毕，再取一次数据;系统中应该已经存了一份DTS数据
        if (getExportData) {
            // The identity here comes from extraParams, not from a request field as in the volume
            // and tenant fetch paths.
            String identity = CommonFunc.getStringValueFromParams(request.getExtraParams(), "identity", "");
            if (identity == null || identity.trim().length() <= 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "request's parameter:identity");
                return response;
            }

            // False means look up only; an unknown or expired identity comes back as null and is
            // reported as not existing.
            kmAssigner = DTSManager.getInstance().getKMMangerAssigner(identity, false);
            if (kmAssigner == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }

            //判断是否已经完成
            if (kmAssigner.isReady() || kmAssigner.isWorking()) {
                // Both ready and working mean the export thread has not finished writing its file,
                // so the caller gets a not-done error and must poll and retry.
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_DONE_YET, new StringBuffer(res.getString("DNSERVER_1983")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }

            // The export file is read into the response and then deleted, so the same identity can
            // hand out its knowledge data only once through this path.
            response.setExportedResult(KnowledgeUtil.readFromFile(kmAssigner.getExportDataFile()));
            IOUtil.deleteFile(kmAssigner.getExportDataFile());
            return response;
        }
        // A new assigner is created for every export start; its identity is the handle the caller
        // must keep for progress polling and the later fetch.
        kmAssigner = DTSManager.getInstance().getKMMangerAssigner(null, true);
        // The thread receives the assigner, so progress and the export file path are shared with
        // later calls only through that assigner object.
        DTSExportThread exportThread = new DTSExportThread(kmAssigner, request.getKnowledgeInfos());
        exportThread.start();
        response.setIdentity(kmAssigner.getIdentity());

        return response;
    }

    /**
     * operationMode selects the action. Mode 1 runs a check synchronously and returns its result
     * with a fresh identity. Mode 0 starts the import thread. Any other value is rejected, for
     * example mode 2 gives error -10608 with "operationMode=2" in the message.
     */
    public static DTSImportKnowledgeDataResponse importKnowledgeData(Header header, DTSImportKnowledgeDataRequest request) throws Exception {
        DTSImportKnowledgeDataResponse response = new DTSImportKnowledgeDataResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        if (request.getParentFolderId() == null || request.getParentFolderId().trim().length() <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "parentFolderId");
            return response;
        }
        if (request.getImportDatas() == null || request.getImportDatas().length <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "binary data to import");
            return response;
        }

        DTSKMMangerAssigner kmAssigner = null;
        // The check runs inside this call rather than on a thread, and it still creates an
        // assigner so its identity can be passed back with mode 0 later.
        if (request.getOperationMode() == 1) {//检查
            kmAssigner = DTSManager.getInstance().getKMMangerAssigner(null, true);
            response.setIdentity(kmAssigner.getIdentity());
            // The check sees the target volume from the header, the parent folder and the raw
            // import bytes, the same inputs the mode 0 import thread gets.
            CheckResult cr = kmAssigner.getKMManager().checkImportKnowledge(header.getTargetVolume(),
                    request.getParentFolderId(),
                    request.getImportDatas()
            );

            response.setCheckResult(cr);
            return response;
        } else if (request.getOperationMode() == 0) {//导入
            // When the caller supplies the identity returned by an earlier check, the same
            // assigner is reused; without one a fresh assigner is created, so an import does not
            // require a prior check.
            if (request.getIdentity() != null && request.getIdentity().trim().length() > 0) {
                kmAssigner = DTSManager.getInstance().getKMMangerAssigner(request.getIdentity(), false);
                if (kmAssigner == null) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("Knowledge DTS,identity=").append(request.getIdentity()).toString());
                    return response;
                }
            } else {
                kmAssigner = DTSManager.getInstance().getKMMangerAssigner(null, true);
            }

            // The whole request, including the binary data, is handed to the thread, and the
            // response returns before any data is imported.
            DTSImportThread importThread = new DTSImportThread(kmAssigner, header.getTargetVolume(), request);
            importThread.start();
            response.setIdentity(kmAssigner.getIdentity());
            return response;
        } else {
            // Reached for every operationMode other than 0 and 1; no assigner is created on this
            // path.
            response.getError().fillErrorInfo(-10608, res.getString("DNSERVER_1925") + "operationMode=" + request.getOperationMode());
            return response;
        }
    }

    /**
     * Returns the knowledge assigner's process info for an identity created by exportKnowledgeData
     * or importKnowledgeData.
     */
    public static DTSGetProgressResponse getDTSProgress(Header header, DTSGetProgressRequest request) throws Exception {
        DTSGetProgressResponse response = new DTSGetProgressResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
            return response;
        }

        // Lookup only, never creation, so polling an unknown identity cannot create a new job.
        DTSKMMangerAssigner kmAssigner = DTSManager.getInstance().getKMMangerAssigner(request.getIdentity(), false);
        if (kmAssigner == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("Knowledge DTS,identity=").append(request.getIdentity()).toString());
            return response;
        }

        //判断完成的任务是否到生命周期
        if (kmAssigner.isDone() && kmAssigner.isOutOfLifeCycle()) {
            // Only a job that is both done and past its life cycle gets this error. A done job
            // still inside its life cycle keeps returning its final progress, and an unfinished
            // job is never cut off here.
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_ACTION_DONE, new StringBuffer(res.getString("DNSERVER_1978")).append("identity=").append(request.getIdentity()).toString());
            return response;
        }

        response.setIdentity(kmAssigner.getIdentity());
        response.setProgress(kmAssigner.getKMManager().getProcessInfo());
        return response;
    }

    /**
     * Same two-phase pattern as the knowledge export, but with an auth check first, the identity
     * taken from a request field, and the result delivered as a zip of the export folder.
     */
    public static VolumeDTSExpResponse exportVolumes(Header header, VolumeDTSExpRequest request) {
        VolumeDTSExpResponse response = new VolumeDTSExpResponse();
        if (header == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_1970") + "header");
            return response;
        }
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        BaseResponse checkRes = null;
        try {
            // checkAuthId returns null when the header passes; otherwise it returns a ready-made
            // error response of the class given, which is why the cast to VolumeDTSExpResponse
            // holds.
            checkRes = DNUtil.checkAuthId(VolumeDTSExpResponse.class, header);
            if (checkRes != null) {
                return (VolumeDTSExpResponse) checkRes;
            }
        } catch (Exception e) {
            // The method declares no checked exceptions, so an exception from the auth check is
            // wrapped in the unchecked DTSRuntimeException and propagates to the caller.
            throw new DTSRuntimeException(e);
        }

        // Defaults to false; true switches this call from starting an export to collecting one
        // already started under request.getIdentity().
        boolean fetchDTSData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchDTSData", false);
        // 以下是检查是否已经执行完毕，再取一次数据;系统中应该已经存了一份DTS数据
        if (fetchDTSData) {
            if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
                return response;
            }

            VolumeDTSAssigner vAssigner = DTSManager.getInstance().getVolumeExpAssigner(request.getIdentity(), false);
            if (vAssigner == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("VolumeDTS,identity=").append(request.getIdentity()).toString());
                return response;
            }

            // The zip is built lazily from the export folder on the first fetch. Later fetches
            // find the file and reuse it, and nothing deletes it here, so repeated fetches are
            // possible.
            File file = new File(vAssigner.getExportDataFile());
            if (!file.exists()) try {
                IOUtil.zipFolder(vAssigner.getExportFolder(), vAssigner.getExportDataFile());
            } catch (Exception e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_EXPORT, new StringBuffer(res.getString("DNSERVER_1987")).append(e.getMessage()).append(",identity=").append(request.getIdentity()).toString());
                return response;
            }
            // A read failure fills the error but still falls through to return the response, so
            // dtsData stays unset in that case.
            try {
                response.setDtsData(IOUtil.readFile(vAssigner.getExportDataFile()));
            } catch (IOException e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_EXPORT, new StringBuffer("failed to read volume-dts-data-File:").append(e.getMessage()).append(",identity=").append(request.getIdentity()).toString());
            }
            return response;
        }
        String[] volumes = request.getVolumeNames();
        List vList = new ArrayList();
        // Builds a filtered copy of the requested names: blank entries are dropped, and names not
        // found in the system volume pool are handled by the mode bit below.
        for (int i = 0; i < volumes.length; i++) {
            if (DNUtil.isNullOrBlanks(volumes[i])) {
                continue;
            }
            if (VolumePool.getInstance().getDNObjectByName(Const.SYSTEM_VOLUME, volumes[i]) == null) {
                // Only the lowest mode bit matters. Mode 1 or 3 makes a missing volume abort the
                // whole export before any assigner exists; mode 0 or 2 keeps the missing name in
                // the list.
                if ((request.getMode() & 1) == 1) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_EXPORT, "要导出的应用不存在，名字为：" + volumes[i]);
                    return response;
                }
            }
            vList.add(volumes[i]);
        }
        // The compacted array replaces the request's names and is echoed in the response, so the
        // caller sees exactly which names the thread will export.
        volumes = (String[]) vList.toArray(new String[0]);
        VolumeDTSAssigner assigner = DTSManager.getInstance().getVolumeExpAssigner(null, true);
        response.setIdentity(assigner.getIdentity());
        response.setVolumeNames(volumes);
        // The thread reads the volume list from the request, so it must be overwritten with the
        // filtered array before the thread is constructed.
        request.setVolumeNames(volumes);

        // The header is changed in place: its tenant id is set from the session pool, keyed by the
        // header's auth id.
        header.setTenantId(SessionPool.getInstance().getTenantId(header.getAuthId()));
        // The thread gets the request, the DTS metadata definitions and the assigner; it starts
        // after the response fields are set, and the response returns without waiting for it.
        VolumeDTSExportThread oExportThread = new VolumeDTSExportThread(request,
                HappyServerMetadataDefine.getInstance().getDTSMetadatas(), assigner);
        oExportThread.start();
        return response;
    }

    /**
     * Accepts the package either as bytes in the request, which creates a new assigner and saves
     * them to its data file, or as an identity in extraParams naming an assigner whose data is
     * already on disk. The package is then unpacked and an import thread is started.
     */
    public static VolumeDTSImpResponse importVolumes(Header header, VolumeDTSImpRequest request) {
        VolumeDTSImpResponse response = new VolumeDTSImpResponse();
        if (header == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_1970") + "header");
            return response;
        }
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }

        VolumeDTSImportThread importThread = null;

        String identity = null;
        VolumeDTSAssigner vAssigner = null;
        //有DTS数据流过来
        if (request.getDatas() != null && request.getDatas().length > 0) {
            // Bytes in the request always start a new import assigner, and any identity in
            // extraParams is ignored on this path.
            vAssigner = DTSManager.getInstance().getVolumeImpAssigner(null, true);
            String zipFile = DTSHelper.getVolumeDTSDataFile(vAssigner.getIdentity());
            try {
                // The bytes are written to the data file path derived from the new identity, which
                // is where the unzip step below looks for them.
                IOUtil.saveFile(zipFile, request.getDatas());
            } catch (Exception e) {
            }
        } else {
            //没有dts数据流过来，需要一个Identity
            identity = CommonFunc.getStringValueFromParams(request.getExtraParams(), "identity", null);
            // Without bytes the caller must name an existing import job, so a blank or missing
            // identity ends the call before any file work.
            if (DNUtil.isNullOrBlanks(identity)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
                return response;
            }
            vAssigner = DTSManager.getInstance().getVolumeImpAssigner(identity, false);
            if (vAssigner == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }
        }

        // Defaults to false. True tells this call the root folder for the identity is already
        // unpacked, so no zip file is needed.
        boolean unzipped = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "unzipped", false);
        if (!unzipped) {
            String zipFile = DTSHelper.getVolumeDTSDataFile(vAssigner.getIdentity());
            String targetFolder = DTSHelper.getVolumeDTSRootPath(vAssigner.getIdentity());
            try {
                IOUtil.createFolder(targetFolder);
                // The zip is unpacked into the identity's root folder and then deleted. A second
                // call for the same identity must pass unzipped=true, because the zip no longer
                // exists.
                IOUtil.unZipFile(zipFile, targetFolder);
                IOUtil.deleteFile(zipFile);
            } catch (Exception e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_IMPORT, new StringBuffer(res.getString("DNSERVER_1988")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }
        }

        // Constructing the thread already reads the unpacked package, which is why a failure here
        // is reported as an import error before anything runs.
        try {
            importThread = new VolumeDTSImportThread(header, HappyServerMetadataDefine.getInstance().getDTSMetadatas(), vAssigner,
                    request);
        } catch (Exception e) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_IMPORT, "激活导入操作失败：" + e.getMessage());
            return response;
        }
        // The entry properties come from the thread built above and supply both the volume list
        // echoed in the response and the package version.
        VolumeDTSEntryProp volumeConf = importThread.getVolumeDTSEntryProp();
        String[] volumeNames = volumeConf.getVolumeNames();

        // A package with no version is rejected before any thread starts, because the version
        // decides which import thread class runs.
        String sVersion = volumeConf.getKVersion();
        if (DNUtil.isNullOrBlanks(sVersion)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_IMPORT, "上传的数据中缺少必要的版本信息！");
            return response;
        }

        // 一下是5.9导入->6.0的特别处理
        String specialVersion = "5.9.0";
        // Only an exact match of the string "5.9.0" selects the special thread class. It replaces
        // the thread built above, whose entry properties were still needed to read the version.
        if (sVersion.equals(specialVersion)) {
            importThread = new VolumeDTSImportFromV5_9ToV6Thread(header, HappyServerMetadataDefine.getInstance()
                    .getDTSMetadatas(), vAssigner, request);
        }

        // In mode 0, every volume already present in the pool is removed from the entry properties
        // read earlier, so only volumes not yet present are imported; any other mode keeps the
        // full list.
        if (request.getMode() == 0) {
            for (int i = 0; i < volumeNames.length; i++) {
                if (VolumePool.getInstance().getVolumeByName(volumeNames[i]) != null) {
                    volumeConf.removeVolume(volumeNames[i]);
                }
            }
        }

        // The thread starts only after version selection and mode filtering, so both are settled
        // before import begins.
        importThread.start();
        response.setIdentity(vAssigner.getIdentity());
        response.setVolumeNames(volumeNames);
        return response;
    }

    /**
     * Returns the volume assigner's progress for an export or import identity.
     */
    public static VolumeDTSGetProgressResponse getVolumeDTSProgress(Header header, VolumeDTSGetProgressRequest request) {
        VolumeDTSGetProgressResponse response = new VolumeDTSGetProgressResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
            return response;
        }

        // The lookup uses both the identity and the request's DTS type, and false means it never
        // creates an assigner.
        VolumeDTSAssigner vAssigner = DTSManager.getInstance().getVolumeDtsAssigner(request.getIdentity(),
                request.getDtsType(), false);
        if (vAssigner == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("VolumeDTS,identity=").append(request.getIdentity()).toString());
            return response;
        }

        //判断完成的任务是否到生命周期
        if (vAssigner.isDone() && vAssigner.isOutOfLifeCycle()) {
            // As with knowledge jobs, only a job that is done and past its life cycle is refused
            // here; every other state returns its progress.
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_ACTION_DONE, new StringBuffer(res.getString("DNSERVER_1978")).append("identity=").append(request.getIdentity()).toString());
            return response;
        }

        response.setIdentity(vAssigner.getIdentity());
        response.setProgress(vAssigner.getProgress());
        return response;
    }

    /**
     * Tenant counterpart of the volume progress call, with the same lookup rule and the same done
     * and life-cycle cutoff.
     */
    public static TenantDTSGetProgressResponse getTenantDTSProgress(Header header, TenantDTSGetProgressRequest request) {
        TenantDTSGetProgressResponse response = new TenantDTSGetProgressResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
            return response;
        }

        // Looked up by identity and DTS type only; a null result means no such tenant job exists.
        TenantDTSAssigner vAssigner = DTSManager.getInstance().getTenantDtsAssigner(request.getIdentity(),
                request.getDtsType(), false);
        if (vAssigner == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("TenantDTS,identity=").append(request.getIdentity()).toString());
            return response;
        }

        //判断完成的任务是否到生命周期
        if (vAssigner.isDone() && vAssigner.isOutOfLifeCycle()) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_ACTION_DONE, new StringBuffer(res.getString("DNSERVER_1978")).append("identity=").append(request.getIdentity()).toString());
            return response;
        }

        response.setIdentity(vAssigner.getIdentity());
        response.setProgress(vAssigner.getProgress());
        return response;
    }

    /**
     * Mirrors exportVolumes step for step, with two differences: tenant names are not checked
     * against any pool, and the metadata is built from the filtered tenant list.
     */
    public static TenantDTSExpResponse exportTenant(Header header, TenantDTSExpRequest request) {
        TenantDTSExpResponse response = new TenantDTSExpResponse();
        if (header == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_1970") + "header");
            return response;
        }
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }
        BaseResponse checkRes = null;
        try {
            checkRes = DNUtil.checkAuthId(TenantDTSExpResponse.class, header);
            if (checkRes != null) {
                return (TenantDTSExpResponse) checkRes;
            }
        } catch (Exception e) {
            throw new DTSRuntimeException(e);
        }

        boolean fetchDTSData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchDTSData", false);
        // 以下是检查是否已经执行完毕，再取一次数据;系统中应该已经存了一份DTS数据
        if (fetchDTSData) {
            if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
                return response;
            }

            TenantDTSAssigner tAssigner = DTSManager.getInstance().getTenantExpAssigner(request.getIdentity(), false);
            if (tAssigner == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("VolumeDTS,identity=").append(request.getIdentity()).toString());
                return response;
            }

            // As in the volume fetch, the zip is built from the export folder only if it does not
            // exist yet, and it is kept after reading.
            File file = new File(tAssigner.getExportDataFile());
            if (!file.exists()) try {
                IOUtil.zipFolder(tAssigner.getExportFolder(), tAssigner.getExportDataFile());
            } catch (Exception e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_EXPORT, new StringBuffer(res.getString("DNSERVER_1987")).append(e.getMessage()).append(",identity=").append(request.getIdentity()).toString());
                return response;
            }
            try {
                response.setDtsData(IOUtil.readFile(tAssigner.getExportDataFile()));
            } catch (IOException e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_EXPORT, new StringBuffer("failed to read volume-dts-data-File:").append(e.getMessage()).append(",identity=").append(request.getIdentity()).toString());
            }
            return response;
        }
        String[] tenant = request.getTenantResources();
        List vList = new ArrayList();
        // The only filter is dropping blank entries, so an array of all blanks yields an empty
        // list and an export with no tenant resources.
        for (int i = 0; i < tenant.length; i++) {
            if (DNUtil.isNullOrBlanks(tenant[i])) {
                continue;
            }
            vList.add(tenant[i]);
        }
        tenant = (String[]) vList.toArray(new String[0]);
        // The new assigner is created after filtering, so its identity is returned together with
        // the exact tenant list that will be exported.
        TenantDTSAssigner assigner = DTSManager.getInstance().getTenantExpAssigner(null, true);
        response.setIdentity(assigner.getIdentity());
        response.setTenantSources(tenant);
        request.setTenantResources(tenant);

        // The metadata depends on the filtered tenant names and on the request's isExpTenant flag,
        // so it must be built after the request's list has been replaced.
        TenantDTSExportThread oExportThread = new TenantDTSExportThread(request,HappyServerMetadataDefine.getInstance().getTenantMetadatas(tenant,request.isExpTenant()), assigner);
        oExportThread.start();
        return response;
    }

    /**
     * Mirrors importVolumes for tenants, but has no version check, no special version path and no
     * filtering of existing entries before the thread starts.
     */
    public static TenantDTSImpResponse importTenant(Header header, TenantDTSImpRequest request) {
        TenantDTSImpResponse response = new TenantDTSImpResponse();
        if (header == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_1970") + "header");
            return response;
        }
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            return response;
        }

        String identity = null;
        TenantDTSAssigner vAssigner = null;
        //有DTS数据流过来
        if (request.getDatas() != null && request.getDatas().length > 0) {
            // Bytes in the request always create a new tenant import assigner, and their zip is
            // stored under that assigner's identity.
            vAssigner = DTSManager.getInstance().getTenantImpAssigner(null, true);
            String zipFile = DTSHelper.getTenantDTSDataFile(vAssigner.getIdentity());
            try {
                IOUtil.saveFile(zipFile, request.getDatas());
            } catch (Exception e) {
            }
        } else {
            //没有dts数据流过来，需要一个Identity
            identity = CommonFunc.getStringValueFromParams(request.getExtraParams(), "identity", null);
            // Without bytes, the identity in extraParams must name an existing tenant import job,
            // or the call ends here.
            if (DNUtil.isNullOrBlanks(identity)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_1970") + "identity");
                return response;
            }
            vAssigner = DTSManager.getInstance().getTenantImpAssigner(identity, false);
            if (vAssigner == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST, new StringBuffer(res.getString("DNSERVER_1982")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }
        }

        // The default is false, so the zip is unpacked into the tenant root folder and then
        // deleted; pass true when that folder is already populated.
        boolean unzipped = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "unzipped", false);
        if (!unzipped) {
            String zipFile = DTSHelper.getTenantDTSDataFile(vAssigner.getIdentity());
            String targetFolder = DTSHelper.getTenantDTSRootPath(vAssigner.getIdentity());
            try {
                IOUtil.createFolder(targetFolder);
                IOUtil.unZipFile(zipFile, targetFolder);
                IOUtil.deleteFile(zipFile);
            } catch (Exception e) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_IMPORT, new StringBuffer(res.getString("DNSERVER_1988")).append("Knowledge DTS,identity=").append(identity).toString());
                return response;
            }
        }
        TenantDTSImportThread importThread = null;

        // The metadata comes from the tenant resources and isExpTenant flag in this request, so
        // they must match the package being imported.
        try {
            importThread = new TenantDTSImportThread(header, HappyServerMetadataDefine.getInstance().getTenantMetadatas(request.getTenantResources(), request.isExpTenant()), vAssigner,
                    request);
        } catch (Exception e) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_INVOKE_IMPORT, "激活导入操作失败：" + e.getMessage());
            return response;
        }

        // The response returns as soon as the thread starts; the caller tracks the import by
        // polling getTenantDTSProgress with the returned identity.
        importThread.start();
        response.setIdentity(vAssigner.getIdentity());

        return response;
    }
}
