/*
 * Handles workflow actions for a cached report structure: starting a process from a button cell,
 * and claiming, completing and unclaiming tasks, plus reading a workflow's internal variables. The
 * entry points look up the cached meta structure by the request's cache id where they need it,
 * resolve "sheet!cell" names to cells, and mostly report failures by filling the response error
 * with code 3 and a message rather than throwing. Starting a process builds a script engine seeded
 * with header and report variables, evaluates formula fields, and turns the primary-key cells of
 * the button's update rule into a business key and a WHERE clause. It then checks the business
 * table for DN_WORKFLOW_ID, starts the process and writes the new instance id back to that table.
 * Claim, complete and unclaim all go through one shared engine instance held in a static field.
 */
package com.valrerio.dnserver;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.io.HeaderService;
import com.valrerio.excel.model.cell.CellIndex;
import com.valrerio.excel.model.cell.CellIndexImpl;
import com.valrerio.excel.model.param.LinkParam;
import com.valrerio.excel.model.write.editor.EditorWorkFlow;
import com.valrerio.excel.script.ScriptEngineImpl;
import com.valrerio.excel.script.context.WriteStructContext;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetWorkFlowVariableRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.WorkFlowRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.WorkFlowResponse;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.SheetImpl;
import com.valrerio.midway.write.DBTableUpdate;
import com.valrerio.midway.write.DBUpdate;
import com.valrerio.midway.write.FieldMap;
import com.valrerio.midway.write.IUpdate;
import com.valrerio.midway.write.editor.ButtonEditorImpl;
import com.valrerio.midway.write.editor.IButtonEditor;
import com.valrerio.midway.write.editor.IEditor;
import com.valrerio.workflow.ModelController;
import com.valrerio.workflow.engine.ActivitiEngine;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.write.SortedValuesMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class WorkFlowOperation {

    /**
     * Created once when the class loads and shared by claimWorkflowTask, completeWorkflowTask and
     * unClaimWorkFlow across all calls.
     */
    private static ActivitiEngine activte = ActivitiEngineImpl.newInstance();

    /**
     * Builds a script engine over the given structure with sheetName set, then registers two
     * ";"-separated lists of "name=value" pairs as system variables. The header-derived list goes
     * first, then the report option's rptParams. Names and values are trimmed, and a pair with no
     * "=" part gets an empty value. For example, "A=1; B" registers A as "1" and B as "".
     */
    public static ScriptEngineImpl buildEngine(Header header,
            IMetaStruct midayStruct, String sheetName) throws Exception {
        WriteStructContext ctx = new WriteStructContext();
        ctx.setStruct((MetaStructImpl) midayStruct);
        ScriptEngineImpl engine = new ScriptEngineImpl(ctx);

        WriteStructContext context = engine.getContext();
        context.setSheetName(sheetName);

        // 系统变量/业务报表变量放入上下文
        String varsStr = com.valrerio.excel.common.ServerUtil.getVarsStr(new HeaderService(header));
        if (StringUtils.isNotEmpty(varsStr)) {
            String[] variables = varsStr.split(";");
            for (int v = 0; v < variables.length; v++) {
                String[] variable = variables[v].split("=");
                String value = "";
                if (variable.length > 1) {
                    value = variable[1].trim();
                }
                // String.split drops trailing empty strings, so an entry that is exactly "="
                // splits into an empty array; this guard skips it instead of reading variable[0].
                if (variable.length > 0) {
                    context.addSysVariable(variable[0].trim(), value);
                }
            }
        }

        String rptParams = ((MetaStructImpl) midayStruct).getOption()
                .getRptParams();
        if (StringUtils.isNotEmpty(rptParams)) {
            String[] variables = rptParams.split(";");
            for (int v = 0; v < variables.length; v++) {
                String[] variable = variables[v].split("=");
                String value = "";
                if (variable.length > 1) {
                    value = variable[1].trim();
                }
                context.addSysVariable(variable[0].trim(), value);
            }
        }

        return engine;
    }

    /**
     * With needHasEqualsSign false, the whole text is evaluated. With it true, the text is
     * evaluated only if it contains "=" anywhere, and then only after dropping its first
     * character. Text without "=" is returned unchanged. For example, "=A1" is evaluated as "A1"
     * and "Plain title" comes back as is. The result is concatenated with "", so a null result
     * becomes the text "null".
     */
    private static String formulaOpt(ScriptEngineImpl engine, ISheet sheet,
            ICell contextCell, String formula, boolean needHasEqualsSign) {
        if (!needHasEqualsSign
                || (needHasEqualsSign && formula.indexOf("=") > -1)) {
            if (needHasEqualsSign && formula.indexOf("=") > -1) {
                formula = formula.substring(1, formula.length());
            }
            return engine.eval(formula) + "";
        }
        return formula;
    }

    /**
     * Resolves a cell reference as seen from contextCell. A "Sheet!Cell" name is looked up
     * directly in that other sheet. Otherwise the horizontal parent chain is searched first and
     * then the vertical one. At each level the parent is matched by name or source cell and its
     * children by source cell only, and the search then recurses upward from that parent. If
     * neither chain matches, the plain name is looked up in the given sheet.
     */
    public static ICell searcheCell(ISheet sheet, String cellName,
            ICell contextCell) {

        if (cellName.indexOf("!") > -1) {
            String[] key = cellName.split("!");
            String sheetName = key[0];
            ISheet sheet2 = ((SheetImpl) sheet).getOther(sheetName);
            return sheet2.getCell(key[1]);
        }
        ICell cell = null;
        String hParent = contextCell.getHParentItem();
        ICell parentCell = null;
        if (StringUtils.isNotBlank(hParent)) {
            parentCell = sheet.getCell(hParent);
            // Matching the source cell as well as the name lets a reference to a template cell
            // find the expanded parent cell built from it.
            if (cellName.equals(parentCell.getName())
                    || cellName.equals(parentCell.getSrcCell())) {
                return parentCell;
            } else {
                List children = parentCell.getChildItems();
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    String child = (String) iter.next();
                    cell = sheet.getCell(child);
                    if (cellName.equals(cell.getSrcCell())) {
                        return cell;
                    }
                }
                // Recursing from the parent climbs one level per call and stops at a cell with no
                // parent. A hit anywhere on the horizontal chain wins before the vertical chain is
                // tried.
                ICell res = searcheCell(sheet, cellName, parentCell);
                if (res != null) {
                    return res;
                }
            }
        }

        String vParent = contextCell.getVParentItem();
        if (StringUtils.isNotBlank(vParent)) {
            parentCell = sheet.getCell(vParent);
            if (cellName.equals(parentCell.getName())
                    || cellName.equals(parentCell.getSrcCell())) {
                return parentCell;
            } else {
                List children = parentCell.getChildItems();
                if (children != null) {
                    Iterator iter = children.iterator();
                    while (iter.hasNext()) {
                        String child = (String) iter.next();
                        cell = sheet.getCell(child);
                        if (cellName.equals(cell.getSrcCell())) {
                            return cell;
                        }
                    }
                }

                ICell res = searcheCell(sheet, cellName, parentCell);
                if (res != null) {
                    return res;
                }
            }
        }

        return sheet.getCell(cellName);
    }

    /**
     * Finds an update rule by a key of the form "cellName-name", optionally prefixed with
     * "sheetName!", compared case-insensitively. For example, a rule named "save" on cell B5 of
     * sheet Main matches both "b5-save" and "Main!B5-SAVE". Sheets and their rules are scanned in
     * list order, the first match wins, and a blank key returns null.
     */
    private static IUpdate getUpdate(IMetaStruct midayStruct, String updateName) {
        if (StringUtils.isBlank(updateName)) {
            return null;
        }
        List sheets = midayStruct.getSheets();
        for (int k = 0; k < sheets.size(); k++) {
            ISheet sheet = (ISheet) sheets.get(k);
            if (sheet != null) {
                List updates = sheet.getUpdates();
                if (updates != null) {

                    IUpdate update = null;
                    for (int i = 0; i < updates.size(); i++) {
                        update = (IUpdate) updates.get(i);
                        if (update != null) {

                            String curUpdateName = update.getCellName() + "-"
                                    + update.getName();
                            if (curUpdateName.equalsIgnoreCase(updateName)) {
                                return update;
                            } else {
                                curUpdateName = sheet.getName() + "!"
                                        + curUpdateName;
                                if (curUpdateName.equalsIgnoreCase(updateName)) {
                                    return update;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the values of the update's primary-key fields. Each key field's update value is
     * treated as a cell reference, with a leading "=" stripped, and resolved relative to cell
     * through searcheCell. The found cell's value is stored under the field name. Fields whose
     * cell cannot be found are left out of the map. The map is a HashMap, so its iteration order,
     * which startWorkFlow relies on for the business key, is not fixed.
     */
    private static Map<String, Object> buildPrimaryMap(ISheet sheet,
            ICell cell, IMetaStruct midayStruct, IUpdate theUpdate) {
        SortedValuesMap fieldMaps = theUpdate.getFieldMaps();
        Map<String, Object> primaryKeyMap = new HashMap<String, Object>();
        // Each position in fieldMaps holds a list of field mappings that share one value, so every
        // mapping in every list is checked for the primary-key flag.
        for (int j = 0; j < fieldMaps.size(); j++) {
            List sameValueFields = (List) fieldMaps.get(j);
            if (CollectionUtils.isNotEmpty(sameValueFields)) {
                Iterator iter2 = sameValueFields.iterator();
                while (iter2.hasNext()) {
                    FieldMap updateField = (FieldMap) iter2.next();
                    if (updateField.isPrimaryKey()) {
                        String cellStr = updateField.getUpdateValue();
                        if (cellStr.startsWith("=")) {
                            cellStr = new String(cellStr.substring(1, cellStr
                                    .length()));
                        }
                        ICell tarCell = searcheCell(sheet, cellStr, cell);
                        if (tarCell != null) {
                            primaryKeyMap.put(updateField.getField().getName(),
                                    tarCell.getValue());
                        }
                    }
                }
            }
        }
        return primaryKeyMap;
    }

    /**
     * Borrows a pooled connection keyed by the header's target volume and the update's connection
     * name, and returns without running anything when that key is blank. A query's result is not
     * read, so for queries only whether the call throws matters. The connection is closed in
     * finally and any failure is rethrown to the caller.
     */
    private static void execute(Header header, DBUpdate update, String sql,
            boolean isQuery) throws Exception {
        String connName = update.getConnInfo().getName();
        String connPoolKey = DBConnPoolManager.generateBusinessPoolKey(
                header.getTargetVolume(), connName);
        if (StringUtils.isBlank(connPoolKey)) {
            return;
        }
        DNJDBCConnector conn = null;
        try {
            conn = (DNJDBCConnector) DBConnPoolManager.getInstance()
                    .getConnection(connPoolKey);
            if (isQuery) {
                conn.execQuerySql(sql);
            } else {
                conn.execSql(sql);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }
    
    /**
     * Returns null when no cache object exists for the id in the header's volume, which every
     * caller turns into either an error or a fallback.
     */
    private static IMetaStruct findMidayStruct(Header header,String cacheId){
        ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
        ErCache erCache = (ErCache) cacheMgr.getCacheObject(cacheId);
        if (erCache == null) {
            return null;
        }
        return erCache.getMetaStruct(1, false);
    }

    /**
     * Starts a workflow process for the button cell named in the request and writes the new
     * process instance id back into the business table. The id goes into the rows selected by the
     * button's primary-key cells.
     */
    public static WorkFlowResponse startWorkFlow(Header header,
            WorkFlowRequest request) throws Exception {
        WorkFlowResponse response = new WorkFlowResponse();
        String cellName = request.getCellName();

        if (StringUtils.isBlank(cellName)) {
            response.getError().fillErrorInfo(3,
                    "未传入单元格名称");
            response.setErroMsg("未传入单元格名称");
            return response;
        }

        IMetaStruct midayStruct = findMidayStruct(header, String.valueOf(request.getCacheID()));
        if (midayStruct == null) {
            response.getError().fillErrorInfo(3,
                    "未找到中间结构缓存对象");
            response.setErroMsg("未找到中间结构缓存对象");
            return response;
        }

        // The cell name must have the form "sheet!cell"; without "!" there is no key[1] and the
        // split result cannot be indexed.
        String[] key = cellName.split("!");
        String sheetName = key[0];
        CellIndex cellIndex = new CellIndexImpl(key[1]);

        ISheet sheet = midayStruct.getSheet(sheetName);
        ICell cell = sheet.getCell(cellIndex.name());
        // A cell without a write editor, or a button without workflow settings, ends the call with
        // a response whose error is left unfilled.
        if(null == cell
                || null == cell.getWrite()
                || null == cell.getWrite().getGeneral()
                || null == cell.getWrite().getGeneral().getEditor()){
            return response;
        }
        ButtonEditorImpl button  = (ButtonEditorImpl)cell.getWrite().getGeneral().getEditor();
        if(null == button.getWorkFlow()){
            return response;
        }
        // The workflow's business-key source names the update rule in the format getUpdate
        // matches, such as "Main!B5-save".
        IUpdate theUpdate  = getUpdate(midayStruct,(button.getWorkFlow().getBusinessKeySrc()));
        request.getParams();
        if (theUpdate == null){
            response.getError().fillErrorInfo(3,
                    "未找到业务规则");
            response.setErroMsg("未找到业务规则");
            return response;
        }

        // Only a database-table update rule can start a process. Any other update type returns the
        // response without starting anything.
        if(theUpdate instanceof DBTableUpdate){
            Map<String, Object> primaryMap = buildPrimaryMap(sheet,cell,midayStruct,theUpdate);
            Set<Map.Entry<String,Object>> set = primaryMap.entrySet();
            StringBuffer businessKey = new StringBuffer();
            boolean flag = false;
            String tableName = ((DBTableUpdate)theUpdate).getTableName();
            StringBuffer whereSql = new StringBuffer ();
            // Builds the business key and the WHERE clause in the same pass over the primary-key
            // map. For example, entries ID=7 and CODE=A'1 with separator "_" give the key "7_A'1"
            // and the clause " ID=7 AND  CODE='A''1'", in whatever order the map yields them.
            for (Iterator<Map.Entry<String,Object>> it = set.iterator(); it.hasNext();) {
                Map.Entry<String,Object> entry = it.next();
                if(flag){
                    businessKey.append(button.getWorkFlow().getBusinessKeySplit());
                    whereSql.append(" AND ");
                }else{
                    flag = true;
                }
                whereSql.append(" ").append(entry.getKey()).append("=").append(toSqlLiteral(entry.getValue()));
                // A null key value adds nothing to the business key, but for any entry after the
                // first the separator has already been appended.
                if(entry.getValue()!=null){
                    businessKey.append(entry.getValue());
                }
            }

            String userId = request.getUserId();
            String tenantId = request.getTenantId();
            ScriptEngineImpl engine = WorkFlowOperation.buildEngine(header,
                    midayStruct, sheetName);

            String workFlowName = button.getWorkFlow().getWorkFlowName();
            String workFlowTitle = button.getWorkFlow().getWorkFlowAlias();
            // The title and description are evaluated only when they contain "=". Plain text
            // passes through unchanged.
            workFlowTitle = WorkFlowOperation.formulaOpt(engine, sheet, cell,
                    workFlowTitle, true);

            String workFlowParams = "";
            // The workflow id comes from a lookup by name and is null when nothing matches; it is
            // still passed to ModelController.start.
            String workFlowId = getWorkFlowId(header, workFlowName);
            String businessDescription = button.getWorkFlow().getBusinessDescription();
            businessDescription = WorkFlowOperation.formulaOpt(engine, sheet,
                    cell, businessDescription, true);
            // Produces "name=value;name=value" from the enabled parameters. Calculated values are
            // evaluated even without a leading "=", and a blank value leaves just "name=". The
            // global variables from ResourceOperation are appended only inside this branch, so
            // without parameters none of them are sent.
            if(null != button.getWorkFlow().getParameters()){
                StringBuffer buffParams = new StringBuffer();
                for(Iterator iterator = button.getWorkFlow().getParameters().iterator();iterator.hasNext();){
                    LinkParam parameter = (LinkParam)iterator.next();
                    if(null == parameter){
                        continue;
                    }
                    if(!parameter.isEnable()){
                        continue;
                    }
                    if(buffParams.length()>0){
                        buffParams.append(";");
                    }
                    buffParams.append(parameter.getName()).append("=");
                    if(StringUtils.isNotBlank(parameter.getValue())){
                        if(parameter.isCalculated()){
                            String value = WorkFlowOperation.formulaOpt(
                                    engine, sheet, cell,
                                    parameter.getValue(), false);
                            if (StringUtils.isNotBlank(value)) {
                                buffParams.append(value);
                            }
                        }else{
                            buffParams.append(parameter.getValue());
                        }
                    }
                }
                List<DNVariant> listVars = ResourceOperation.getVars(header, true);
                if(null != listVars){
                    for(int i =0;i<listVars.size();i++){
                        DNVariant var = listVars.get(i);
                        if(null == var){
                            continue;
                        }
                        // The separator is added before the name check, so a variable with a blank
                        // name contributes only ";".
                        if(buffParams.length() > 0){
                            buffParams.append(";");
                        }
                        if(StringUtils.isNotBlank(var.getName())){
                            buffParams.append(var.getName()).append("=");
                            String value = var.getValue();
                            if (StringUtils.isNotBlank(value)) {
                                buffParams.append(value);
                            }
                        }
                    }
                }
                workFlowParams = buffParams.toString();
            }
            // The description is always appended last. For example, "a=1;b=2" becomes
            // "a=1;b=2;BUSINESS_DESCRIPTION_=desc", and an empty parameter string becomes just
            // "BUSINESS_DESCRIPTION_=desc".
            if (StringUtils.isNotBlank(workFlowParams)) {
                workFlowParams += ";";

            }
            workFlowParams += "BUSINESS_DESCRIPTION_=" + businessDescription;

            // 校验业务表是否包含 DN_WORKFLOW_ID 字段
            try {
                // The WHERE 1=2 condition returns no rows, so this query only shows whether the
                // column exists. Any exception, including one from getting a connection, is
                // reported as the missing-column error.
                String checkSql = "SELECT DN_WORKFLOW_ID FROM " + tableName
                        + " WHERE 1=2";
                execute(header, (DBUpdate) theUpdate, checkSql, true);
            } catch (Exception e) {
                response.getError().fillErrorInfo(3,
                        "业务表中缺少流程的必要字段:DN_WORKFLOW_ID！");
                response.setErroMsg("业务表中缺少流程的必要字段:DN_WORKFLOW_ID！");
                return response;
            }
            String bKey = businessKey.toString();
            // A blank key means no primary-key cell had a non-null value, which is treated as
            // unsaved business data. This check runs only after the column check.
            if(StringUtils.isBlank(bKey)){
                response.getError().fillErrorInfo(3,
                        "业务数据还未保存，请先保存后再启动流程！");
                response.setErroMsg("业务数据还未保存，请先保存后再启动流程！");
                return response;
            }
            String processInstanceId = ModelController.start(
                    workFlowId, bKey, workFlowTitle,
                    userId, workFlowParams,
                    header, tenantId);
            // A blank instance id is treated as a failed start, and nothing is written to the
            // table.
            if (!StringUtils.isNotBlank(processInstanceId)) {
                response.getError().fillErrorInfo(3,
                        "发起流程失败");
                response.setErroMsg("发起流程失败");
                return response;
            }
            // The WHERE clause reuses the literals from toSqlLiteral, and the instance id is
            // placed between single quotes as it is.
            String sql = "UPDATE " + tableName + " SET DN_WORKFLOW_ID = '"
                    + processInstanceId+"' WHERE "+whereSql.toString();
            try {
                execute(header, (DBUpdate) theUpdate, sql, false);
            } catch (Exception e) {
                e.printStackTrace();
                response.getError().fillErrorInfo(3,
                        "流程实例ID存储到业务表失败");
                response.setErroMsg("流程实例ID存储到业务表失败");
                return response;
            }
        }
        return response;
    }

    /**
     * Renders a value as an SQL literal. Null becomes the bare word null and numbers use their
     * toString. Text that looks like a decimal number, such as "-12.5", is left unquoted. Any
     * other text is single-quoted with embedded quotes doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String toSqlLiteral(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        String str = value.toString();
        if (str.matches("-?\\d+(\\.\\d+)?")) {
            return str;
        }
        return "'" + StringUtils.replace(str, "'", "''") + "'";
    }

    /**
     * Looks up the workflow object by its trimmed name and returns the id of the first item found.
     * A blank name, an empty result or any exception, after its stack trace is printed, yields
     * null.
     */
    private static String getWorkFlowId(Header header, String workFlowName) {
        if (StringUtils.isNotBlank(workFlowName)) {
            SelectDNObjectsResponse resp = null;
            SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();
            // 流程对象类型
            selectReq.setDnObjectType(Const.ID_FILEPROPERTY);
            selectReq.setName(workFlowName.trim());
            try {
                DNService dnService = new DNService();
                resp = dnService.selectDNObjects(header, selectReq);

                if (null == resp || null == resp.getItems()
                        || resp.getItems().length <= 0) {
                    return null;
                }
                return resp.getItems()[0].getId();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the task variables for the button cell named "sheet!cell". Unlike startWorkFlow,
     * every named parameter is included whether it is enabled or not. Non-blank calculated values
     * are evaluated without needing "=". Global variables are put afterwards, so one with the same
     * name replaces a parameter, and blank global values become "". Returns null when the editor
     * is not a button or has no workflow parameters.
     */
    public static Map<String, String> buildVarient(Header header,ScriptEngineImpl engine,IMetaStruct midayStruct, String cellName) {
        String[] key = cellName.split("!");
        String sheetName = key[0];
        ISheet sheet = midayStruct.getSheet(sheetName);
        CellIndex cellIndex = new CellIndexImpl(key[1]);
        ICell cell = sheet.getCell(cellIndex.name());
        IEditor editor = cell.getWrite().getGeneral().getEditor();
        Map<String, String> variables = null;
        if (editor instanceof IButtonEditor) {
            EditorWorkFlow workFlow = ((IButtonEditor) editor).getWorkFlow();
            if (workFlow != null && null != workFlow.getParameters()) {
                variables = new HashMap<String, String>();
                for(Iterator iterator = workFlow.getParameters().iterator();iterator.hasNext();){
                    LinkParam parameter = (LinkParam)iterator.next();
                    if(null == parameter){
                        continue;
                    }
                    if(StringUtils.isBlank(parameter.getName())){
                        continue;
                    }
                    String value = parameter.getValue();
                    if(StringUtils.isNotBlank(value) && parameter.isCalculated()){
                        value = WorkFlowOperation.formulaOpt(engine, sheet, cell, value, false);
                    }
                    variables.put(parameter.getName(), value);
                }
                List<DNVariant> listVars = ResourceOperation.getVars(header, true);
                if(null != listVars){
                    for(int i =0;i<listVars.size();i++){
                        DNVariant var = listVars.get(i);
                        if(null == var){
                            continue;
                        }
                        String value = var.getValue();
                        if (StringUtils.isBlank(value)) {
                            value = "";
                        }
                        variables.put(var.getName() ,value);
                    }
                }
                return variables;
            }
        }
        return null;
    }

    /**
     * Claims a task for the request's user. A missing cached structure returns a response with no
     * error filled in. When the request has no task id, the structure's "任务ID" parameter is used,
     * and both ids must be non-blank before the claim is made.
     */
    public static WorkFlowResponse claimWorkflowTask(Header header, WorkFlowRequest request) throws Exception {
        WorkFlowResponse response = new WorkFlowResponse();

        IMetaStruct midayStruct = findMidayStruct(header, String.valueOf(request.getCacheID()));
        if (null == midayStruct) {
            return response;
        }
        String userId = request.getUserId();
        String taskId = request.getTaskId();
        if (StringUtils.isBlank(taskId)) {
            taskId = midayStruct.getParamValue("任务ID");
        }
        if(StringUtils.isNotBlank(taskId)&& StringUtils.isNotBlank(userId)){
            activte.claim(taskId, userId);
        }else{
            response.getError().fillErrorInfo(3,
                    "签收失败,查询不到对应任务ID或用户ID");
            response.setErroMsg("签收失败,查询不到对应任务ID或用户ID");
            return response;
        }
        return response;
    }
    
    /**
     * Completes a task with variables built from the button cell's workflow parameters. A blank
     * task id falls back to the structure's "任务ID" parameter, and an exception from the engine is
     * returned as its message instead of being thrown.
     */
    public static WorkFlowResponse completeWorkflowTask(Header header,WorkFlowRequest request)throws Exception{
        WorkFlowResponse response = new WorkFlowResponse();
        
        String cellName = request.getCellName();

        if (StringUtils.isBlank(cellName)) {
            response.getError().fillErrorInfo(3,
                    "未传入单元格名称");
            response.setErroMsg("未传入单元格名称");
            return response;
        }

        IMetaStruct midayStruct = findMidayStruct(header, String.valueOf(request.getCacheID()));
        if (midayStruct == null) {
            response.getError().fillErrorInfo(3,
                    "未找到中间结构缓存对象");
            response.setErroMsg("未找到中间结构缓存对象");
            return response;
        }
        String taskId = null;
        String[] key = cellName.split("!");
        String sheetName = key[0];
        // The engine is needed because buildVarient evaluates calculated parameters, so it is
        // built before the task id is checked.
        ScriptEngineImpl engine = WorkFlowOperation.buildEngine(header,
                midayStruct, sheetName);
        
        taskId = request.getTaskId();
        if (StringUtils.isBlank(taskId)) {
            taskId = midayStruct.getParamValue("任务ID");
        }
        Map<String, String> varient = WorkFlowOperation.buildVarient(header,
                engine, midayStruct, request.getCellName());   
        if (varient == null) {
            response.getError().fillErrorInfo(3,
                    "提交任务失败,未找到流程参数");
            response.setErroMsg("提交任务失败,未找到流程参数");
            return response;
        }
        // The handler entry copies the "用户ID" variable; when no such variable exists, "任务处理人" is
        // set to null.
        String userId = varient.get("用户ID");
        varient.put("任务处理人", userId);
        if(StringUtils.isNotBlank(taskId)){
            try{
                activte.complete(taskId, varient);
            }catch(Exception e){
                response.getError().fillErrorInfo(3,
                        e.getMessage());
                response.setErroMsg(e.getMessage());
                return response;
            }
        }else{
            response.getError().fillErrorInfo(3,
                    "提交任务失败,查询不到对应任务ID");
            response.setErroMsg("提交任务失败,查询不到对应任务ID");
            return response;
        }
        
        return response;
    }

	/**
	 * Needs at least one of the property id or name, and passes both to the internal-variable
	 * search. On failure the error info carries the exception message, while erroMsg holds only
	 * the general text.
	 */
	public static WorkFlowResponse getInternalVariable(Header header,
			GetWorkFlowVariableRequest request) throws Exception {
        WorkFlowResponse response = new WorkFlowResponse();
        String filePropertyId = request.getFilePropertyId();
        String filePropertyName = request.getFilePropertyName();
        if(StringUtils.isBlank(filePropertyName)
        		&&StringUtils.isBlank(filePropertyId)){
            response.getError().fillErrorInfo(3,
                    "获取内部变量失败：查询条件为空");
            response.setErroMsg("获取内部变量失败：查询条件为空");
            return response;
        }
        try{
			DNParameter[] extraParas = ModelController.searchInternalVariable(filePropertyId,filePropertyName,header);
			response.setExtraParas(extraParas);
        }catch(Exception e){
        	e.printStackTrace();
            response.getError().fillErrorInfo(3,
                    "获取内部变量失败：" +e.getMessage());
            response.setErroMsg("获取内部变量失败");
            return response;
        }
        
		return response;
	}
	/**
	 * Here a missing cached structure is not an error; it only removes the "任务ID" fallback.
	 * Exceptions from unclaim are not caught and reach the caller.
	 */
	public static WorkFlowResponse unClaimWorkFlow(Header header,
			WorkFlowRequest request) throws Exception {
        WorkFlowResponse response = new WorkFlowResponse();
        IMetaStruct midayStruct = findMidayStruct(header, String.valueOf(request.getCacheID()));
        String taskId = request.getTaskId();
        if (StringUtils.isBlank(taskId) && midayStruct != null) {
            taskId = midayStruct.getParamValue("任务ID");
        }   
        if(StringUtils.isBlank(taskId)){
            response.getError().fillErrorInfo(3,
                    "反签收失败：任务ID不能为空");
            response.setErroMsg("反签收失败：任务ID不能为空");
            return response;
        }
		activte.unclaim(taskId);
		return response;
	}
}
