/*
 * Publishes a custom fill-in report: it reads a template stored as an XML property file, derives a
 * database table from the report parameters and from the cells that carry write settings, creates
 * or updates that table and a business data view over it, then rewrites the template into a
 * writable report saved as a separate hte file. publish drives the flow, and the private helpers
 * build the table, the view, the fact and dictionary adapters, the cell formulas and one DBUpdate
 * write task, all using the header given at construction. The file's parameter string is written
 * back after the view is made and again after the report is saved.
 */
package com.valrerio.dnserver;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.data.DataAdapter;
import com.valrerio.data.DataMgr;
import com.valrerio.data.DataPlug;
import com.valrerio.data.DataSocket;
import com.valrerio.data.Field;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.data.parameter.ParamScheme;
import com.valrerio.data.parameter.Parameter;
import com.valrerio.data.parameter.ParameterImpl;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.engine.ErEngineImpl;
import com.valrerio.excel.model.Book;
import com.valrerio.excel.model.BookImpl;
import com.valrerio.excel.model.cell.Cell;
import com.valrerio.excel.model.cell.NavCustomOption;
import com.valrerio.excel.model.cell.NavOption;
import com.valrerio.excel.model.cell.Navigation;
import com.valrerio.excel.model.cell.SlaveCell;
import com.valrerio.excel.model.param.AbstParam;
import com.valrerio.excel.model.param.DsParamSrc;
import com.valrerio.excel.model.param.ListParam;
import com.valrerio.excel.model.param.ParamMgr;
import com.valrerio.excel.model.param.ParamSrc;
import com.valrerio.excel.model.sheet.PropExpObj;
import com.valrerio.excel.model.sheet.Row;
import com.valrerio.excel.model.sheet.Sheet;
import com.valrerio.excel.model.write.DBUpdate;
import com.valrerio.excel.model.write.FieldMap;
import com.valrerio.excel.model.write.General;
import com.valrerio.excel.model.write.Write;
import com.valrerio.excel.model.write.editor.AbstDataEditor;
import com.valrerio.excel.model.write.editor.ButtonEditor;
import com.valrerio.excel.model.write.editor.Editor;
import com.valrerio.excel.model.write.editor.FileEditor;
import com.valrerio.excel.model.write.editor.SeqEditor;
import com.valrerio.excel.model.write.editor.TableEditor;
import com.valrerio.excel.model.write.editor.TreeEditor;
import com.valrerio.excel.model.write.linkage.Linkage;
import com.valrerio.excel.model.write.rule.DataRule;
import com.valrerio.excel.model.write.rule.StringDataRule;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.PublishResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.storager.FileOperation;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.knowledge.storager.FileTypeNameUtil;
import com.valrerio.util.DNUtil;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import com.valrerio.knowledge.Const;

/**
 * @ClassName: CustomFillOperation
 * @Description: 自定义填报处理类
 */
public class CustomFillOperation {
    /**
     * Carries the auth id and the target volume; every service call, volume lookup and permission
     * check in this class uses it.
     */
    private Header header;

    /**
     * Name of the template property file that queryFile looks up; its content and its parameter
     * string drive the whole publish.
     */
    private String fileName;

    /**
     * Preferred database table name; when non-blank it takes precedence over the customTableName
     * entry in the file's parameters.
     */
    private String tableName;

    /**
     * When 1, publish skips creating the table and the view and reuses the bdvName already stored
     * in the parameters, so only the report is regenerated; any other value rebuilds table and
     * view.
     */
    private int mode;

    /**
     * Read by isTableExists: when false, an existing table that already holds rows stops the
     * publish instead of being dropped and recreated.
     */
    private boolean clearData;

    /**
     * Optional extra settings; only the ignoreAdapterParamMapError key is read, in createDataMgr,
     * and a null map counts as that flag being false.
     */
    private Map<String, Object> publishParams;

    /**
     * Stores the arguments as given; nothing is validated until publish runs.
     */
    public CustomFillOperation(Header header, String fileName, String tableName, int mode, boolean clearData, Map<String, Object> publishParams) {
        this.header = header;
        this.fileName = fileName;
        this.tableName = tableName;
        this.mode = mode;
        this.clearData = clearData;
        this.publishParams = publishParams;
    }


