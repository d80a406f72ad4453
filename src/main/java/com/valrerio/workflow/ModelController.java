/*
 * Static helpers that tie workflow model files in a knowledge repository to the shared Activiti
 * engine wrapper aei. A model is JSON stored as a FileProperty attachment of type "hwf". Its
 * paramsString holds state such as modelId, processDefinitionId, modify and suspended. saveModel
 * stores the JSON and marks an existing model modify=true. deploy reads it back, rewrites its
 * process info, checks it, deploys it and writes modelId and processDefinitionId back with
 * modify=false. start, complete, claim and unclaim forward to the engine.
 */
package com.valrerio.workflow;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ResourceOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.FileOperation;
import com.valrerio.util.WorkFlowUtil;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.engine.CompleteResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.editor.constants.ModelDataJsonConstants;
import org.activiti.engine.impl.javax.el.ExpressionFactory;
import org.activiti.engine.impl.javax.el.ValueExpression;
import org.activiti.engine.impl.juel.SimpleContext;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ModelController implements ModelDataJsonConstants {

    /**
     * Shared instance that serializes CompleteResult objects and variable lists into JSON strings.
     */
    public static Gson gson = new Gson();


    /**
     * One engine wrapper shared by every static method, including runtime variable lookups in
     * executingExpressins.
     */
    public static ActivitiEngineImpl aei = ActivitiEngineImpl.newInstance();
    
    /**
     * Reads stencilset.json from the classpath root as UTF-8 text and throws if the resource is
     * missing.
     */
    public static String getStencilset() throws Exception{
        InputStream stencilsetStream = ModelController.class.getResourceAsStream("/stencilset.json");
        if (stencilsetStream == null){
            throw new Exception("无法获取classes目录下流程组件配置文件stencilset.json");
        }
        return IOUtils.toString(stencilsetStream, "utf-8");
    }


   /**
    * Loads a model by file property id and returns a node with name (from the alias), modelId (the
    * file property id itself) and description. It also holds the parsed JSON under "model" and a
    * copy of its internalVariable entry at the top level. It throws when the lookup finds no item.
    */
   public static ObjectNode getEditorJson(String filePropertyId,Header header) throws Exception {
	   
	   ObjectNode modelNode = null;
	   
       ObjectMapper objectMapper = new ObjectMapper();

       SelectDNObjectsResponse res = searchModel(filePropertyId,null,header);
       if(res.getItemCount() < 1){
           throw new Exception("未查询到["+filePropertyId+"]对应数据");
       }
       FileProperty fileProperty = (FileProperty)res.getItems()[0];
       Attachment att = fileProperty.getContent();
       
       // new String(byte[]) decodes with the platform default charset, matching the
       // default-charset getBytes used in saveModel.
       String modeMetaInfo = new String(att.getContentData());
       
       String modeName = fileProperty.getAlias();
       String des = fileProperty.getDescription() ;
       String modelId = fileProperty.getId();
       
       modelNode = objectMapper.createObjectNode();
       modelNode.put("name", modeName);
       modelNode.put("modelId", modelId);
       modelNode.put("description", des);

       ObjectNode editorJsonNode = (ObjectNode) objectMapper.readTree(modeMetaInfo);
       modelNode.put("internalVariable", editorJsonNode.get("internalVariable"));
       modelNode.put("model", editorJsonNode);
       
       return modelNode;
   }
   
   /**
    * Parses a form-encoded body and stores its json_xml field as the attachment. A json_xml value
    * is required, since getBytes is called on it directly. If no file exists for the id, a new
    * file is created with fileCreation and selectByAlias. Otherwise the existing file is replaced.
    * Returns the id from the upload response.
    */
   public static String saveModel(String filePropertyId,String bodyContext,Header header) throws Exception {
	   
	   Map<String,String> values = WorkFlowUtil.readFormData(bodyContext);
	   
	   UploadFileRequest req = new UploadFileRequest();
	   
	   Attachment att = new Attachment();
	   String js = values.get("json_xml");
	   System.out.println(js);
	   byte[] json_xml = js.getBytes();
	   att.setContentData(json_xml);
	   att.setContentLength(json_xml.length);
	   
	   NewFile file = new NewFile();
	   file.setDescription(values.get("description"));
	   file.setName(values.get("name"));
	   file.setFileTypeName("hwf");
	   file.setAlias(values.get("name"));
	   // The owner is the user id of the session whose auth id the header carries.
	   String owner = SessionPool.getInstance().findAuthInfo(header.getAuthId()).getUserId();
	   file.setOwner(owner);
	   file.setVersion(1);
	   file.setAccessType("shared");
	   file.setParentId("0");

	   FileProperty fileProperty = null;
	   SelectDNObjectsResponse selectRes = ModelController.searchModel(filePropertyId,null, header);
	   if(selectRes.getItemCount() < 1){// create
		   file.setReplaceExisting(false);
		   req.setExtraParams(new DNParameter[]{
				   new DNParameter("fileCreation","true"),
				   new DNParameter("selectByAlias","true")
		   });
	   }else{
		   // When updating, the stored name, id, parent and alias replace the form values. Only
		   // the form's description still takes effect.
		   fileProperty = (FileProperty)selectRes.getItems()[0];
		   file.setName(fileProperty.getName());
		   file.setId(fileProperty.getId());
		   file.setReplaceExisting(true);
		   file.setParentId(fileProperty.getParentId());
		   file.setAlias(fileProperty.getAlias());
		   fileProperty.setParamsString(fileProperty.getParamsString());
		   req.setExtraParams(new DNParameter[]{
				   new DNParameter("selectByAlias","true")
		   });
	   }
	   req.setContent(att);
	   req.setNewFile(file);
	   // The upload is forced, and with replaceExisting set the existing file is overwritten.
	   req.setForcedUpdate(true);
	   
	   CreateDNObjectResponse rep = FileOperation.uploadFile(header, req);

	   // Throws only when the response carries an error whose type is not ERRORTYPE_NOERROR.
	   if (rep != null && rep.getError() != null && rep.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
		   throw new Exception("保存异常,"+rep.getError().getErrorInfo());
	   }
	   
	   //已存在的模型被修改后，标记为已修改
	   if(fileProperty != null){
		   // Uses the paramsString read before the upload and sets modify=true. deploy resets it
		   // to false.
		   updateParamsString("modify","true",fileProperty, header);
	   }

	   return rep.getReturnId();
   }

   /**
    * 删除流程模型
    */
   public static void delete(String filePropertyId, Header header)throws Exception{
	  
	   DeleteDNObjectRequest deleteDNObjectRequest = new DeleteDNObjectRequest();
	   // Deletes by id as a file-property object, with the fileType extra parameter set to "hwf".
	   deleteDNObjectRequest.setDnObjectType(Const.ID_FILEPROPERTY);//文件的type是21
	   //根据id删除
	   deleteDNObjectRequest.setId(filePropertyId);
	   deleteDNObjectRequest.setExtraParams(new DNParameter[]{new DNParameter("fileType","hwf")});//文件的类型
	   OperationResponse req = DNServer.getService().deleteDNObject(header, deleteDNObjectRequest);
	   if (req != null && req.getError() != null && req.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
		   throw new Exception("删除异常,"+req.getError().getErrorInfo());
	   }
   }
   
	/**
	 * 部署流程，成功后返回modelId
	 */
   public static String deploy(String filePropertyId,String tenantId,Header header) throws Exception {
	   
	   //知识库查询
	   SelectDNObjectsResponse res = searchModel(filePropertyId,null,header);
	   if(res.getItemCount() < 1){
		   throw new Exception("未查询到["+filePropertyId+"]对应数据");
	   }
	   FileProperty fileProperty = (FileProperty)res.getItems()[0];
	   Attachment att = fileProperty.getContent();
	   // A modelId kept from an earlier deploy is passed to the engine. It stays null on a first
	   // deploy.
	   Map<String,String> map = WorkFlowUtil.str2Map_(fileProperty.getParamsString());
	   String modelId = null;
	   if( map != null && StringUtils.isNotBlank(map.get("modelId")) ) {
		   modelId = map.get("modelId");
	   }
	   byte[] jsonXml = att.getContentData();
	   String metaInfo = new String(jsonXml);
	   
	   ObjectMapper objectMapper = new ObjectMapper();
	   ObjectNode modelObjectNode = (ObjectNode) objectMapper.readTree(metaInfo);
	   String alias = fileProperty.getAlias();
	   String description = fileProperty.getDescription();
	   modelObjectNode = WorkFlowUtil.replaceProcessInfo(modelObjectNode, alias, filePropertyId, description);
	   
	   
	   //检查流程图正确性
	   WorkFlowUtil.checkWorkFlow(modelObjectNode);
	   
	   
	   Map<String,String> returnMap = aei.deploy_( modelId,alias, description, filePropertyId, tenantId, modelObjectNode);
	   System.out.println("部署成功，modelId="+returnMap.get("modelId")+",processDefinitionId="+returnMap.get("processDefinitionId"));
	   
	   // Writes the engine's modelId and processDefinitionId back, with suspended and modify reset
	   // to false.
	   updateModelParam(returnMap.get("modelId"),returnMap.get("processDefinitionId"),fileProperty,header);
	   
	   return returnMap.get("modelId");
   }
   
   
   /**
    * processDefinitionKey is first used as a file property id to read the model's internal
    * variables, then prefixed with "processId-" for the engine.
    */
   public static String start(String processDefinitionKey,
		   					  String businessKey,
		   					  String instanceName,
		   					  String userId,
		   					  String variablesStr,
		   					  Header header,
		   					  String tenantId) throws Exception{
	   //初始化流程内部变量
	   DNParameter[] extraParas = ModelController.searchInternalVariable(processDefinitionKey, null,header);
	   Map<String,String> e=new HashMap<>();
	   // searchInternalVariable returns null when the model has no internalVariable entry. For
	   // example, [{"name":"approver"}] yields e = {approver: null}, which goes to str2Map_ with
	   // the caller's string.
	   if(extraParas!=null&&extraParas.length>0){
		  for(DNParameter parm:extraParas){
			  e.put(parm.getName(), null);
		  }  
	   }
	   Map<String,String> variables = WorkFlowUtil.str2Map_(variablesStr,e);
	   
	   processDefinitionKey = "processId-" + processDefinitionKey;
	   
	   return aei.start(processDefinitionKey, businessKey, instanceName, userId, variables, tenantId);
   }
   
   /**
    * A blank variable string calls the engine overload without variables. The result is returned
    * as JSON.
    */
   public static String complete(String taskId,String variablesStr) throws Exception{
	   CompleteResult cr = null;
	   if(StringUtils.isNotBlank(variablesStr)){
		   Map<String,String> variables = WorkFlowUtil.str2Map_(variablesStr);
		   cr = aei.complete(taskId, variables);
	   }else{
		   cr = aei.complete(taskId);
	   }
	   return gson.toJson(cr);
   }
   
   public static void claim(String taskId,String userId) throws Exception{
	   aei.claim(taskId, userId);
   }
   
   public static void unclaim(String taskId) throws Exception{
	   aei.unclaim(taskId);
   }
   
   
   /**
    * A non-blank id takes priority over the name, and if both are blank neither is set. It uses
    * downloadFile, so the returned items carry attachment content, which getEditorJson, deploy and
    * searchInternalVariable read.
    */
   public static SelectDNObjectsResponse searchModel(String filePropertyId,String filePropertyName,Header header) throws Exception{
	   //知识库查询
	   SelectDNObjectsResponse res = null;
	   SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();
	   if(StringUtils.isNotBlank(filePropertyId)) {
		   selectReq.setId(filePropertyId);
	   }else if (StringUtils.isNotBlank(filePropertyName)) {
		   selectReq.setName(filePropertyName);
	   }
	   selectReq.setAppendRefInfo(false);
	   selectReq.setDnObjectType(Const.ID_FILEPROPERTY);
	   
	   
	   DNService dnService = new DNService();
       res = dnService.downloadFile(header, selectReq);
       if(res != null && res.getError() != null && res.getError().getErrorType() != Const.ERRORTYPE_NOERROR){
			throw new Exception("下载知识库文件失败,"+res.getError().getErrorInfo());
       }
       return res;
   }   
   
   /**
    * Serializes the variable list returned by ResourceOperation.getVars with its flag false.
    */
   public static String searchUserVarNames(Header header) throws Exception{
	   List<DNVariant> list = ResourceOperation.getVars(header, false);
	   
	   return gson.toJson(list);
   }
   
   
   /**
    * Merges into the existing params map, so keys other than these four are kept. The updated
    * string is also set on the given fileProperty before it is sent.
    */
   public static void updateModelParam(String modelId,String processDefinitionId,FileProperty fileProperty,Header header) throws Exception{
	   
	   OperationResponse req = null;
	   Map<String,String> map = WorkFlowUtil.str2Map_(fileProperty.getParamsString());
	   if(map == null){
		   map = new HashMap<>();
	   }
	   map.put("modelId", modelId);
	   map.put("suspended", "false");
	   map.put("modify", "false");
	   map.put("processDefinitionId", processDefinitionId);
	   
	   fileProperty.setParamsString(WorkFlowUtil.map2Str_(map));
   	   UpdateDNObjectRequest request = new UpdateDNObjectRequest();
   	   request.setDnObjectType(Const.ID_FILEPROPERTY);
   	   request.setId(fileProperty.getId());
   	   request.setAttributes(fileProperty);
   	   DNService dnService = new DNService();
   	   req = dnService.updateDNObject(header, request);
	   if (req != null && req.getError() != null && req.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
		   throw new Exception("更新知识库中工作流文件中的modelId失败,"+req.getError().getErrorInfo());
	   }
	   System.out.println("modelId="+modelId+",回置成功！");
   }
   
   /**
    * Single-key form of updateModelParam. For example, key "modify" and value "true" changes only
    * that entry.
    */
   public static void updateParamsString(String key,String value,FileProperty fileProperty,Header header) throws Exception{
	   
	   OperationResponse req = null;
	   Map<String,String> map = WorkFlowUtil.str2Map_(fileProperty.getParamsString());
	   if(map == null){
		   map = new HashMap<>();
	   }
	   map.put(key, value);
	   fileProperty.setParamsString(WorkFlowUtil.map2Str_(map));
   	   UpdateDNObjectRequest request = new UpdateDNObjectRequest();
   	   request.setDnObjectType(Const.ID_FILEPROPERTY);
   	   request.setId(fileProperty.getId());
   	   request.setAttributes(fileProperty);
   	   DNService dnService = new DNService();
   	   req = dnService.updateDNObject(header, request);
	   if (req != null && req.getError() != null && req.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
		   throw new Exception("更新知识库中参数"+key+"失败,"+req.getError().getErrorInfo());
	   }
	   System.out.println(key+"="+value+",更新成功");
   }
   
   /**
    * Expects internalVariable to be a JSON array of objects. A missing name or des becomes "". The
    * result has one DNParameter per array element, or is null when the entry is absent.
    */
   public static DNParameter[] searchInternalVariable(String filePropertyId,String filePropertyName,Header header) throws Exception{
	   DNParameter[] extraParas=null;
	   SelectDNObjectsResponse res = searchModel(filePropertyId,filePropertyName,header);
	   if(res.getItemCount() < 1){
		   throw new Exception("未查询到["+filePropertyId+"]对应数据");
	   }
	   FileProperty fileProperty = (FileProperty)res.getItems()[0];
	   Attachment att = fileProperty.getContent();
	   
	   String modeMetaInfo = new String(att.getContentData());
	   ObjectMapper objectMapper = new ObjectMapper();

       JsonNode internalVariableJsonNode = objectMapper.readTree(modeMetaInfo).get("internalVariable");
       if(internalVariableJsonNode!=null){
    	   extraParas=new DNParameter[internalVariableJsonNode.size()];
    	   String name="";
    	   String des="";
    	   for(int i=0;i<internalVariableJsonNode.size();i++){
    		   name="";
    		   des="";
    		   if(internalVariableJsonNode.get(i).get("name")!=null){
    			   name=internalVariableJsonNode.get(i).get("name").asText();
    		   }
    		   if(internalVariableJsonNode.get(i).get("des")!=null){
    			   des=internalVariableJsonNode.get(i).get("des").asText();
    		   }
    		   extraParas[i]=new DNParameter(name, des);
    	   }
       }
       return extraParas;
   }
   /**
    *  执行表达式
    * @param params  表达式字符串
    * @param executionId 执行实例id
    * @param taskId 任务id，替换表达式中的{DN_TaskID}
    * @return 表达式的计算结果
    */
   public static String executingExpressins(String params,String executionId,String taskId) {
	   	// Replaces the {DN_TaskID} placeholder before evaluation. For example, "${a}-{DN_TaskID}"
	   	// with task 42 becomes "${a}-42".
	   	String result=WorkFlowUtil.replceStr("{DN_TaskID}", params, taskId);
	   	String expression = result;
       	//EL表达式
   		ExpressionFactory factory = ExpressionFactory.newInstance();
		SimpleContext context = new SimpleContext();
   		Map<String,Object> vars=aei.getRuntimeService().getVariables(executionId);
		for(Map.Entry<String, Object> entry: vars.entrySet()){
			String key=entry.getKey();
			Object value=entry.getValue();
			if(value!=null){
				// The Object overload binds each value as a constant string from toString, so 3 is
				// seen as "3". Variables with null values are left unbound.
				context.setVariable(key, factory.createValueExpression(value.toString(), String.class));
			}
		}
		// The result is coerced to String. Text without ${...} comes back unchanged.
		ValueExpression expr = factory.createValueExpression(context, expression, String.class);
		result = (String) expr.getValue(context);
		return result;
   }
   
   /**
    * 查询知识库文件属性
    */
   public static SelectDNObjectsResponse selectModel(String filePropertyId,String filePropertyName,Header header) throws Exception{
	   //知识库查询
	   SelectDNObjectsResponse res = null;
	   SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();
	   selectReq.setDnObjectType(Const.ID_FILEPROPERTY);
	   if(StringUtils.isNotBlank(filePropertyId)) {
		   selectReq.setId(filePropertyId);
	   }else if (StringUtils.isNotBlank(filePropertyName)) {
		   selectReq.setName(filePropertyName);
	   }
	   
	   DNService dnService = new DNService();
       res = dnService.selectDNObjects(header, selectReq);
       if(res != null && res.getError() != null && res.getError().getErrorType() != Const.ERRORTYPE_NOERROR){
			throw new Exception("查询知识库文件失败,"+res.getError().getErrorInfo());
       }
       return res;
   }   
   /**
    * 清空流程文件的参数串（modelId、modify、suspended、processDefinitionId等）。
    */
   public static void clearParamsString(FileProperty fileProperty,Header header) throws Exception{
	   OperationResponse req = null;
	   fileProperty.setParamsString("");
   	   UpdateDNObjectRequest request = new UpdateDNObjectRequest();
   	   request.setDnObjectType(Const.ID_FILEPROPERTY);
   	   request.setId(fileProperty.getId());
   	   request.setAttributes(fileProperty);
   	   DNService dnService = new DNService();
   	   req = dnService.updateDNObject(header, request);
	   if (req != null && req.getError() != null && req.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
		   throw new Exception("清除流程文件回置参数失败,"+req.getError().getErrorInfo());
	   }
   }

}
