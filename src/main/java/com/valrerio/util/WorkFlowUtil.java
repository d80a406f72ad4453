/*
 * Turns a workflow diagram, held as a Jackson JSON tree, into the flat string properties its node
 * types carry, and parses or builds small semicolon-separated key/value strings.
 * replaceProcessInfo stamps the process-level properties and then hands the model to croveObj,
 * which walks childShapes and picks a converter by stencil id. Each converter rewrites entries of
 * that shape's properties object in place with ObjectNode.put, so the caller's tree changes and
 * the returned node is the same one passed in. checkWorkFlow rejects models with no shapes, or
 * with a default sequence flow that also has a condition. Three helpers read user, auth and tenant
 * ids through the HttpSessionManage singleton.
 */
package com.valrerio.util;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.workflow.Unit;
import com.valrerio.workflow.util.QueryCondition;
import com.valrerio.workflow.util.WorkflowUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.util.StringUtils;

/**
 * Holds only static methods and no fields, so calls share no state beyond the JSON nodes passed
 * in.
 */
public class WorkFlowUtil {

    public static Map<String, String> readFormData(String body) throws Exception {
        // Spring's tokenizer trims each token and drops empty ones, so "a=1&&b" gives two pairs.
        // Each pair splits at its first '=', so "k=a=b" maps k to "a=b".
        String[] pairs = StringUtils.tokenizeToStringArray(body, "&");
        Map<String, String> result = new HashMap<>(pairs.length);
        for (String pair : pairs) {
            int idx = pair.indexOf('=');
            if (idx == -1) {
                // A bare name with no '=' maps to null, not to an empty string. For example,
                // "a=1&b&c=x%20y" gives {a=1, b=null, c="x y"}. A repeated name keeps its last
                // value.
                result.put(URLDecoder.decode(pair, "UTF-8"), null);
            } else {
                String name = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                result.put(name, value);
            }
        }
        return result;
    }

    public static Map<String, String> str2Map(String str){
        // A blank input returns null rather than an empty map, so callers must check for null.
        if (org.apache.commons.lang3.StringUtils.isBlank(str)){
            return null;
        }
        Map<String,String> map = new HashMap<>();
        String strs [] = str.split(";");
        for (String s:strs){
            // Every entry must contain a ':'. Text after a second colon is dropped, so "a:1:2"
            // maps a to "1", and a repeated key keeps its last value.
            map.put(s.split(":")[0],s.split(":")[1]);
        }
        return map;
    }

    public static Map<String, String> str2Map_(String str){
        // Unlike str2Map, this uses '=' as the separator and allows entries without a value.
        if (org.apache.commons.lang3.StringUtils.isBlank(str)){
            return null;
        }
        Map<String,String> map = new HashMap<>();
        String strs [] = str.split(";");
        for (String s:strs){
            String v = "";
            // String.split drops trailing empty parts, so "b=" splits to just ["b"], and b maps to
            // "". Likewise "a=1;b=;c" gives {a=1, b="", c=""}.
            if (s.split("=").length > 1){
                v = s.split("=")[1];
            }
            map.put(s.split("=")[0],v);
        }
        return map;
    }

    public static QueryCondition str2QueryCondition(String str){
        // A blank string reaches the QueryCondition constructor as a null map.
        Map<String, String> conditions = str2Map_(str);
        return new  QueryCondition(conditions);
    }

    public static Map<String, String> str2Map_(String str,Map<String, String> map){
        // Fills the caller's map in place and returns that same map; a blank string leaves it
        // unchanged. Keys already present are overwritten by entries in the string.
        if (org.apache.commons.lang3.StringUtils.isBlank(str)){
            return map;
        }
        String strs [] = str.split(";");
        for (String s:strs){
            String v = "";
            if (s.split("=").length > 1){
                v = s.split("=")[1];
            }
            map.put(s.split("=")[0],v);
        }
        return map;
    }

    public static String map2Str_(Map<String, String> map){
        // The output is the reverse of str2Map_, so {a=1, b=2} becomes "a=1;b=2". Pair order
        // follows the map's key iteration order.
        if (map == null || map.size() < 1){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String key:map.keySet()){
            // String concatenation writes a null value as the text "null".
            sb.append(key + "=" + map.get(key) + ";" );
        }
        // Drops the final ';'. The empty-map check above guarantees there is one to drop.
        return sb.subSequence(0,sb.length()-1).toString();
    }