    /**
     * @Title: readCustomBook
     * @Description: 读入自定义填报外域模板
     * @return Book
     * @throws Exception
     */
    private Book readCustomBook(FileProperty file) throws Exception {
        Document doc = null;

        // External general and parameter entities are switched off before any read, so the parser
        // does not fetch or expand them while reading the template.
        SAXReader reader = new SAXReader();
        // 禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The first read uses the parser's default encoding; if it fails with a DocumentException
        // the same bytes are parsed again with UTF-8 set, and a second failure propagates to
        // publish.
        try {
            doc = reader.read(new ByteArrayInputStream(file.getContent()
                    .getContentData()));
        } catch (DocumentException e) {
            reader.setEncoding("UTF-8");
            doc = reader.read(new ByteArrayInputStream(file.getContent()
                    .getContentData()));
        }

        Book book = new BookImpl();
        ErEngine engine = new ErEngineImpl();
        book.setEngine(engine);
        // Errors while building the model from the root element are printed and swallowed, so the
        // caller receives the book in whatever state reading left it and continues with it.
        try {
            book.read(doc.getRootElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * @Title:publish
     * @Description:发布外域报表
     * @return
     * @throws Exception
     */
    public PublishResponse publish() throws Exception {
        // Validation failures before saving are reported through the response with sucess false
        // and a message rather than thrown; exceptions from service calls, parsing and table
        // creation still escape to the caller.
        PublishResponse response = new PublishResponse();
        // A non-null result from checkAuthId is treated as an invalid auth id and ends the
        // publish.
        BaseResponse checkRes = DNUtil.checkAuthId(SelectDNObjectsResponse.class,header);
        if(checkRes!=null){
            response.setSucess(false);
            response.setErrormsg("authId无效!");
            return response;
        }
        // 获取报表属性文件
        FileProperty file = queryFile(fileName);
        // queryFile returns null when no property file has this name, which is reported rather
        // than thrown.
        if (file == null) {
            response.setSucess(false);
            response.setErrormsg("找不到报表属性文件");
            return response;
        }

        // The parameter string holds key=value pairs separated by semicolons; when it is blank the
        // template is rejected by the final else branch and nothing is created.
        String paramString = file.getParamsString();
        String customTableName = tableName;
        String bdvName = "";
        String hteName = "";
        String connectionInfoId = "";
        Map map = null;
        if (StringUtils.isNotBlank(paramString)) {
            map = SystemOperation.strToMap(paramString, ";", "=");
            // ExcelReportMode, when present, must be exactly 21; an absent key is accepted.
            if (map.get("ExcelReportMode") != null
                    && !"21".equals(map.get("ExcelReportMode"))) {
                response.setSucess(false);
                response.setErrormsg("报表类型不正确");
                return response;
            }
            // Table name precedence: the constructor's tableName if non-blank, otherwise the
            // file's customTableName, otherwise the publish fails.
            if (map.get("customTableName") != null
                    && StringUtils.isBlank(customTableName)) {
                customTableName = (String) map.get("customTableName");
            } else if (StringUtils.isBlank(customTableName)) {
                response.setSucess(false);
                response.setErrormsg("数据库表名未定义");
                return response;
            }
            // The chosen name is checked here before it is concatenated into the CREATE, DROP and
            // SELECT statements built later.
            if (!this.isLetterDigitOrChinese(customTableName)) {
                response.setSucess(false);
                response.setErrormsg("数据库表名只能包含字母、数字、下划线");
                return response;
            }
            // bdvName, hteName and conName are optional and default to empty strings; an empty
            // bdvName makes createView create a new view and an empty hteName makes saveBook
            // create a new report.
            if (map.get("bdvName") != null) {
                bdvName = (String) map.get("bdvName");
            }
            if (map.get("hteName") != null) {
                hteName = (String) map.get("hteName");
            }
            if (map.get("conName") != null) {
                connectionInfoId = (String) map.get("conName");
            }
            // 权限校验
            String[] priArr = this.privilegeInspection(header);
            if (Boolean.parseBoolean(priArr[0])) {
                response.setSucess(false);
                response.setErrormsg(priArr[1]);
                return response;
            }
            // 读取自定义模板内容
            Book customBook = this.readCustomBook(file);
            // Only the first sheet is read; cells is a list of rows, each row a list of cells that
            // may contain nulls.
            Sheet sheet = customBook.getSheet(0); // 自定义填报影射模板只有一个Sheet
            List cells = sheet.getCells();

            Cell cell = null;
            // fields becomes the table columns, the view columns and the fact adapter fields;
            // primaryFields becomes the table key. Parameters are processed first, so parameter
            // columns come before cell columns.
            List<DNFieldDef> fields = new ArrayList(); // 建表及bdv
            List<DNFieldDef> primaryFields = new ArrayList(); // 主建
            DNFieldDef def = null;
            // 报表参数处理
            ParamMgr pm = customBook.getResourceMgr().getParamMgr();
            // Each entry maps a parameter column to =@NAME and is marked primary, so it serves
            // both as a view filter in createView and as a key in the write task.
            List<FieldMap> paramsFieldMaps = new ArrayList(); // 报表参数作为bdv的where
            // 条件及写任务更新条件
            FieldMap paramsFieldMap = null;
            Field field = null;
            List<Parameter> adapterParams = null;
            List params = pm.getParams();
            if (pm != null && params != null && params.size() > 0) {
                AbstParam param = null;
                adapterParams = new ArrayList();
                ParameterImpl adapterParam = null;
                for (int i = 0; i < params.size(); i++) { // 表结构字段
                    param = (AbstParam) params.get(i);
                    // A list parameter whose items come from a data source with a code field gets
                    // a dictionary adapter for that source, and the item source is renamed to the
                    // name addDicAdapter returns; a blank result keeps the old name.
                    if(param instanceof ListParam){
                        ListParam treeParam = (ListParam) params.get(i);
                        ParamSrc paramSrc = treeParam.getItemsSrc();
                        if(paramSrc!=null&&StringUtils.isNotEmpty(paramSrc.getCodeField())){
                            DsParamSrc dsParamSrc = (DsParamSrc)paramSrc;
                            BookImpl book = (BookImpl) customBook;
                            DataMgr dataMgr = book.getDataMgr();
                            if(dataMgr == null){
                                dataMgr = new DataMgr();
                            }
                            List adapters = dataMgr.getAdapters();
                            if(adapters==null){
                                adapters = new ArrayList();
                                dataMgr.setAdapters(adapters);
                            }
                            String res = addDicAdapter(adapters, dsParamSrc.getDsName(),
                                    dsParamSrc.getFields(),params);
                            if(StringUtils.isNotBlank(res)){
                                dsParamSrc.setDsName(res);
                            }
                        }
                    }
                    // The write field name, when set, replaces the parameter name as the column
                    // name; either way it is uppercased, so dept and DEPT give the same column
                    // DEPT.
                    String paramName = param.getName();
                    if (StringUtils.isNotBlank(param.getWriteFieldName()))
                        paramName = param.getWriteFieldName();
                    int defLength = 0;
                    int fieldType = param.getType();

                    paramName = paramName.toUpperCase();
                    if (!StringUtils.isBlank(paramName)) {

                        // 处理字段添加参数a和参数A重复的问题
                        boolean isRepetition = false;
                        // The duplicate check looks only at columns gathered so far; a repeated
                        // name still gets its filter map and adapter parameter below, only the
                        // column and key definitions are skipped.
                        for (int x = 0; x < fields.size(); x++) {
                            if (fields.get(x).getFieldName().equals(paramName)) {
                                isRepetition = true;
                                break;
                            }
                        }
                        if (!isRepetition) {
                            // 增加varchar时长度
                            defLength = param.getMaxlength();
                            fieldType = this.paramEnum2General(fieldType);
                            def = new DNFieldDef(paramName, fieldType, param
                                    .getName(), null, true, defLength);
                            fields.add(def);
                            // 参数全转为大写
                            def = new DNFieldDef(paramName, fieldType, param.getName()
                                    .toUpperCase(), null, true, defLength);
                            primaryFields.add(def);
                        }

                        // 参数做bdv的条件
                        paramsFieldMap = new FieldMap();
                        field = new Field();
                        field.setName(paramName);
                        field.setAggType(0);
                        field.setType(1);
                        field.setAutoIncrease(false);
                        field.setGrouped(false);
                        field.setSort(0);
                        paramsFieldMap.setField(field);
                        paramsFieldMap.setUpdateValue("=" + "@" + param.getName().toUpperCase());// 表的字段和adapter的参数名都转换为大写
                        paramsFieldMap.setAutoIncrease(false);
                        paramsFieldMap.setPrimaryKey(true);
                        paramsFieldMaps.add(paramsFieldMap);

                        // 添加到报表数据源配置的参数中
                        adapterParam = new ParameterImpl();
                        adapterParam.setCalculated(true);
                        adapterParam.setDefaultValue("@" + param.getName());
                        adapterParam.setEnable(true);
                        adapterParam.setName(param.getName());
                        adapterParam.setType(0);
                        adapterParam.setValue("");
                        adapterParams.add(adapterParam);
                    }

                }
            }

            // Second pass over the sheet: each cell with a write setting contributes a column,
            // except cells with a ButtonEditor and cells without a field name.
            for (int i = 0; i < cells.size(); i++) {
                List row = (List) cells.get(i);
                if (row != null) {
                    for (int j = 0; j < row.size(); j++) {
                        cell = (Cell) row.get(j);
                        if (cell != null){
                            Write write = cell.getWrite();
                            if (write != null) {// 有写属性
                                General general = write.getGeneral();
                                // A cell whose execution failed aborts the publish with the cell's
                                // name in the message, even when it has no General section.
                                if(cell.isExeFailed()){
                                    response.setSucess(false);
                                    response.setErrormsg("单元格["+cell.index().name()+"]存在问题,请检查");
                                    return response;
                                }
                                if (general != null) {// 定义DBUpdate
                                    Editor editor = general.getEditor();
                                    // Cells whose editor is a ButtonEditor are skipped here and
                                    // again in createDBUpadte, so they never become columns or
                                    // write mappings.
                                    if(editor==null || !(editor instanceof ButtonEditor)){
                                        String fieldName = general.getName();
                                        String remark = general.getRemark();
                                        if (!StringUtils.isBlank(fieldName)) { // 不对没有字段名的单元格进行处理
                                            // 定义表结构
                                            fieldName = fieldName.toUpperCase();
                                            general.setName(fieldName);
                                            int fieldType = general.getDataType();
                                            int defLength = 0;
                                            List dataRules = general.getDataRules();
                                            // Only the first data rule is consulted; when it is a
                                            // StringDataRule its max length sets the column
                                            // length, with negatives clamped to 0. Any other rule
                                            // leaves the length at 0.
                                            if (dataRules != null && dataRules.size() > 0) {
                                                DataRule dataRule = (DataRule) dataRules
                                                        .get(0);
                                                if (dataRule instanceof StringDataRule) {
                                                    StringDataRule stringDataRule = (StringDataRule) dataRule;
                                                    // 校验长度
                                                    defLength = stringDataRule
                                                            .getMaxLength();
                                                    if (defLength < 0) {
                                                        defLength = 0;
                                                    }
                                                }
                                            }
                                            def = new DNFieldDef(fieldName, fieldType,
                                                    remark, null, defLength);
                                            // A primary-key cell is added to primaryFields
                                            // directly, without the duplicate check that fields
                                            // goes through below.
                                            if (general.isPrimeKey()) {
                                                def.setPrimaryField(true);
                                                primaryFields.add(new DNFieldDef(
                                                        fieldName, fieldType, remark,
                                                        null, defLength));
                                            }

                                            // 处理字段添加参数a和参数A重复的问题
                                            boolean isRepetition = false;
                                            // Only the first definition of a name is kept, so a
                                            // parameter column wins over a cell with the same
                                            // name, including that cell's type and length.
                                            for (int x = 0; x < fields.size(); x++) {
                                                if (fields.get(x).getFieldName()
                                                        .equals(fieldName)) {
                                                    isRepetition = true;
                                                    break;
                                                }
                                            }
                                            if (!isRepetition) {
                                                fields.add(def);
                                            }

                                        }
                                    }


                                }
                            }
                        }


                    }
                }

            }

            // bdoName starts as the stored bdvName, which is the only view name mode 1 has to work
            // with.
            String bdoName = bdvName;
            if (mode != 1) {
                // Table creation needs at least one column and one key column; with any parameters
                // present both lists are already non-empty.
                if (fields.size() <= 0) {
                    response.setSucess(false);
                    response.setErrormsg("未定义填报字段");
                    return response;
                }
                if (primaryFields == null || primaryFields.size() == 0) {
                    response.setSucess(false);
                    response.setErrormsg("未定义任何主键字段，创建数据库表失败!");
                    return response;
                }
                // createTable throws on connection, database-type, key-length or existing-data
                // problems, and those exceptions leave publish uncaught.
                this.createTable(customTableName, fields, primaryFields,
                        connectionInfoId);
            }

            if (mode != 1) {
                // createView updates the view named bdvName when it exists, otherwise creates one
                // with a generated name; the name is saved into the property file at once so later
                // failures still leave the link stored.
                bdoName = this.createView(customTableName, fields,
                        paramsFieldMaps, bdvName, file.getAlias(),
                        connectionInfoId);
                // 如果是新建的会生成bdo名称 更新元数据文件属性参数
                this.updateBdvName(bdoName, response, map, file, paramString);
            }

            // 填报报表模板设置
            if (StringUtils.isEmpty(bdoName)) {
                // Reached in mode 1 when no bdvName had been stored by an earlier publish.
                response.setSucess(false);
                response.setErrormsg("bdoName为空,仅重新生成报表失败");
                return response;
            }
            // The fact adapter is named after the table, with HAdapter_Fact as its parent, and
            // reads the view through its BdoDataSource; it takes the adapter parameters built
            // above and flag false skips the mapping check.
            DataAdapter adapter = this.createDataMgr(bdoName, fields,
                    customTableName, "HAdapter_Fact",
                    adapterParams,null,false);

            // The fact adapter is appended after any dictionary adapters already in the book's
            // list, and the list is attached to the book.
            BookImpl book = (BookImpl) customBook;
            DataMgr dataMgr = book.getDataMgr();
            if (dataMgr == null) {
                dataMgr = new DataMgr();
            }
            List adapters = dataMgr.getAdapters();
            if (adapters == null) {
                adapters = new ArrayList();
            }
            adapters.add(adapter);
            dataMgr.setAdapters(adapters);
            book.setDataMgr(dataMgr);

            // replaceCell turns cells into SELECT, GROUP and other formulas against the fact
            // adapter and may append further dictionary adapters to this list.
            replaceCell(cells, adapter.getName(), sheet, adapters, book,params);
            // The sheet's data quotation is the comma-joined names of the adapters present at this
            // point, e.g. two adapters give DEPT_DICT,ORDERS.
            StringBuffer quoTations = new StringBuffer(); // 数据引用
            for (int i = 0; i < adapters.size(); i++) {
                if (i != 0) {
                    quoTations.append(",");
                }
                DataAdapter adapter2 = (DataAdapter) adapters.get(i);
                quoTations.append(adapter2.getName());
            }
            sheet.setDataQuotation(quoTations.toString());

            // 生成写任务
            this.createDBUpadte(cells, paramsFieldMaps, adapter.getName(),
                    adapters, params);
            book.getFileInfo().setMode(1); // 改为填报模式
            // 保存新的报表模板,还原参数中的开关属性
            Set set = map.keySet();
            // Parameters for the saved report: the writable flag and mode 1 come first, then every
            // other key except the six publishing keys. For example
            // ExcelReportMode=21;customTableName=T1;color=red becomes
            // ReportWriteable=true;ExcelReportMode=1;color=red;.
            StringBuffer paramsStr = new StringBuffer("ReportWriteable=true;ExcelReportMode=1;");
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                if (!(key.equals("ReportWriteable")
                        || key.equals("ExcelReportMode")
                        || key.equals("customTableName")
                        || key.equals("bdvName")
                        || key.equals("hteName")
                        || key.equals("conName")
                )) {

                    String value = (String) map.get(key);
                    paramsStr.append(key).append("=").append(value).append(";");
                }

            }

            // saveBook replaces the report named hteName when one exists, otherwise creates a new
            // hte file with a generated name, and throws when the upload reports an error.
            CreateDNObjectResponse createResponse = this.saveBook(file, book,
                    paramsStr.toString(), hteName);
            // On success the report name and the template's version are stored as hteName and
            // lastPublishVersion, and updateBdvName writes the parameter string a second time so
            // the next publish reuses the same report.
            if(createResponse!=null&&createResponse.getError().getErrorType()==Const.ERRORTYPE_NOERROR){
                response.setSucess(true);
                response.setReportFileName(createResponse.getReturnObject().getName());
                map.remove("hteName");
                map.remove("lastPublishVersion");
                map.put("hteName", createResponse.getReturnObject().getName());
                map.put("lastPublishVersion", file.getVersion());
                this.updateBdvName(bdoName, response, map, file, paramString);
                return response;
            }else{
                response.setSucess(false);
                response.setErrormsg(createResponse.getError().getErrorInfo());
                return response;
            }

        } else {
            // Without a parameter string nothing has been created or changed at this point.
            response.setSucess(false);
            response.setErrormsg("自定义报表模板定义出错，无参数信息");
            return response;

        }
    }

    /**
     * @Title: updateBdvName
     * @Description: 更新元数据文件属性参数
     * @throws Exception
     */
    private void updateBdvName(String bdoName, PublishResponse response,
                               Map map, FileProperty file, String paramString) throws Exception {
        // 更新bdv名称
        response.setBdoFileName(bdoName);
        // The view name goes into both the response and the parameter map; the map is then
        // serialized as key=value; pairs and saved on the file property, replacing its whole
        // parameter string.
        map.remove("bdvName");
        map.put("bdvName", bdoName);
        // paramString is a local parameter here; the caller's string is unchanged and only the
        // file property receives the new value.
        paramString = mapToStr(map, ";", "=");
        // 更新属性文件
        file.setParamsString(paramString);
        // updateFileProperty throws when the service reports an error, which stops publish at that
        // point.
        this.updateFileProperty(header, file);
    }

    /**
     * @Title: queryFile
     * @Description: 查询文件属性
     * @param fileName
     * @return
     * @throws Exception
     */
    private FileProperty queryFile(String fileName) throws Exception {
        // Selects a file property by name and asks for its content as well, which readCustomBook
        // needs.
        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
        request.setDnObjectType(Const.ID_FILEPROPERTY);
        request.setName(fileName);
        request.setExtraParams(new DNParameter[] { new DNParameter(
                "needContent", "true") });

        SelectDNObjectsResponse response = DNServer.getService()
                .selectDNObjects(header, request);

        // A non-zero error id becomes an exception; a missing file is a null result, not an error.
        if (response.getError() != null
                && response.getError().getErrorId() != 0) {
            throw new Exception("获取报表文件出错，错误信息:"
                    + response.getError().getErrorInfo());
        }
        // Only the first match is used when several come back.
        FileProperty[] files = (FileProperty[]) response.getItems();
        if (files != null && files.length > 0) {
            return files[0];
        }
        return null;
    }

    /**
     * @Title: queryBusinessDataObject
     * @Description: 查询数据视图
     * @param header
     * @param bdoName
     * @return
     * @throws Exception
     */
    private BusinessDataObject queryBusinessDataObject(Header header,
                                                       String bdoName) throws Exception {
        // Looks up a business data object by name without content; callers treat a null result as
        // not found.
        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
        BusinessDataObject returnBdos = null;
        request.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
        request.setName(bdoName);

        SelectDNObjectsResponse response = DNServer.getService()
                .selectDNObjects(header, request);

        if (response.getError() != null
                && response.getError().getErrorId() != 0) {
            throw new Exception("获取报表文件出错，错误信息:"
                    + response.getError().getErrorInfo());
        }
        // The first match wins; an empty result gives null.
        BusinessDataObject[] bdos = (BusinessDataObject[]) response.getItems();
        if (bdos.length > 0) {
            returnBdos = bdos[0];
        }
        return returnBdos;
    }

    /**
     * @Title:createTable
     * @Description:创建数据库表
     * @param tableName
     *            表名
     * @param fields
     *            报表字段
     * @param primaryFields
     *            主键字段
     * @param connectionInfoId
     *            数据库连接信息ID
     * @return boolean 是否成功
     */
    private boolean createTable(String tableName, List fields,
                                List primaryFields, String connectionInfoId) throws Exception {
        // The connector is connected inside the try, so the finally block closes it on every path;
        // a failure while closing is only printed.
        DNJDBCConnector connector = new DNJDBCConnector();
        // 获取VO中数据库连接信息的ID
        String volumeName = header.getTargetVolume();

        Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);
        // An empty connection id falls back to the volume's defConnName setting; if that is empty
        // too the publish fails before any connection is made.
        if (StringUtils.isBlank(connectionInfoId)) {
            connectionInfoId = volume.fetchConfig("defConnName", "");
        }
        if (StringUtils.isBlank(connectionInfoId)) {
            throw new Exception("报表数据连接未设置...");
        }
        // 数据库连接信息
        ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(volumeName,
                connectionInfoId, "0");
        try {
            if (connectionInfo == null) {
                throw new Exception("无法获取连接对象...");
            } else {
                connector.connect(connectionInfo);
            }

            // 获取数据库类型
            String driver = connector.getDriver();
            // getDBType maps the driver name to 2, 4 or 6 for Oracle, SQL Server or MySQL;
            // anything else maps to 0 and is rejected here.
            int dbType = this.getDBType(driver);
            boolean flag = false;
            if(dbType == 2 || dbType == 6 || dbType == 4){
                flag = true;
            }
            if(!flag){
                throw new Exception("目前自定义填报功能只支持ORACLE、MYSQL、SQLSERVER数据库!");
            }
            // Key length is the sum of the key columns' lengths; for MySQL it is multiplied by
            // three and must not exceed 1000, e.g. keys of 100 and 250 give 1050 and are rejected,
            // while 100 and 200 give 900 and pass.
            int PK_Length = 0;
            for(int i=0;i<primaryFields.size();i++){
                DNFieldDef pk = (DNFieldDef)primaryFields.get(i);
                PK_Length += pk.getLength();
            }
            //MySQL数据库主键长度不能超过1000字节
            if(dbType == 6 && PK_Length*3 > 1000){
                throw new Exception("组合主键的长度之和不能超过 1000(长度之和*3)字节");
            }
            // The SQL builder is chosen by database type and produces the CREATE statement from
            // the column and key lists.
            ConstructSQLBaseAction action = ConstructSQLBaseActionProvider
                    .getInstance().getConstructSQLBaseAction(dbType);
            String createSQL = action.constructCreateCustomTableSql(fields,
                    primaryFields, tableName);
            // isTableExists throws when the table holds rows and clearData is false, so an
            // existing table with rows is dropped only when clearData is set; an empty or cleared
            // table is dropped and rebuilt with the new columns.
            boolean haveTable = isTableExists(tableName, connector);
            if (haveTable) {
                String truncateSQL = "drop table " + tableName;

                connector.execSql(truncateSQL);
            }
            connector.execSql(createSQL);
            // Column remarks are added after the table exists, one statement per field.
            this.createRemark(tableName, fields, connector, action);

            return true;
        } finally {
            if (connector != null) {
                try {
                    connector.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Title:createView
     * @Description:创建或更新视图
     * @param tableName
     *            表名
     * @param fields
     *            报表字段
     * @param paramsFieldMaps
     *            表字段映射
     * @param bdoName
     *            bdo名称
     * @param alias
     *            视图别名
     * @param connectionInfoId
     *            数据库连接信息ID
     * @return String 视图名
     */
    private String createView(String tableName, List<DNFieldDef> fields,
                              List<FieldMap> paramsFieldMaps, String bdoName, String alias,
                              String connectionInfoId) throws Exception {
        BusinessDataObject businessDataObject = null;
        // An existing view named bdoName is updated in place; when the name is empty or no such
        // view exists a new one is created.
        if (StringUtils.isNotEmpty(bdoName)) {
            // 获取原bdo视图
            businessDataObject = this.queryBusinessDataObject(header, bdoName);
        }
        String returnObjectName = "";
        if (businessDataObject == null) {
            // 创建视图
            CreateDNObjectRequest cdnorequest = new CreateDNObjectRequest();
            BusinessDataObject dnObject = new BusinessDataObject();
            SimpleDateFormat df = new SimpleDateFormat("ddHHmmssSSS");
            GregorianCalendar nowTime = new GregorianCalendar();
            int nowMonth = nowTime.get(Calendar.MONTH) + 1;
            StringBuffer selectSQL = new StringBuffer("select ");

            dnObject.setAlias(alias);
            // New view names are bdv_ plus the month number, an underscore and the day, hour,
            // minute, second and millisecond digits produced by ddHHmmssSSS.
            dnObject.setName("bdv_" + nowMonth + "_" + df.format(new Date()));
            dnObject.setMode(0);
            dnObject.setRefCount(0);
            dnObject.setUse(true);
            dnObject.setType(0);
            // The parent folder comes from selectCustomBdoParent: the configured customBdoParent
            // folder or the bdo root.
            dnObject.setParentId(this.selectCustomBdoParent(header));
            DataSourceDef[] dataSourceDefs = new DataSourceDef[1];
            DataSourceDef dsd = new DataSourceDef();
            dsd.setConnectionInfoId(connectionInfoId);
            // The definition is marked as manually edited and uses the given connection id,
            // possibly empty.
            dsd.setManuallyEdited(true);
            // 拼装视图的sql
            for (DNFieldDef dnfField : fields) {
                selectSQL.append("\r\n");
                selectSQL.append("\t");
                selectSQL.append(dnfField.getFieldName() + ",");
            }
            selectSQL.deleteCharAt(selectSQL.length() - 1);
            selectSQL.append("\r\n");
            selectSQL.append("from " + tableName);

            // 拼装where
            for (int i = 0; i < paramsFieldMaps.size(); i++) {
                FieldMap paramMap = paramsFieldMaps.get(i);
                String paramName = paramMap.getField().getName();
                String updateValue = paramMap.getUpdateValue();
                updateValue = new String(updateValue.substring(2, updateValue
                        .length()));
                if (StringUtils.isNotEmpty(paramName)) {
                    selectSQL.append("\r\n");
                    if (i == 0) {
                        selectSQL.append(" where " + paramName + " = '{"
                                + updateValue + "}'");
                    } else {
                        selectSQL.append(" and " + paramName + " = '{"
                                + updateValue + "}'");
                    }
                }

            }

            dsd.setSql(selectSQL.toString());
            dataSourceDefs[0] = dsd;
            dnObject.setDataSourceDefs(dataSourceDefs);
            cdnorequest.setObject(dnObject);

            // Creation errors throw; the name the server returns is the view name handed back to
            // publish.
            CreateDNObjectResponse cdnoResponse = DNServer.getService()
                    .createDNObject(header, cdnorequest);
            if (cdnoResponse.getError() != null
                    && cdnoResponse.getError().getErrorId() != 0) {
                throw new Exception("自定义填报数据视图创建失败，错误信息:"
                        + cdnoResponse.getError().getErrorInfo());
            }
            returnObjectName = cdnoResponse.getReturnObject().getName();
        } else {
            // 基于已有的视图
            businessDataObject.setAlias(alias);
            // 拼装视图的sql
            StringBuffer selectSQL = new StringBuffer("select ");
            // The update path rebuilds the same SQL as the create path, so the stored view follows
            // the current columns and parameters.
            for (DNFieldDef dnfField : fields) {
                selectSQL.append("\r\n");
                selectSQL.append("\t");
                selectSQL.append(dnfField.getFieldName() + ",");
            }
            selectSQL.deleteCharAt(selectSQL.length() - 1);
            selectSQL.append("\r\n");
            selectSQL.append("from " + tableName);
            // 拼装where
            for (int i = 0; i < paramsFieldMaps.size(); i++) {
                FieldMap paramMap = paramsFieldMaps.get(i);
                String paramName = paramMap.getField().getName();
                String updateValue = paramMap.getUpdateValue();
                updateValue = new String(updateValue.substring(2, updateValue
                        .length()));
                if (StringUtils.isNotEmpty(paramName)) {
                    selectSQL.append("\r\n");
                    if (i == 0) {
                        selectSQL.append("where " + paramName + " = '{"
                                + updateValue + "}' ");
                    } else {
                        selectSQL.append("and " + paramName + " = '{"
                                + updateValue + "}' ");
                    }
                }
            }

            // Only the first data source definition receives the new SQL and connection; a view
            // without definitions is sent back with only its alias changed.
            if (businessDataObject.getDataSourceDefs() != null
                    && businessDataObject.getDataSourceDefs().length > 0) {
                businessDataObject.getDataSourceDefs()[0].setSql(selectSQL.toString());
                businessDataObject.getDataSourceDefs()[0].setConnectionInfoId(connectionInfoId);
            }
            // 更新VIEW
            UpdateDNObjectRequest udnoRequest = new UpdateDNObjectRequest();
            // The whole object is sent back as the update attributes, addressed by type and name.
            udnoRequest.setAttributes(businessDataObject);
            udnoRequest.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
            udnoRequest.setName(businessDataObject.getName());

            OperationResponse oResponse = DNServer.getService()
                    .updateDNObject(header, udnoRequest);

            if (oResponse.getError() != null
                    && oResponse.getError().getErrorId() != 0) {
                throw new Exception("自定义填报数据视图更新失败，错误信息:"
                        + oResponse.getError().getErrorInfo());
            }
            // 别名改变时同时更新属性文件的别名
            if (!businessDataObject.getAlias().equals(alias)) {
                FileProperty fileproperty = this.queryFile(bdoName);
                fileproperty.setAlias(alias);
                udnoRequest.setDnObjectType(Const.ID_FILEPROPERTY);
                udnoRequest.setAttributes(fileproperty);
                OperationResponse oResponses = DNServer.getService()
                        .updateDNObject(header, udnoRequest);
                if (oResponses.getError() != null
                        && oResponses.getError().getErrorId() != 0) {
                    throw new Exception("自定义填报数据视图更新失败，错误信息:"
                            + oResponses.getError().getErrorInfo());
                }
            }
            // The existing name is kept, so the property file's bdvName stays valid across
            // publishes.
            returnObjectName = businessDataObject.getName();
        }

        return returnObjectName;
    }

    /**
     * @Title: buildBook
     * @Description: 创建填报报表取数模板
     * @return Book
     */
    private Book buildBook(Book customBook) {
        return (Book) customBook.clone();
    }

    /**
     * @Title:createDataMgr
     * @Description:创建数据源及数据字典
     * @param bdoName
     *            数据视图名称
     * @param fields
     *            数据字段
     * @param adapterName
     *            适配器名称
     * @param parent
     *            隶属数据适配器还是数据字典
     * @param params
     *            适配器参数
     * @param reportParams
     *            报表参数
     * @param flag
     *            是否校验适配器参数与报表参数的映射
     * @return DataAdapter 生成的适配器
     */
    private DataAdapter createDataMgr(String bdoName,
                                      List<DNFieldDef> fields, String adapterName,
                                      String parent, List params,List reportParams,boolean flag) throws Exception {
        // 校验映射的适配器是否与报表参数有名称相同的参数
        if(flag && params!=null && params.size()>0){
            //获取发布时的参数设置
            boolean ignoreAdapterParamMapError = false;
            // The flag is read through string conversion and parseBoolean, so both Boolean.TRUE
            // and the text true in any letter case enable it.
            if(publishParams != null && publishParams.get("ignoreAdapterParamMapError")!=null){
                ignoreAdapterParamMapError = Boolean.parseBoolean(publishParams.get("ignoreAdapterParamMapError")+"");
            }
            // Each adapter parameter must share its name, case included, with some report
            // parameter. For example a dictionary view with parameters year and org used in a
            // report that only has year throws for org unless the ignore flag is set.
            for(int i=0;i<params.size();i++){
                ParameterImpl param = (ParameterImpl)params.get(i);
                if(param ==null){
                    continue;
                }
                // With no report parameters at all, every non-null adapter parameter fails the
                // check.
                if(reportParams == null || reportParams.size()<=0){
                    if(!ignoreAdapterParamMapError){
                        throw new Exception("【"+adapterName+"】的参数【" + param.getName() + "】映射不到同名的报表参数!");
                    }
                    continue;
                }
                // A match breaks out of the inner loop; reaching the last report parameter without
                // a match throws.
                for(int j=0;j<reportParams.size();j++){
                    AbstParam reportParam = (AbstParam) reportParams.get(j);
                    if(reportParam ==null){
                        continue;
                    }
                    if(param.getName().equals(reportParam.getName())){
                        break;
                    }else if(j == reportParams.size()-1 && !ignoreAdapterParamMapError){
                        throw new Exception("【"+adapterName+"】的参数【" + param.getName() + "】映射不到同名的报表参数!");
                    }

                }
            }
        }

        // The adapter reads the named business data object through a plug, socket and
        // BdoDataSource chain, marked writable and not ready.
        DataAdapter adapter = new DataAdapter();
        adapter.setParent(parent);
        DataPlug plug = new DataPlug();
        DataSocket socket = new DataSocket();
        BdoDataSource dataSource = new BdoDataSource();
        dataSource.setBdoName(bdoName);
        dataSource.setSocketName("");
        dataSource.setReady(false);
        dataSource.setWritable(true);

        // Parameters, when given, go into a single unnamed scheme; null leaves the adapter without
        // schemes.
        if (params != null) {
            ParamScheme scheme = new ParamScheme();
            scheme.setName("");
            scheme.setParams(params);
            List schems = new ArrayList();
            schems.add(scheme);
            adapter.setSchemes(schems);
        }

        socket.setDataSource(dataSource);
        plug.setSocket(socket);
        int fieldsLength = fields.size();
        com.valrerio.data.FieldMap fieldMap = null;
        DNFieldDef def = null;
        List<Field> fields2 = new ArrayList();
        Field field = null;
        // Each field definition becomes a Field with the column name as name and display name and
        // its type copied over; remark and length are not carried over.
        for (int i = 0; i < fieldsLength; i++) {
            def = fields.get(i);
            field = new Field();
            field.setName(def.getFieldName());
            field.setType(def.getFieldType());
            field.setDispName(def.getFieldName());
            field.setDsName("");
            fields2.add(field);
        }
        plug.setFields(fields2);
        adapter.setPlug(plug);
        adapter.setFields(fields2);
        adapter.setDispName(adapterName);
        // Only the name is changed, not the display name, e.g. ORDER2024 becomes ORDER_2024 and
        // AB1C2 becomes AB_1C_2, so callers refer to the returned adapter's getName.
        adapterName = adapterName.replaceAll("([A-Z])([0-9])", "$1_$2"); // 大写字母后紧跟数字时中间插入下划线
        adapter.setName(adapterName);
        adapter.setDescription("");

        return adapter;
    }

    /**
     * @Title: setRowCanAddOrDel
     * @Description: 设置是否允许添加或删除行
     * @param cell
     * @param sheet
     * @param value
     */
    private void setRowCanAddOrDel(Cell cell, Sheet sheet, boolean value) {
        // The row number is parsed from the cell's name, and every sheet row with that index gets
        // both its add and delete flag set to value.
        int rowIndex = ModelUtil.getRow(cell.index().name());
        List rows = sheet.getRows();
        Row sheetRow = null;
        for (int h = 0; h < rows.size(); h++) {
            sheetRow = (Row) rows.get(h);
            if (sheetRow!= null&&sheetRow.getIndex() == rowIndex) {
                sheetRow.setAddEnable(value);
                sheetRow.setDelEnable(value);
            }
        }
    }

    /**
     * @Title: isInArray
     * @Description: 判断某字段是否包含在数组中
     * @param fieldName
     * @return
     */
    private boolean isInArray(List array, String fieldName) {
        // Compares with equals, so matching is case-sensitive; a null list contains nothing.
        if(array!=null){
            for (int i = 0; i < array.size(); i++) {
                String str = (String) array.get(i);
                if (str.equals(fieldName) ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @Title: replaceCell
     * @Description: 设置导航SELECT
     * @param cells
     * @param adapterName
     * @return
     */
    private boolean replaceCell(List cells, String adapterName, Sheet sheet,
                                List adapters, BookImpl book, List reportParams) throws Exception {
        Cell cell = null;
        List row = null;
        // Row and column filters gathered while scanning in row order; each entry maps a key such
        // as row3 or col2 to a one-item list like FIELD==cellname, and later cells in the same row
        // or column read them to build SELECT conditions.
        List<Map<String, List>> rowNavList = new ArrayList();
        List<Map<String, List>> colNavList = new ArrayList();
        // Editor show mode 1 hides every non-button data editor, 2 shows it, and other values
        // leave the template's setting.
        int editorShowMode = book.getOption().getEditorShowMode();
        for (int i = 0; i < cells.size(); i++) {
            row = (List) cells.get(i);
            if (row != null) {
                // enableFlag turns false after a GROUP cell in the row, so later navigation cells
                // in that row are recorded as filters rather than treated as plain lists.
                boolean enableFlag = true; //该单元格分组设为false，作为最后赋值判断标识，
                for (int j = 0; j < row.size(); j++) {
                    cell = (Cell) row.get(j);
                    // Slave cells are skipped, so only master cells receive formulas and editor
                    // setup.
                    if (cell != null && !(cell instanceof SlaveCell)) {
                        //设置行列导航
                        boolean flag = false;
                        Navigation nav = cell.getNavigation();
                        int direction = 0;
                        // Navigation is applied only to cells that are still empty, so a value or
                        // formula already in the template is not overwritten here.
                        boolean cellNull = cell.getValue() == null|| cell.getValue().toString().trim().equals("");
                        if (nav != null && cellNull) {
                            direction = nav.getDirection();
                            if (nav.getType() != 0) {
                                NavOption navOption = nav.getOption();
                                NavCustomOption customOption = null;
                                if (navOption != null) {
                                    // The fact adapter is the default source; a custom option
                                    // naming an adapter switches to that dictionary view and to
                                    // its code and name fields.
                                    String navAdapterName = adapterName;
                                    String navFieldName = null;
                                    String nameFieled = null;
                                    boolean groupBy = false;
                                    if (navOption instanceof NavCustomOption) {
                                        customOption = (NavCustomOption) navOption;
                                        groupBy = customOption.isGroupBy();
                                        if (StringUtils.isNotBlank(customOption
                                                .getAdapterName())) {
                                            navAdapterName = customOption
                                                    .getAdapterName();
                                            navFieldName = customOption.getCodeField();
                                            nameFieled = customOption.getNameField();
                                        }
                                    }
                                    if (StringUtils.isBlank(navFieldName)) { // 导航字段为空时取字典编码的字段
                                        Write write = cell.getWrite();
                                        if (write != null) {
                                            General general = write.getGeneral();
                                            if (general != null) {
                                                navFieldName = general.getName();
                                            }
                                        }
                                    }

                                    // A navigation cell with no field at all is skipped entirely,
                                    // including the write handling further below.
                                    if(StringUtils.isBlank(navFieldName)){
                                        continue;
                                    }

                                    // Navigations on another source, grouped ones, or any after a
                                    // GROUP in the row become filters for other cells; a plain
                                    // navigation on the fact adapter instead lets its row be added
                                    // to and deleted from.
                                    if (!navAdapterName.equals(adapterName)||
                                            groupBy  || !enableFlag) { // 不同报表
                                        List<String> addFields = new ArrayList();
                                        // customOption is null when the option is not a
                                        // NavCustomOption; such a cell gets no dictionary
                                        // adapter and is only recorded as a filter.
                                        if (customOption != null) {
                                            addFields.add(customOption
                                                    .getCodeField());
                                            addFields.add(customOption
                                                    .getNameField());
                                            String res = addDicAdapter(adapters, navAdapterName, addFields,reportParams);
                                            if(StringUtils.isNotBlank(res)){
                                                navAdapterName = res;
                                            }

                                            customOption.setAdapterName(navAdapterName);
                                        }
                                        // With a name field, the cell text shows the name mapped
                                        // from the code through
                                        // datamap(adapter,codeField,nameField,cell), e.g.
                                        // datamap(DEPT_DICT,CODE,NAME,B3).
                                        if(StringUtils.isNotBlank(nameFieled)){
                                            Map propMap = cell.getPropExp();
                                            if(propMap == null){
                                                propMap = new HashMap();
                                            }
                                            String datatmp="datamap(" + navAdapterName + "," +customOption.getCodeField()+ ","+customOption.getNameField()+ "," +cell.index().name() + ")";
                                            PropExpObj map = new PropExpObj();
                                            map.setExpression(datatmp);
                                            propMap.put("Text", map);
                                            cell.setPropExp(propMap);
                                            cell.setHasText(true);
                                        }

                                        // The filter uses the cell's own write field name when it
                                        // has one, otherwise the navigation field, in the form
                                        // FIELD==CELL.
                                        List o = new ArrayList();

                                        Write write = cell.getWrite();
                                        String fieldName = navFieldName;
                                        if (write != null) {
                                            General general = write.getGeneral();
                                            if (general != null) {
                                                fieldName = general.getName();
                                            }
                                        }
                                        o.add(fieldName + "=="
                                                + cell.index().name());
                                        // Direction 1 records a row filter keyed by the list index
                                        // i, direction 2 a column filter keyed by j; other
                                        // directions record nothing.
                                        switch (direction) {
                                            case 1: // 行导航
                                                Map rowMap = new HashMap();
                                                rowMap.put("row" + i, o);
                                                rowNavList.add(rowMap);
                                                break;
                                            case 2: // 列导航
                                                Map colMap = new HashMap();
                                                colMap.put("col" + j, o);
                                                colNavList.add(colMap);
                                                break;
                                        }
                                    }else{
                                        setRowCanAddOrDel(cell, sheet, true);
                                    }
                                    String nvaCell = "";
                                    // A grouped navigation becomes =GROUP(adapter,field), sets
                                    // enableFlag false for the rest of the row and locks its add
                                    // and delete; otherwise the cell gets =SELECT(adapter,field).
                                    if(groupBy){
                                        nvaCell = "=GROUP("+navAdapterName+","+navFieldName+")";
                                        enableFlag=false;
                                        setRowCanAddOrDel(cell, sheet, false);
                                    }else{
                                        nvaCell = "=SELECT("+navAdapterName+","+navFieldName+")";
                                    }

                                    cell.setValue(nvaCell);
                                    // flag records that this cell already received a navigation
                                    // formula, so the default reference below is not applied to
                                    // it.
                                    flag = true;
                                }
                            }
                        }

                        Write write = cell.getWrite();
                        if (write != null) {
                            General general = write.getGeneral();
                            // Only cells with a field name and a non-button editor are handled;
                            // cells without an editor get no formula or editor setup here.
                            if(general != null && StringUtils.isNotBlank(general.getName())&&
                                    general.getEditor()!=null&&!(general.getEditor() instanceof ButtonEditor)){
                                String nvaCell = "";
                                boolean isRowNva = false;
                                if (!flag && cellNull){ // 列表字段，其他单元格默认引用
                                    // Row filters for this row are joined with and inside one
                                    // SELECT. For example with row filter DEPT==A3 and column
                                    // filter MONTH==C1, cell C3 with field AMOUNT becomes
                                    // =SELECT(ORDERS,AMOUNT,DEPT==A3 and MONTH==C1).
                                    if(rowNavList.size()>0){
                                        nvaCell = "=SELECT("
                                                + adapterName + "," + general.getName()
                                                + ",";
                                        int count=0;
                                        for(Map<String, List> e:rowNavList){
                                            List list = e.get("row" + i);
                                            if (list != null) {
                                                isRowNva=true;
                                                // A formula that is already closed has its last
                                                // parenthesis removed before more conditions are
                                                // appended, and each list closes it again.
                                                if(nvaCell.indexOf(")")>0){
                                                    nvaCell=nvaCell.substring(0, nvaCell.length()-1);
                                                }
                                                for(int x=0;x<list.size();x++){
                                                    if(count==0&&x==0){
                                                        nvaCell = nvaCell + list.get(x);
                                                    }else{
                                                        nvaCell = nvaCell + " and "
                                                                + list.get(x);
                                                    }
                                                    if (x == list.size() - 1) {
                                                        nvaCell = nvaCell + ")";
                                                    }
                                                }
                                                count++;
                                            }
                                        }

                                    }
                                    // Column filters either start a new SELECT when no parenthesis
                                    // exists yet or reopen the row formula built above.
                                    if (colNavList.size() > 0) {
                                        for (Map<String, List> e : colNavList) {
                                            List list = e.get("col" + j);
                                            if (list != null) {
                                                if(nvaCell.indexOf(")")<0){ //行导航列导航结合
                                                    nvaCell = "=SELECT("
                                                            + adapterName + "," + general.getName()
                                                            + ",";
                                                }else{
                                                    nvaCell=nvaCell.substring(0, nvaCell.length()-1);
                                                }
                                                for(int x=0;x<list.size();x++){
                                                    // Column conditions are joined with " and " whenever
                                                    // a row condition was started. isRowNva is set only
                                                    // when a row entry matched this row.
                                                    if(x==0&&!isRowNva){
                                                        nvaCell = nvaCell + list.get(x);
                                                    }else{
                                                        nvaCell = nvaCell + " and "
                                                                + list.get(x);
                                                    }
                                                    if (x == list.size() - 1) {
                                                        nvaCell = nvaCell + ")";
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // With no matching filter list the cell references the fact
                                    // field directly, e.g. =ORDERS.AMOUNT.
                                    if (StringUtils.isBlank(nvaCell)) {
                                        nvaCell = "="+adapterName+"."+general.getName();
                                    }

                                    // 去括号
                                    if(nvaCell.endsWith(",")){
                                        nvaCell = nvaCell.substring(0, nvaCell.length()-1)+")";
                                    }

                                    cell.setValue(nvaCell);
                                }
                                Editor editor = general.getEditor();
                                //设置单元格编辑框显示模式，若关联系统参数的话模板若开启则关闭，模板若关闭则开启
                                if(editorShowMode == 1){
                                    editor.setDefVisibled(false);
                                }else if(editorShowMode ==2){
                                    editor.setDefVisibled(true);
                                }
                                // Data editors must name a source adapter or the publish fails
                                // with the cell's name; the fields they need are gathered and
                                // added to a dictionary adapter over that source.
                                if(editor instanceof AbstDataEditor){
                                    AbstDataEditor absteditor = (AbstDataEditor)editor;
                                    if(StringUtils.isBlank(absteditor.getAdapterName())){
                                        throw new Exception("【"+cell.index().name()+"】单元格控件未设置数据来源");
                                    }
                                    // Gathered in order: code field, name field, a table editor's
                                    // brief code and comma-separated display fields, then a tree
                                    // editor's parent field; blank and repeated names are dropped.
                                    List<String> addFields = new ArrayList();

                                    if(StringUtils.isNotBlank(absteditor.getCodeField()) && !isInArray(addFields,absteditor.getCodeField())){
                                        addFields.add(absteditor.getCodeField());
                                    }
                                    if(StringUtils.isNotBlank(absteditor.getNameField()) && !isInArray(addFields,absteditor.getNameField())){
                                        addFields.add(absteditor.getNameField());
                                    }
                                    if(absteditor instanceof TableEditor){
                                        TableEditor tableEditor = (TableEditor)absteditor;
                                        String briefCode = tableEditor.getBriefCodeField();
                                        if(StringUtils.isNotBlank(briefCode) && !isInArray(addFields,briefCode)){
                                            addFields.add(briefCode);
                                        }
                                        String dispFields = tableEditor.getDispFields();
                                        if(StringUtils.isNotBlank(dispFields)){
                                            String[] s = dispFields.split(",");
                                            for(int q=0;q<s.length;q++){
                                                if(StringUtils.isNotBlank(s[q]) && !isInArray(addFields,s[q])){
                                                    addFields.add(s[q]);
                                                }
                                            }
                                        }
                                    }
                                    if(absteditor instanceof TreeEditor){
                                        TreeEditor treeEditor = (TreeEditor)absteditor;
                                        String parentField = treeEditor.getParentField();
                                        if(StringUtils.isNotBlank(parentField) && !isInArray(addFields,parentField)){
                                            addFields.add(parentField);
                                        }
                                    }
                                    // addDicAdapter returns the dictionary adapter's name, or null
                                    // when neither an adapter nor a business data object by that
                                    // name exists; the editor keeps its old adapter name in that
                                    // case.
                                    String resAdapterName = addDicAdapter(adapters,absteditor.getAdapterName(),addFields,reportParams);
                                    Map propMap = cell.getPropExp();
                                    if(propMap == null){
                                        propMap = new HashMap();
                                    }
                                    // With a code field, the cell text maps the stored code to its
                                    // name through datamap on the dictionary adapter.
                                    if(StringUtils.isNotBlank(absteditor.getCodeField())){
                                        String datatmp="datamap(" + resAdapterName + "," +absteditor.getCodeField()+ ","+absteditor.getNameField()+ "," +cell.index().name() + ")";
                                        propMap.put("Text", datatmp);
                                        cell.setPropExp(propMap);
                                        cell.setHasText(true);
                                    }
                                    if(StringUtils.isNotBlank(resAdapterName)){
                                        absteditor.setAdapterName(resAdapterName);
                                    }
                                }

                                // The first master cell in the same row with a non-zero navigation
                                // type becomes the sequence anchor: the value becomes =SEQ(cell,^)
                                // and SEQ() is set as auto-calculation. Without such a cell
                                // nothing changes.
                                if (editor instanceof SeqEditor) {
                                    Cell copyCell = null;
                                    for (int s = 0; s < row.size(); s++) {
                                        copyCell = (Cell) row.get(s);
                                        if ((copyCell != null)
                                                && !(copyCell instanceof SlaveCell)) {
                                            Navigation navi = copyCell.getNavigation();
                                            if (navi != null && navi.getType() != 0) {
                                                String formula = "=SEQ("
                                                        + copyCell.index().name()
                                                        + ",^)";
                                                cell.setValue(formula);
                                                // 同时设置自动计算
                                                general.setAutoCalcExp("SEQ()");
                                                break;
                                            }
                                        }
                                    }
                                } else if (editor instanceof FileEditor) {
                                    FileEditor fileEditor = (FileEditor) editor;
                                    // For store type 1 the value after its leading = is wrapped in
                                    // loadfile, e.g. =@A1 becomes =loadfile(@A1).
                                    if (fileEditor.getStoreType() == 1) {
                                        //正确处理=@A1的情况
                                        String formula = "=loadfile("
                                            + cell.getValue().toString().substring(1,cell.getValue().toString().length()) + ")";
                                        cell.setValue(formula);
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }

        return true;
    }

    /**
     * @Title:addDicAdapter
     * @Description:添加数据字典
     * @param adapters
     *            报表对应的适配器
     * @param adapterName
     *            添加的数据字典所对应的数据源名称
     * @param addFields
     *            数据字典字段
     * @param reportParams
     *            报表参数
     * @return String 数据字典适配器名称
     */
    private String addDicAdapter(List adapters, String adapterName,
                               List<String> addFields,List reportParams) throws Exception {
        DataAdapter adapter = null;
        BdoDataSource dataSource = null;
        String bdoName = null;
        boolean tag = false; // 标识是否在原有适配器列表中；
        // Returns the name of an adapter over the business data object adapterName, reusing one
        // already in the list or creating one; null when the list is null or no such object
        // exists.
        if(adapters !=null){
            for (int l = 0; l < adapters.size(); l++) {
                adapter = (DataAdapter) adapters.get(l);
                // Every adapter in the list is cast to a BdoDataSource, so the list may only hold
                // adapters built on business data objects.
                dataSource = (BdoDataSource) adapter.getPlug().getSocket().getDataSource();
                bdoName = dataSource.getBdoName();
                // An existing adapter over the same object is extended rather than duplicated:
                // fields it already has are removed from addFields, which changes the caller's
                // list, and the rest are appended to its plug fields and adapter fields.
                if (StringUtils.isNotBlank(bdoName)&&adapterName.equals(bdoName)) { // 适配器已经存在
                    List<Field> fields = adapter.getFields();
                    for(Field field:fields){
                        //循环判断数据字典所需字段，如果已存在，则在适配器需字
                        //段中移除，以防重复添加。
                        for (int k = 0; k < addFields.size(); k++) {
                            String name = addFields.get(k);
                            if(field.getName().equals(name)){
                                addFields.remove(name);
                            }
                        }
                    }
                    if(addFields!=null && addFields.size()>0){
                        for(String fieldName:addFields){
                            Field field = new Field();
                            field.setName(fieldName);
                            field.setDispName(fieldName);
                            field.setDsName("");
                            adapter.getPlug().getFields().add(field);
                            adapter.getFields().add(field);
                        }
                    }
                    adapterName = adapter.getName();
                    return adapterName;
                }
            }
            if(!tag){
                // Otherwise the object is looked up; each of its parameters becomes an adapter
                // parameter defaulting to @name, and each non-blank requested field is defined
                // with type 2 and its own name as remark.
                BusinessDataObject bdoObj = queryBusinessDataObject(header, adapterName);
                if (bdoObj != null) {
                    String alias = bdoObj.getAlias();
                    //获取数据字典参数及字段引用
                    com.valrerio.bdo.Parameter[] params = bdoObj.getParameters();

                    List<Parameter> adapterParams = null;
                    if(params!=null){
                        adapterParams = new ArrayList();
                        ParameterImpl adapterParam = null;
                        for(int p = 0;p<params.length;p++){
                            com.valrerio.bdo.Parameter param = params[p];
                            adapterParam = new ParameterImpl();
                            adapterParam.setCalculated(true);
                            adapterParam.setDefaultValue("@"+param.getName());
                            adapterParam.setEnable(true);
                            adapterParam.setName(param.getName());
                            adapterParam.setType(0);
                            adapterParam.setValue("");
                            adapterParams.add(adapterParam);
                        }
                    }
                    List<DNFieldDef> fields = new ArrayList();
                    for(String name:addFields){
                        if(StringUtils.isNotBlank(name)){
                            fields.add(new DNFieldDef(name, 2, name,null));
                        }
                    }
                    // The new adapter takes the object's alias as its name, hangs under
                    // HAdapter_Dict and has its parameters checked against the report parameters;
                    // the alias is returned to the caller.
                    DataAdapter dataAdapter = this
                            .createDataMgr(adapterName, fields, alias,
                                    "HAdapter_Dict",
                                    adapterParams,reportParams,true);
                    adapters.add(dataAdapter);
                    return alias;
                }
            }
        }

        return null;
    }

    /**
     * @Title:createDBUpadte
     * @Description:创建DBUpdate,该方法只生成DBUpdate不直接插入，每个主sheet页只插入一个DBUpdate
     * @param cells
     *            单元格
     * @param parameters
     *            参数字段对应表
     * @param adapterName
     *            适配器名称
     * @param adapters
     *            适配器
     * @param reportParams
     *            报表参数
     * @return DBUpdate 写任务
     */
    private DBUpdate createDBUpadte(List cells, List<FieldMap> parameters,
                                    String adapterName, List adapters,List reportParams) throws Exception {
        // The single write task starts with the parameter key maps, so parameter columns are
        // always part of its key, then adds one map per cell that has an editor or a navigation.
        DBUpdate update = new DBUpdate();
        update.setName("自定义填报规则");
        update.setUpdateAll(false);
        update.setWritable(false);
        FieldMap fieldMap = null;
        int cellLength = cells.size();
        List row = null;
        Cell cell = null;
        Write write = null;
        General general = null;
        Editor editor = null;
        Field field = null;
        List fieldMaps = new ArrayList(); // 更新的字段映射
        Linkage linkage = null;
        for (FieldMap paramFieldMap : parameters) { // 报表参数作为bdv的过滤条件
            // 及更新
            // 条件
            fieldMaps.add(paramFieldMap);
        }
        Cell updateCell = null;
        for (int i = 0; i < cellLength; i++) {
            row = (List) cells.get(i);
            if (row != null) {
                int length = row.size();
                for (int j = 0; j < length; j++) {
                    cell = (Cell) row.get(j);
                    if (cell != null) {
                        write = cell.getWrite();
                        if (write != null) {
                            if (updateCell == null) {
                                updateCell = cell; // 只要有一个单元格设置，其他的取它的引用
                            }
                            general = write.getGeneral();
                            if (general != null) {
                                editor = general.getEditor();
                                Navigation nav = cell.getNavigation();
                                if ((editor != null)||(nav != null)) { // 没有编辑控件及导航则不生成字段映射
                                    // 去掉按钮触发控件
                                    if ((editor != null)&&(editor instanceof ButtonEditor)) { // 不设置按钮触发控件行
                                        continue;
                                    }

                                    fieldMap = new FieldMap();
                                    field = new Field();
                                    String codeFieldName = general.getName();
                                    // A blank field name, like a button editor above, skips the
                                    // rest of the cell, including its linkage below.
                                    if (StringUtils.isBlank(codeFieldName)) {
                                        continue;
                                    }
                                    // 将字段名改为编码名
                                    field.setName(codeFieldName);
                                    field.setAggType(0);
                                    field.setAutoIncrease(false);
                                    field.setGrouped(false);
                                    field.setType(general.getDataType());
                                    field.setSort(0);
                                    fieldMap.setField(field);
                                    // Each cell writes its own value: field AMOUNT in cell C3 maps
                                    // to =C3, and it is a key when the cell is marked primary.
                                    fieldMap.setUpdateValue("=" + cell.index().name());
                                    fieldMap.setAutoIncrease(false);
                                    fieldMap.setPrimaryKey(general.isPrimeKey());
                                    fieldMaps.add(fieldMap);
                                }

                            }
                            // A linkage gets a dictionary adapter with its code and name fields
                            // and is renamed to it when one was found or created.
                            linkage = write.getLinkage();
                            if (linkage != null) {
                                List<String> addFields = new ArrayList();
                                addFields.add(linkage.getCodeField());
                                addFields.add(linkage.getNameField());
                                String res = this.addDicAdapter(adapters,linkage.getAdapterName(),addFields,reportParams);
                                if(StringUtils.isNotBlank(res)){
                                    linkage.setAdapterName(res);
                                }

                            }
                        }
                    }
                }
            }
        }

        update.setFieldMaps(fieldMaps);
        update.setAdapterName(adapterName);
        List updates = new ArrayList();
        updates.add(update);
        // At least one cell with a write setting is required; the task list is attached to the
        // first such cell in row order.
        if (updateCell == null) {
            throw new Exception("报表不存在有效单元格设置规则");
        }

        updateCell.getWrite().setUpdates(updates); // 第一个不空的写属性处设置更新
        return update;
    }

    /**
     * @Title:saveBook
     * @Description:保存发布后的填报报表
     * @param file
     *            自定义填报文件属性
     * @param book
     *            保存的创建好的book对象
     * @param paramsString
     *            文件参数
     * @param hteName
     *            发布后的报表名称
     * @return CreateDNObjectResponse 保存结果
     */
    private CreateDNObjectResponse saveBook(FileProperty file, Book book,
                                            String paramsString, String hteName) throws Exception {
        UploadFileRequest ufRequest = new UploadFileRequest();
        NewFile newFile = new NewFile();
        Attachment content = new Attachment();
        // The book is serialized to XML and a GBK declaration is prepended to the stored text.
        String bookXML = ((Element) book.write()).asXML();
        content.setContentString("<?xml version=\"1.0\" encoding=\"GBK\"?>" + bookXML);
        ufRequest.setContent(content);
        DNParameter selectDNParameter = new DNParameter();
        selectDNParameter.setName("selectByAlias");
        selectDNParameter.setType(0);
        selectDNParameter.setValue("true");
        DNParameter fileDNParameter = new DNParameter();
        fileDNParameter.setName("fileCreation");
        fileDNParameter.setType(0);
        fileDNParameter.setValue("true");
        DNParameter[] extraParams = null;
        // Without an hteName the upload is flagged as a file creation; with one, the existing
        // report's id is set on the new file so the upload targets it.
        if (StringUtils.isBlank(hteName)) {
            extraParams = new DNParameter[] { selectDNParameter,
                    fileDNParameter };
        } else {
            extraParams = new DNParameter[] { selectDNParameter };
            FileProperty customFile = queryFile(hteName);
            if (null != customFile) {
                newFile.setId(customFile.getId());
            }
        }
        ufRequest.setExtraParams(extraParams);
        ufRequest.setForcedUpdate(true);
        ufRequest.setUpdateRefInfo(false);
        // 获取发布目录
        String volumeName = this.header.getTargetVolume();
        Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);
        String publishFolder = volume.fetchConfig("publishFolder", "");
        String parentStr = "";
        if (StringUtils.isNotBlank(publishFolder)) {
            parentStr = FilePropertyOperation.getFileIdByName(volumeName,
                    publishFolder);
        } else {
            parentStr = "0";
        }
        String alias = file.getAlias();
        String parentid = file.getParentId();
        // When the template already lives in that folder, the report's alias gets a leading
        // underscore so the two differ, e.g. Sales becomes _Sales.
        if (parentStr.equals(parentid)) {
            alias = "_" + alias;
        }
        newFile.setAlias(alias);
        newFile.setParentId(parentStr);
        newFile.setAccessType("shared");
        newFile.setCurrentUserPermissions(file.getCurrentUserPermissions());
        newFile.setFileTypeName("hte");
        newFile.setOwner(file.getOwner());
        newFile.setDescription(file.getDescription());
        newFile.setParamsString(paramsString);
        newFile.setReplaceExisting(true);
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_ddHHmmssSSS");

        // New reports are named hte_ plus the digits from yyyy_MM_ddHHmmssSSS.
        if (StringUtils.isBlank(hteName)) {
            hteName = "hte_" + df.format(new Date());
        }

        newFile.setName(hteName);
        ufRequest.setNewFile(newFile);
        CreateDNObjectResponse cdnoResponse = DNServer.getService()
                .uploadFile(header, ufRequest);

        // A non-zero error id throws; otherwise the response carries the saved report, whose name
        // publish stores as hteName.
        if (cdnoResponse.getError() != null
                && cdnoResponse.getError().getErrorId() != 0) {
            throw new Exception("自定义填报报表保存失败，错误信息:"
                    + cdnoResponse.getError().getErrorInfo());
        }
        return cdnoResponse;

    }

    /**
     * 获取保存自定义填报BDV的目录
     */
    private String selectCustomBdoParent(Header header) throws Exception {
        // 配置自定义填报BDV保存目录，如果有配置就保存到配置的目录下，如果未配置就保存到默认的根目录下
        String volumeName = header.getTargetVolume();
        // Resolves the configured customBdoParent folder name to an id, otherwise uses the
        // volume's bdo root folder; privilegeInspection checks write access on the same folder.
        Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);
        String customBdoParent = "";
        String cfg = volume.fetchConfig("customBdoParent", "");
        if (StringUtils.isNotBlank(cfg)) {
            customBdoParent = FilePropertyOperation.getFileIdByName(volumeName,
                    cfg);
        } else {
            customBdoParent = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(),
                    "bdo");
        }
        return customBdoParent;
    }

    private boolean isTableExists(String tableName, DNJDBCConnector connector)
            throws Exception {
        // Existence is probed by counting rows: a SQLException means the table is missing and
        // gives false, success gives true. Other exceptions, including the one for rows with
        // clearData false, propagate to createTable before anything is dropped.
        boolean returnFlag = true;
        String selectSQL = "select count(1) from " + tableName;
        int resultCount = 0;
        try {
            ResultSet result = connector.execQuerySql(selectSQL);
            while (result.next()) {
                resultCount = result.getInt(1);
            }
            if(resultCount > 0 && !this.clearData){
                throw new Exception("自定义填报表已包含数据，无法再次发布!");
            }
        } catch (SQLException e) {
            returnFlag = false;
        }
        return returnFlag;
    }

    /**
     * @Title:createRemark
     * @Description:创建字段备注
     * @param tableName
     *            表名称
     * @param fields
     *            表字段
     * @param connector
     *            数据库连接
     * @param action
     *            SQL语句拼装类
     */
    private void createRemark(String tableName, List<DNFieldDef> fields,
                              DNJDBCConnector connector, ConstructSQLBaseAction action)
            throws SQLException {
        String createRemarkSQL = "";
        // One statement per column; when the builder returns an empty string for a field nothing
        // is executed for it.
        for (DNFieldDef field : fields) {
            createRemarkSQL = action.constructCreateRemarkSql(tableName, field);
            if (StringUtils.isNotEmpty(createRemarkSQL)) {
                connector.execSql(createRemarkSQL);
            }
        }
    }

    /**
     * 更新元数据信息
     */
    private void updateFileProperty(Header header, FileProperty file)
            throws Exception {

        // Sends the whole file property back as update attributes, addressed by its name; a
        // non-zero error id throws.
        UpdateDNObjectRequest udnoRequest = new UpdateDNObjectRequest();
        udnoRequest.setAttributes(file);
        udnoRequest.setDnObjectType(Const.ID_FILEPROPERTY);
        udnoRequest.setName(file.getName());

        OperationResponse oResponse = DNServer.getService().updateDNObject(
                header, udnoRequest);

        if (oResponse.getError() != null
                && oResponse.getError().getErrorId() != 0) {
            throw new Exception("自定义填报数据视图更新失败，错误信息:"
                    + oResponse.getError().getErrorInfo());
        }
    }

    /**
     * @Title:mapToStr
     * @Description:将map转换为字符串
     * @param mapEL
     *            map
     * @param splitSymbol
     *            根据符号拼装字符串key.Value1Split.key1Value
     * @param splitSymbol2
     *            拼装的连接符号
     * @return String
     */
    private String mapToStr(Map mapEL, String splitSymbol, String splitSymbol2) {
        // Builds key=value pairs each followed by splitSymbol, e.g. keys a and b with values 1 and
        // 2 give a=1;b=2; in the map's iteration order; blank keys are skipped and a null value
        // prints as null.
        Set<String> key = mapEL.keySet();
        String map2Str = "";
        for (Iterator it = key.iterator(); it.hasNext();) {
            String keyName = (String) it.next();
            if (StringUtils.isNotBlank(keyName)) {
                map2Str += keyName + splitSymbol2 + mapEL.get(keyName)
                        + splitSymbol;
            }
        }
        map2Str = map2Str.substring(0, map2Str.length());
        return map2Str;
    }

    private int getDBType(String driver) {
        // Case-sensitive substring checks on the driver name, tried in the order mysql, sqlserver,
        // oracle; no match returns 0.
        int dbType = 0;
        if (driver.indexOf("mysql") > -1) { //mysql
            dbType = 6;
        } else if (driver.indexOf("sqlserver") > -1) { //sqlserver
            dbType = 4;
        } else if (driver.indexOf("oracle") > -1) { // oracle
            dbType = 2;
        }
        return dbType;
    }

    private int paramEnum2General(int type) {
        // Report parameter type 1 becomes 3, type 2 becomes 4 and every other type becomes 1.
        switch (type) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            default:
                type = 1;
        }
        return type;
    }

    public boolean isLetterDigitOrChinese(String str) {
        String regex = "^[a-z0-9A-Z-_\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }

    public String[] privilegeInspection(Header header) {
        // result[0] is the text true when access is denied and result[1] then holds the message;
        // when access is granted result[1] stays null.
        String[] result = new String[2];
        boolean returnResult = false;
        // 权限校验
        String volumeName = header.getTargetVolume();
        Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);
        // The publish folder, or root id 0, must be writable for the session's auth info; only
        // when it is does the view folder get checked.
        String publishFolder = volume.fetchConfig("publishFolder", "");
        String parentid = "";
        if (StringUtils.isNotBlank(publishFolder)) {
            parentid = FilePropertyOperation.getFileIdByName(volumeName,publishFolder);
        } else {
            parentid = "0";
        }
        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
                header.getAuthId());
        if (!FilePropertyOperation.hasFileWritablePermission(volumeName,
                parentid, authInfo)) {
            String folderName = "在" + this.getTargetFolderName(volumeName, parentid);
            result[1] = folderName + "目录下没有创建报表权限！";
            returnResult = true;
        } else {
            // 有业务数据对象目录写入权限
            String customBdoParent = "";
            // Resolves the view folder the same way selectCustomBdoParent does, so the check
            // covers the folder where new views are created.
            String cfg = volume.fetchConfig("customBdoParent", "");
            if (StringUtils.isNotBlank(cfg)) {
                customBdoParent = FilePropertyOperation.getFileIdByName(
                        volumeName, cfg);
            } else {
                customBdoParent = FileTypeNameUtil
                        .getRootFolderId(volumeName, "bdo");
            }

            if (!FilePropertyOperation.hasFileWritablePermission(volumeName,
                    customBdoParent, authInfo)) {
                String folderName = "在" + this
                        .getTargetFolderName(volumeName, customBdoParent);
                result[1] = folderName
                        + "目录下没有写入数据视图对象的权限！";
                returnResult = true;
            }
        }
        result[0] = String.valueOf(returnResult);
        return result;
    }

    /**
     * 获取对象目录名称并且加上【】
     */
    public String getTargetFolderName(String volumeName, String parentid) {
        // An unknown id yields only the empty brackets, 【】.
        FileProperty fileProperty = FileOperation.getRealFileProperty(volumeName, parentid, false);
        String folderName = "【";
        if(fileProperty !=null){
            folderName += fileProperty.getAlias();
        }
        folderName += "】";
        return folderName;
    }

}
