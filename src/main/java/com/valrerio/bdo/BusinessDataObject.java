/*
 * Describes a business data object: its kind (database, static or dynamic data), data sources,
 * joins, processes, fields, parameters and, optionally, rows of data. fillFieldAndParam works out
 * the parameter list once. It takes it from the dynamic data URL, or from the {name} placeholders
 * in the first data source's SQL or query conditions, leaving out names that match global
 * variables. Rows are stored as lists of strings. fetchStrDatas returns them as strings, getDatas
 * as DNArray rows, and fetchDatas converts each cell to a value of its field's type. Persistence
 * metadata comes from BusinessDataObjectMetadata.
 */
package com.valrerio.bdo;

import com.valrerio.bdo.data.DynamicData;
import com.valrerio.common.collection.DNArray;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.BDOOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class BusinessDataObject extends BDOBaseObject implements Serializable, Cloneable {

    /**
     * Loaded when the class is initialised, so a missing bundle makes class loading fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

    private static final long serialVersionUID = 5240129063144163951L;
    public final static int TYPE_DB = 0;
    public final static int TYPE_STATIC_DATA = 1;
    public final static int TYPE_DYNAMIC_DATA = 2;

    /**
     * One of the TYPE_ constants above; fillFieldAndParam chooses how to find parameters from it,
     * and treats any value other than dynamic or static as database.
     */
    private int type = TYPE_DB;
    private String comment = "";
    private String parentId = "";
    private String category = "";
    private DataSourceDef[] dataSourceDefs;
    private DataSourceJoin[] dataSourceJoins;
    private ProcessDefine[] processes;
    private FieldInfo[] fieldInfos;
    private Parameter[] parameters;
    /**
     * One List per row, with cells in fieldInfos order; the row conversions index fieldInfos by
     * cell position.
     */
    private List datas;

    private DynamicData dynamicData;

    private String sql;
    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }


    public DynamicData getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(DynamicData dynamicData) {
        this.dynamicData = dynamicData;
    }

    public BusinessDataObject() {
    }

    public String getComment() {
        return comment;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCategory() {
        return category;
    }


    public com.valrerio.bdo.DataSourceDef[] getDataSourceDefs() {
        return dataSourceDefs;
    }

    public DataSourceJoin[] getDataSourceJoins() {
        return dataSourceJoins;
    }

    public FieldInfo[] getFieldInfos() {
        return fieldInfos;
    }
    public ProcessDefine[] getProcesses() {
        return processes;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setComment(String string) {
        comment = string;
    }

    public void setParentId(String value) {
        parentId = value;
    }

    public void setCategory(String value) {
        category = value;
    }

    public void setDataSourceDefs(DataSourceDef[] dataSourceDefs) {
        this.dataSourceDefs = dataSourceDefs;
    }

    public void setDataSourceJoins(DataSourceJoin[] dataSourceJoins) {
        this.dataSourceJoins = dataSourceJoins;
    }

    public void setFieldInfos(FieldInfo[] fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public void setProcesses(ProcessDefine[] processes) {
        this.processes = processes;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Any parse failure, including a null or empty string, gives false.
     */
    private boolean isNumeric(String aValue) {
        try {
            Long.parseLong(aValue);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * getFilterProcesses always yields an empty array, so with a numeric parentId this returns
     * this object's own processes, and otherwise an empty array.
     */
    public ProcessDefine[] getAllProcesses(Header header) {
        ProcessDefine[] filteredProcesses = getFilterProcesses(header);

        if(this.isNumeric(this.getParentId())){
            return comboProcess(filteredProcesses, getProcesses());
        }
        else{
            return filteredProcesses;
        }
    }

    private ProcessDefine[] getFilterProcesses(Header header){
        ArrayList tmpList = new ArrayList();
        return (ProcessDefine[])tmpList.toArray(new ProcessDefine[0]);
    }

    /**
     * When either side is null or empty, the other array itself is returned, not a copy; lengths 2
     * and 3 give a new array of 5, with process2 at indexes 2 to 4.
     */
    private ProcessDefine[] comboProcess(ProcessDefine[] process1, ProcessDefine[] process2) {
        if (process1 == null || process1.length == 0) {
            return process2;
        }
        if (process2 == null || process2.length == 0) {
            return process1;
        }
        ProcessDefine[] result = new ProcessDefine[process1.length +
                                 process2.length];
        for (int i = 0; i < process1.length; i++) {
            result[i] = process1[i];
        }
        for (int i = 0; i < process2.length; i++) {
            result[process1.length + i] = process2[i];
        }
        return result;
    }

    public AbstractMetadata _fetchSelfMetadata() {
        return new BusinessDataObjectMetadata();
    }

    /**
     * A null parameters array prints as "null"; null entries are skipped and each remaining one is
     * followed by "; ".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append(super.toString());
        sb.append("\ncomment=").append(comment);
        sb.append("\nparentId=").append(parentId);
        sb.append("\ncategory=").append(category);
        sb.append("\nparameters=");
        if (parameters == null) {
            sb.append(parameters);
        } else {
            for (int i = 0; i < parameters.length; i++) {
                if (null == parameters[i]) {
                    continue;
                }
                sb.append(parameters[i]).append("; ");
            }
        }
        return sb.toString();
    }

    /**
     * Looks up one file property per data source, by its connection info id in the given volume;
     * returns null when there are no data sources.
     */
    public DNObject[] fetchReferencedObjects(String volumeName) {
        if(dataSourceDefs != null && dataSourceDefs.length > 0){
            List result = new ArrayList();
            for(int i = 0;i < dataSourceDefs.length;i++){
                DataSourceDef ds = dataSourceDefs[i];
                result.add(FilePropertyPool.getInstance().getFilePropertyByName(volumeName,ds.getConnectionInfoId()));
            }
            return (DNObject[])result.toArray(new DNObject[0]);
        }
        else
            return null;
    }


    /**
     * Type, sql, rows and dynamic data are left out; the strings are compared null-safely and the
     * arrays element by element.
     */
    public boolean equals(Object obj) {
        if (this == obj)
          return true;
        if (!super.equals(obj))
          return false;
        if (getClass() != obj.getClass())
          return false;
        BusinessDataObject other = (BusinessDataObject) obj;
        if (category == null) {
          if (other.category != null)
            return false;
        } else if (!category.equals(other.category))
          return false;
        if (comment == null) {
          if (other.comment != null)
            return false;
        } else if (!comment.equals(other.comment))
          return false;
        if (!Arrays.equals(dataSourceDefs, other.dataSourceDefs))
          return false;
        if (!Arrays.equals(dataSourceJoins, other.dataSourceJoins))
          return false;
        if (!Arrays.equals(fieldInfos, other.fieldInfos))
          return false;
        if (!Arrays.equals(parameters, other.parameters))
          return false;
        if (parentId == null) {
          if (other.parentId != null)
            return false;
        } else if (!parentId.equals(other.parentId))
          return false;
        if (!Arrays.equals(processes, other.processes))
          return false;
        return true;
      }

    public String getConnectionId(String volumeName) {
        return null;
    }

    /**
     * An existing non-empty parameter list makes this return at once, so parameters are derived
     * only the first time, or after they are cleared.
     */
    public void fillFieldAndParam(Header header) {
        if(null != getParameters() && getParameters().length > 0) {
            return;
        }
        if(type == TYPE_DYNAMIC_DATA){

            // Only the dynamic type reaches here, and it needs dynamicData to be set.
            String url = dynamicData.getDataURL();

            Parameter[] parameters =  BDOOperation.returntUrlParams(url);
            setParameters(parameters);
        }else if(type == TYPE_STATIC_DATA){
            // static data carries no parameters
        }else{
            // Only the first data source definition is used.
            if(ArrayUtils.isEmpty(dataSourceDefs)) return;

            DataSourceDef def = dataSourceDefs[0];
            // Names that match a global variable are dropped by extractParams, so they never
            // become parameters.
            DNObject[] vars = getGlobalVariants(header);
            if(def.isManuallyEdited()){
                // Builds the hand-edited SQL, and each distinct placeholder becomes a nullable
                // parameter, in order of first appearance.
                String sql = def.constructAndFillSql(null,true);
                String[] pNames = extractParams(sql,vars);
                if(ArrayUtils.isEmpty(pNames)) return;
                Parameter[] ps  = new Parameter[pNames.length];
                for(int i = 0;i < ps.length;i++) {
                    ps[i] = this.creatParam(pNames[i]);
                    ps[i].setAllowNull(true);
                }
                setParameters(ps);
            }else{
                // Only the first query's conditions are scanned; a name already added by an
                // earlier condition is not added again.
                QueryInfo[] querys = def.getQueryInfos();
                if(ArrayUtils.isEmpty(querys)) return;

                QueryInfo qi = querys[0];
                SearchCondition[] conds = qi.getConditions();
                if(ArrayUtils.isEmpty(conds)) return;

                List ps = new ArrayList();
                for(int i = 0;i < conds.length;i++) {
                    String value = conds[i].getMatchValue();
                    String[] pNames = extractParams(value, vars);
                    if(ArrayUtils.isEmpty(pNames)) continue;

                    for(int j = 0;j < pNames.length;j++){
                        boolean bFind = false;
                        Iterator iter = ps.iterator();
                        while(iter.hasNext()){
                            Parameter ele = (Parameter)iter.next();
                            if(ele.getName().equals(pNames[j])) {
                                bFind = true;
                                break;
                            }
                        }

                        if(!bFind) {
                            Parameter p = this.creatParam(pNames[j]);
                            p.setAllowNull(true);
                            ps.add(p);
                        }
                    }
                }
                setParameters((Parameter[])ps.toArray(new Parameter[0]));
            }
        }
    }

    /**
     * "id|Label" gives Parameter("id", "Label", "Label"); "id|" splits to just ["id"], giving
     * Parameter("id", "", ""); a name without a bar gives Parameter(name, "").
     */
    private com.valrerio.bdo.Parameter creatParam(String pName){
        if(StringUtils.isNotEmpty(pName) && pName.indexOf("|") > -1){
            String[] param = pName.split("\\|");
            if(!ArrayUtils.isEmpty(param)){
                if(param.length > 1){
                    return new com.valrerio.bdo.Parameter(param[0],param[1],param[1]);
                }else{
                    return new com.valrerio.bdo.Parameter(param[0],"","");
                }
            }
        }
        return new com.valrerio.bdo.Parameter(pName,"");
    }

    /**
     * System-volume variables come first, then those of the header's target volume; header must
     * not be null.
     */
    private DNObject[] getGlobalVariants(Header header) {
        ArrayList<DNObject> list = new ArrayList<DNObject>();
        DNObject[] sysObjs = DNVariantPool.getInstance().getAllObject(
            Const.SYSTEM_VOLUME);
        if (!ArrayUtils.isEmpty(sysObjs)) {
            CollectionUtils.addAll(list, sysObjs);
        }
        DNObject[] objs = DNVariantPool.getInstance().
                          getAllObject(header.getTargetVolume());
        if (!ArrayUtils.isEmpty(objs)) {
            CollectionUtils.addAll(list, objs);
        }
        return list.toArray(new DNObject[0]);
    }

    /**
     * Returns the text inside each {...} in order of first appearance, keeping any "|label"
     * suffix; returns null for empty input. Example, with no matching globals: "a={x|X} b={x}
     * c={y}" gives ["x|X", "y"].
     */
    private String[] extractParams(String aSql, DNObject[] vars) {
        if (StringUtils.isEmpty(aSql)) {
            return null;
        }

        List list = new ArrayList();

        StringBuffer sqlStr = new StringBuffer(aSql);
        int posLeft = sqlStr.indexOf("{");
        int posRight;
        while (posLeft != -1) {
            posRight = sqlStr.indexOf("}");
            // Skips any } that comes before the current {, so stray closing braces earlier in the
            // text are ignored.
            while (posRight != -1 && posRight < posLeft) {
                posRight = sqlStr.indexOf("}", posRight + 1);
            }

            // A { with no closing } after it ends the scan, and the names found so far are
            // returned.
            if (posRight == -1) {
                break;
            }

            boolean bFind = false;
            String pName = sqlStr.substring(posLeft + 1, posRight);
            // Duplicates are matched on the part before "|", so {x} after {x|X} is not added
            // again.
            for (int i = 0; i < list.size(); i++) {
                String name = (String)list.get(i);
                name = name.split("\\|")[0];
                if (StringUtils.equals(name,
                                       pName.split("\\|")[0])) {
                    bFind = true;
                    break;
                }
            }

            if (!bFind) {
                // Strips the label to compare with each variable's name, then puts it back after a
                // miss, so a name that is kept still has its label.
                for (
                    int i = 0;
                    vars != null && vars.length > 0 && i < vars.length; i++) {
                    String name = vars[i].getName();
                    String[] pNames = pName.split("\\|");
                    pName = pNames[0];
                    if (StringUtils.equals(name, pName)) {
                        bFind = true;
                        break;
                    }if(pNames.length > 1){
                        pName += "|" + pNames[1];
                    }
                }
            }

            if (!bFind) {
                list.add(pName);
            }

            // The next search starts at the closing brace, so a nested or repeated { inside the
            // last match is not revisited.
            posLeft = sqlStr.indexOf("{", posRight);
        }

        return (String[])list.toArray(new String[0]);
    }

    /**
     * Null when fields or rows are missing; otherwise the rows are turned into strings and then
     * into DNArray rows.
     */
    public DNArray[] getDatas() {
        if(fieldInfos == null || this.datas == null)
            return null;
        String[][] objs = fetchStrDatas();
        return DNArray.arrayTrans(objs);
    }

    /**
     * Needs both rows and fieldInfos to be set. Each row becomes fieldInfos.length wide, a shorter
     * row leaves nulls at the end, and a null row stays all null.
     */
    public String[][] fetchStrDatas() {
        String[][] objs = new String[datas.size()][fieldInfos.length];
        for(int i=0;i<datas.size();i++){
            List  list = (List)datas.get(i);
            if(list != null)
                for(int j=0;j<list.size();j++){
                    objs[i][j] = (String)list.get(j);
                }
        }
        return objs;
    }

    /**
     * Replaces any existing rows; each DNArray's items become one row, wrapped by Arrays.asList.
     */
    public void setDatas(DNArray[] data) {
        this.datas = new ArrayList();
        for(int i=0;i<data.length;i++){
            DNArray ar = data[i];
            datas.add(Arrays.asList(ar.getItems()));
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Like fetchStrDatas, but cell j is converted according to fieldInfos[j]'s type.
     */
    public Object[][] fetchDatas(){
        Object[][] objs = null;
        if(fieldInfos == null || datas == null)
            return objs;
        objs = new Object[datas.size()][fieldInfos.length];
        for(int i=0;i<datas.size();i++){
            List  list = (List)datas.get(i);
            if(list != null)
                for(int j=0;j<list.size();j++){
                    objs[i][j] = this.transObject(fieldInfos[j].getType(),list.get(j));
                }
        }
        return objs;
    }

    /**
     * Case 2 gives Integer, case 3 Double and case 8 Long; any other code returns the cell cast to
     * String. With case 2, "42" gives 42 and " " gives 0, while non-numeric text throws
     * NumberFormatException.
     */
    private Object transObject(int type,Object obj){
        switch (type) {
        case 1:
            return (String) obj;
        case 2:
            // String.valueOf(null) is "null", which is not blank, so a null cell for a numeric
            // type is checked separately and also gives 0.
            if(obj == null || StringUtils.isBlank(String.valueOf(obj))){
                return new Integer(0);
            }
            return new Integer(Integer.parseInt(String.valueOf(obj)));
        case 3:
            if(obj == null || StringUtils.isBlank(String.valueOf(obj))){
                return new Double(0);
            }
            return new Double(Double.parseDouble(String.valueOf(obj)));
        case 8:
            if(obj == null || StringUtils.isBlank(String.valueOf(obj))){
                return new Long(0);
            }
            return new Long(Long.parseLong(String.valueOf(obj)));
        default:
            return (String) obj;
        }
    }

    /**
     * Creates the row list on first use; the row is stored without checking its width.
     */
    public void addDataRow(List row) {
        if(datas == null)
            datas = new ArrayList();
        datas.add(row);
    }

    public List fetchDataList() {
         return datas;
    }

}