    public static List<Map<String,String>> str2List(String params){
        if (org.apache.commons.lang3.StringUtils.isBlank(params)){
            return null;
        }
        // Unlike str2Map, each entry becomes its own one-entry map, so duplicate keys survive and
        // order is kept: "a:1;a:2" gives [{a=1}, {a=2}]. Each entry must contain a ':'.
        String strs [] = params.split(";");
        List<Map<String, String>> list = new ArrayList<>();
        for (int i=0; i<strs.length; i++){
            HashMap<String, String> m = new HashMap<>();
            m.put(strs[i].split(":")[0],strs[i].split(":")[1]);
            list.add(m);
        }
        return list;
    }

    public static String replceStr(String target,String source,String replacement){
        // The string searched is the second argument, and the text to find is the first. Every
        // literal occurrence is replaced.
        return source.replace(target, replacement);
    }

    //替换流程节点信息
    public static ObjectNode replaceProcessInfo(ObjectNode modelObjectNode,String alias,String filePropertyId,String description) throws Exception {
        // Without a properties object the model is returned untouched, and its shapes are not
        // converted either.
        ObjectNode propertiesJsonNode = (ObjectNode) modelObjectNode.get("properties");
        if (propertiesJsonNode == null){
            return modelObjectNode;
        }
        // For example, filePropertyId "42" yields process_id "processId-42".
        propertiesJsonNode.put("process_id","processId-"+filePropertyId);
        propertiesJsonNode.put("name",alias);
        propertiesJsonNode.put("documentation",description);
        modelObjectNode = croveObj(modelObjectNode);
        return modelObjectNode;
    }

    //流程图节点信息转换
    public static ObjectNode croveObj(ObjectNode modelObjectNode) throws Exception {
        // childShapes must be present, because isArray() is called on it directly. Every shape
        // must carry stencil.id.
        JsonNode childShapesJsonNodes = modelObjectNode.get("childShapes");
        if (childShapesJsonNodes.isArray()){
            Iterator<JsonNode> childShapesJsonNodeIterator = childShapesJsonNodes.iterator();
            while (childShapesJsonNodeIterator.hasNext()){
                JsonNode childShapesJsonNode = childShapesJsonNodeIterator.next();
                String stencilId = childShapesJsonNode.get("stencil").get("id").asText();
                if ("SequenceFlow".equals(stencilId)){  // 转换条件数据
                    // Reassigning the loop variable has no effect of its own; the converters
                    // change the shape's properties object in place. Stencil ids not listed here
                    // pass through unchanged.
                    childShapesJsonNode = croveExtensionObj(childShapesJsonNode,"conditionsequenceflow");
                }
                else if ("UserTask".equals(stencilId)){  // 人工任务节点，转换报表数据
                    childShapesJsonNode = croveChooseReportObj(childShapesJsonNode);
                }
                else if ("StartTimerEvent".equals(stencilId)){  // 启动事件，转换定时周期事件
                    childShapesJsonNode = croveTimeStartEvent(childShapesJsonNode);
                }
                else if ("ServiceTask".equals(stencilId)){  // 任务节点数据转换
                    childShapesJsonNode = croveExtensionObj(childShapesJsonNode,"servicetaskexpression");
                }
            }
        }
        return modelObjectNode;
    }

    public static JsonNode croveTimeStartEvent(JsonNode childShapesJsonNode) throws Exception {
        // The cycle is converted before the duration. The two read separate properties, so neither
        // depends on the other's output.
        childShapesJsonNode = croveTimerCycleObj(childShapesJsonNode); // 转换 定时周期事件
        childShapesJsonNode = croveTimeDurationDefinitionObj(childShapesJsonNode); // 转换 定时事件间隔周期时间
        return childShapesJsonNode;
    }

    public static JsonNode croveTimerCycleObj(JsonNode childShapesJsonNode) throws Exception {
        JsonNode timeCycleJsonNodes = childShapesJsonNode.get("properties").get("timercycledefinition");
        // Runs only while the property is still a JSON object. A value that is already a string is
        // skipped, so converting the same model twice leaves it as it was.
        if (timeCycleJsonNodes.isObject()){
            String value = "";
            String type = timeCycleJsonNodes.get("type").asText();
            if ("custom".equals(type)){  // custom  自定义
                JsonNode customTimeCycleJsonNode= timeCycleJsonNodes.get("custom");
                value = customTimeCycleJsonNode.get("cornExpression").asText();
            }
            else{
                JsonNode generalTimeCycleJsonNode= timeCycleJsonNodes.get("general");
                String generalType = generalTimeCycleJsonNode.get("type").asText();
                if ("simpleRepeatSetting".equals(generalType)){  // 日期时间设置
                    JsonNode simpleRepeatJsonNode = generalTimeCycleJsonNode.get(generalType);
                    String val = simpleRepeatJsonNode.get("value").asText();
                    String unit = simpleRepeatJsonNode.get("unit").asText();
                    // For example, value "5" with unit "hour" gives "PT5H". The unit text must
                    // name a Unit constant, or valueOf throws.
                    value = WorkFlowUtil.transformUnit(Unit.valueOf(unit),val);
                }
                else if ("frequencySetting".equals(generalType)){  // 频率设置
                    JsonNode frequencyJsonNode = generalTimeCycleJsonNode.get(generalType);
                    String weekValue = frequencyJsonNode.get("weekValue").asText();
                    String monthValue = frequencyJsonNode.get("monthValue").asText();
                    JsonNode executeMonthJsonNode = frequencyJsonNode.get("executeMonth");
                    String executeMonth ="";  // 设置执行月份
                    // For example, executeMonth ["1","6"] becomes the month field "1,6".
                    if (executeMonthJsonNode != null && executeMonthJsonNode.isArray()){
                        executeMonth = arryJson2Str(executeMonthJsonNode);
                    }
                    // With weekValue "MON" and months "1,6", the value becomes "0 0 0 ? 1,6 MON
                    // *". In the day-of-week form, the day-of-month field is '?'.
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(weekValue)){  // 如果设置了周,则忽略日(月分日)
                        // corn 周表达式
                        value = "0 0 0 ? "+executeMonth+" "+weekValue +" *";
                    }
                    else{
                        // corn 日表达式, 99 表示月末
                        if ("99".equals(monthValue)){
                            // "L" is the cron last-day-of-month marker. With months "1,6", the
                            // value becomes "0 0 0 L 1,6 ? *".
                            monthValue = "L";
                        }
                        value = "0 0 0 "+monthValue+" "+executeMonth+" ? *";
                    }
                }
                else{
                    // 以周期循环一次
                    value = "R1";
                }
            }
            // The converted text replaces the original object under the same key.
            ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
            propertiesObjectNode.put("timercycledefinition",value);
        }
        return childShapesJsonNode;
    }


    public static JsonNode croveTimeDurationDefinitionObj(JsonNode childShapesJsonNode) throws Exception {
        JsonNode timeDurationDefinitionJsonNodes = childShapesJsonNode.get("properties").get("timerdurationdefinition");
        // Builds an ISO 8601 duration in which 'M' means months before the 'T' and minutes after
        // it. For example, y=1, d=2, h=3 gives "P1Y2DT3H".
        if (timeDurationDefinitionJsonNodes.isObject()){
            String y = timeDurationDefinitionJsonNodes.get("y").asText();
            String m = timeDurationDefinitionJsonNodes.get("m").asText();
            String w = timeDurationDefinitionJsonNodes.get("w").asText();
            String d = timeDurationDefinitionJsonNodes.get("d").asText();
            String h = timeDurationDefinitionJsonNodes.get("h").asText();
            String mi = timeDurationDefinitionJsonNodes.get("mi").asText();
            String s = timeDurationDefinitionJsonNodes.get("s").asText();
            boolean isTime = false;
            StringBuffer sb = new StringBuffer("P");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(y)){
                sb.append(y + "Y");
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(m)){
                sb.append(m + "M");
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(w)){
                sb.append(w + "W");
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(d)){
                sb.append(d + "D");
            }
            // 'T' is appended before it is known whether any time part follows, and is removed
            // below if none does.
            sb.append("T");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(h)){
                sb.append(h + "H");
                isTime = true;
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(mi)){
                sb.append(mi + "M");
                isTime = true;
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(s)){
                sb.append(s + "S");
                isTime = true;
            }
            if (!isTime){
                // Strips the lone 'T', so y=1 with no hour, minute or second fields gives "P1Y".
                sb.delete(sb.length()-1,sb.length());
            }
            ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
            propertiesObjectNode.put("timerdurationdefinition",sb.toString());
        }
        return childShapesJsonNode;
    }

    // 转换报表存储地址和格式 格式： fileName=afsaf.cir&targetVolume=fdafasdf&variants=替换变量=替换表达式;替换变量=替换表达式
    public static JsonNode croveChooseReportObj(JsonNode childShapesJsonNode) throws Exception {
        // The rebuilt key has the form "fileName=a.cir&targetVolume=v&variants=x=${y}". That
        // example comes from one param with isUse and isExtension both true, name "x" and value
        // "y".
        JsonNode formKeyJsonNodes = childShapesJsonNode.get("properties").get("formkeydefinition");
        // An empty filename skips the rebuild; with a filename set, a missing targetVolume makes
        // the following get() throw.
        if (formKeyJsonNodes.get("filename") != null && org.apache.commons.lang3.StringUtils.isNotBlank(formKeyJsonNodes.get("filename").asText().trim())){
            String filename = formKeyJsonNodes.get("filename").asText();
            String targetVolume = formKeyJsonNodes.get("targetVolume").asText();
            JsonNode paramsJsonNodes = formKeyJsonNodes.get("params");
            StringBuffer sb = new StringBuffer("fileName=" + filename +"&targetVolume=" + targetVolume);
            if (paramsJsonNodes != null && paramsJsonNodes.isArray() && paramsJsonNodes.size() > 0){
                sb.append("&variants=");
                Iterator<JsonNode> paramsJsonNodesJsonNodeIterator = paramsJsonNodes.iterator();
                while (paramsJsonNodesJsonNodeIterator.hasNext()){
                    JsonNode paramsJsonNode = paramsJsonNodesJsonNodeIterator.next();
                    // Params whose isUse is absent-as-false or false are left out of variants.
                    // isExtension wraps the value as an expression, ${value}.
                    boolean isUse = paramsJsonNode.get("isUse").asBoolean(false);
                    if (isUse){
                        boolean isExtension = paramsJsonNode.get("isExtension").asBoolean(false);
                        String name = paramsJsonNode.get("name").asText();
                        String value = paramsJsonNode.get("value").asText();
                        if (isExtension){
                            value = "${" + value + "}";
                        }
                        sb.append(name + "=" + value + ";");
                    }
                }
                // Removes the last character, which is the trailing ';' when at least one param is
                // in use.
                sb.delete(sb.length()-1,sb.length());
            }
            ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
            propertiesObjectNode.put("formkeydefinition",sb.toString());
        }
        // This runs whether or not the key was rebuilt. A formkeydefinition that is still an
        // object reads as empty text through asText, so it becomes "".
        String formKey =  childShapesJsonNode.get("properties").get("formkeydefinition").asText();
        // Swaps the ${任务ID} placeholder for the {DN_TaskID} token in the stored form key.
        formKey = formKey.replace("${任务ID}","{DN_TaskID}");
        ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
        propertiesObjectNode.put("formkeydefinition",formKey);
        return childShapesJsonNode;
    }

    // 转换扩展表达式(流转条件、服务任务表达式)
    // 流转条件格式 或关系 ${ or f1 in v1,v2 or f22 in v1,v2 }  且关系 ${ and f1 in v1,v2 and f22 in v1,v2 }
    public static JsonNode croveExtensionObj( JsonNode childShapesJsonNode,String propertyName) throws Exception {
        // Shared by sequence-flow conditions and service-task expressions. propertyName picks
        // which property is rebuilt.
        JsonNode conditionsequenceflowJsonNodes = childShapesJsonNode.get("properties").get(propertyName);
        // Only a non-empty array is rebuilt. A string already converted on an earlier pass is left
        // alone, but it still gets the placeholder swap below.
        if (conditionsequenceflowJsonNodes != null && conditionsequenceflowJsonNodes.isArray() && conditionsequenceflowJsonNodes.size() > 0){
            StringBuffer sb = new StringBuffer("${");
            Iterator<JsonNode> conditionsequenceflowJsonNodeIterator = conditionsequenceflowJsonNodes.iterator();
            while (conditionsequenceflowJsonNodeIterator.hasNext()){
                JsonNode conditionsequenceflowJsonNode = conditionsequenceflowJsonNodeIterator.next();
                String logicOperator = WorkflowUtils.transLogicOperator(conditionsequenceflowJsonNode.get("logicOperator").asText());
                String name = conditionsequenceflowJsonNode.get("name").asText();
                String operator =  WorkflowUtils.transOperator (conditionsequenceflowJsonNode.get("operator").asText());
                String value = conditionsequenceflowJsonNode.get("value").asText();
                // Each entry adds "logic name operator value " with a trailing space. For example,
                // one entry with name f1 and value v1,v2 gives "${L f1 O v1,v2 }". Here L and O
                // are whatever WorkflowUtils returns for the entry's logicOperator and operator.
                sb.append(logicOperator + " " + name + " " + operator + " " + value  + " ");
            }
            sb.append("}");
            ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
            propertiesObjectNode.put(propertyName,sb.toString());
        }
         // Re-reads the property because the block above may have replaced it.
         JsonNode conditionsequenceflowNode = childShapesJsonNode.get("properties").get(propertyName);
        if (conditionsequenceflowNode != null) {
            String conditionsequenceflow = conditionsequenceflowNode.asText();
            conditionsequenceflow = conditionsequenceflow.replace("${任务ID}", "{DN_TaskID}");
            ObjectNode propertiesObjectNode =   (ObjectNode)childShapesJsonNode.get("properties");
            propertiesObjectNode.put(propertyName,conditionsequenceflow);
        }
        return childShapesJsonNode;
    }

    // 将 jsonNode数组 转换 为 以,分隔的字符串
    public static String arryJson2Str(JsonNode jsonNode){
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<jsonNode.size(); i++){
            // Each element is read with asText, so ["1","6"] becomes "1,6".
            sb.append(jsonNode.get(i).asText()+",");
        }
        // An empty array gives an empty string.
        return sb.length() == 0 ? "" : sb.substring(0,sb.length()-1);
    }

    public static String transformUnit(Unit unit,String value){
        // The value is pasted in as given, with no check. Any Unit constant not listed yields "".
        switch(unit){
            case min:
                return "PT" + value + "M";
            case hour:
                return "PT" + value + "H";
            case day:
                return "P" + value + "D";
            case week:
                return "P" + value + "W";
            case month:
                return "P" + value + "M";
            case year:
                return "P" + value + "Y";
            default:
                return "";
        }
    }

    public static String getUserId4Session(HttpServletRequest request){
        HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
        // getSession() with no argument creates a session if the request has none, so these
        // getters never work with a null session.
        HttpSession session = request.getSession();
        return httpSessionManage.getUserId(session);
    }

    public static String getAuthId4Session(HttpServletRequest request){
        HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
        HttpSession session = request.getSession();
        return httpSessionManage.getAuthId(session);
    }

    public static String getTenantId4Session(HttpServletRequest request){
        HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
        HttpSession session = request.getSession();
        return httpSessionManage.getTenantId(session);
    }

    // 检验流程图是否有误
    public static void checkWorkFlow(ObjectNode modelObjectNode) throws Exception {
        // Stops at the first default flow that also has a condition, so later ones are not
        // reported in the same call.
        JsonNode childShapesNodes = modelObjectNode.get("childShapes");
        if (childShapesNodes == null || childShapesNodes.size() < 1){
            throw new Exception("流程图内容不能为空,请设计保存后重新发布");
        }
        String msg = "";
        Iterator<JsonNode> childShapesNodesIterator = childShapesNodes.iterator();
        while (childShapesNodesIterator.hasNext()){
            JsonNode childShapesNode = childShapesNodesIterator.next();
            String name = childShapesNode.get("stencil").get("id").asText();
            if ("SequenceFlow".equals(name)){
                String condition = childShapesNode.get("properties").get("conditionsequenceflow").asText();
                // booleanValue() is false unless the node is a JSON boolean, so a missing-as-text
                // or string "true" does not count as a default flow.
                boolean defaultflow = childShapesNode.get("properties").get("defaultflow").booleanValue();
                String flowName = childShapesNode.get("properties").get("name").asText();
                if (defaultflow && org.apache.commons.lang3.StringUtils.isNotBlank(condition)){
                    msg = "默认流转和条件设置不能共用";
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(flowName)){
                        // A named flow gets its name prefixed in brackets, so flow "A" yields "[A]
                        // " followed by the message.
                        msg = "[" + flowName + "] " + msg;
                    }
                    throw new Exception(msg);
                }
            }
        }

    }


}
