/*
 * Converts between a DataSet of tables and an object graph, in both directions. When writing,
 * write walks the receiver's ordered properties and keeps the single-property groups whose
 * attribute is an object element or a dictionary and whose value is not null. It passes each one
 * to its attribute's writeObject together with this serializer. The writeObjectElement,
 * writeDictionary and writeObjectDictionary methods each add one table named after the property,
 * unless a table with that name already exists. When reading, the read methods get a DataTable as
 * serializerData and fill the receiver from it, handing each row of an object element to
 * DataRowObjectSerializer. Stream and text readers and writers throw; only an existing DataSet
 * passed as a custom object is accepted.
 */
package com.valrerio.creater.data.serializer;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.BaseObjectAttribute;
import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.core.sys.ObjectDictionaryAttribute;
import com.valrerio.core.sys.ObjectElementAttribute;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.SimpleAttributeAttribute;
import com.valrerio.core.sys.SimpleElementAttribute;
import com.valrerio.core.sys.TagElementAttribute;
import com.valrerio.core.sys.TextContentAttribute;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.core.sys.annotation.ObjectSerializer;
import com.valrerio.core.sys.impl.ObjectInfo;
import com.valrerio.core.sys.impl.ObjectPropertyInfoList;
import com.valrerio.core.sys.impl.SerializerUtil;
import com.valrerio.core.xml.XName;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataColumnCollection;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.data.DataTable;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * DataSet格式转换器
 */
@InstancePlugIn
@AlwaysCache
@ObjectSerializer(author = "dev", createDate = "2016-11-22", description = "DataSet格式转换器")
public class DataSetObjectSerializer implements IObjectSerializer {

    /**
     * Shared instance. The constructor is private, so callers use this field.
     */
    public static final IObjectSerializer Instance = new DataSetObjectSerializer();

    private DataSetObjectSerializer() {
    }

    @Override
    public Object createReader(String input, ReadSettings settings) {
        // Parsing from text, or from the stream overload below, is unsupported; reading only works
        // through createCustomReader over an existing DataSet.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object createReader(InputStream stream, ReadSettings settings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object createCustomReader(Object customObject) {
        // The returned reader comes from checkCustomObject against DataSet. The read methods take
        // their data from the DataTable passed as serializerData, not from this reader.
        return SerializerUtil.checkCustomObject(customObject, DataSet.class);
    }

    @Override
    public Object createWriter(OutputStream stream, WriteSettings settings) {
        // Writing to a stream is unsupported; output always goes into a DataSet supplied through
        // createCustomWriter.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object createCustomWriter(Object customObject) {
        // The write methods cast the writer to DataSet, so this must yield the DataSet that
        // receives the tables.
        return SerializerUtil.checkCustomObject(customObject, DataSet.class);
    }

    @Override
    public boolean readToRoot(Object reader, XName root) {
        // A DataSet has no root element to seek, so reading always proceeds.
        return true;
    }

    /**
     * Simple attributes, simple elements and tag elements have no table form here, so these read
     * hooks do nothing.
     */
    @Override
    public void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver, ReadSettings settings,
                              ObjectPropertyInfo info, Object serializerData) {
        //NO THING
    }

    @Override
    public void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
                            ObjectPropertyInfo info, Object serializerData) {
        //NO THING
    }

    @Override
    public void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
                               ObjectPropertyInfo info, Object serializerData) {
        //NO THING
    }

    /**
     * dataset返回数据库中的表数据可以理解为---对象
     *
     * @param attribute      特性
     * @param reader         读对象
     * @param receiver       接收对象
     * @param settings       读取设置
     * @param info           对象属性信息对象
     * @param serializerData 序列化时的数据源对象
     */
    @Override
    public void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver,
                                  ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
        // serializerData must be the DataTable for this property. An empty table returns early,
        // leaving a single-valued property unchanged rather than setting it to null.
        DataTable table = (DataTable) serializerData;
        if (table.getRows().size() == 0) {
            return;
        }
        Class<?> objectType = info.getObjectType();
        //0.读取DataRow对象
        IObjectSerializer rowSerializer = DataRowObjectSerializer.Instance;
        // For a multiple property, every row becomes one new object appended to the property's
        // collection, so a 3-row table adds 3 objects. For a single property, only row 0 is read
        // and any other rows are ignored.
        if (attribute.isMultiple()) {//集合对象
            //0.1 获取可以写入的集合对象
            @SuppressWarnings("unchecked")
            Collection<Object> list = attribute.getCollection(receiver, info);
            //0.2 逐个写入
            for (DataRow row : table.getRows()) {
                Object subObject = readObject(attribute.isUseConstructor(), settings, row, objectType, receiver,
                        rowSerializer, info.getModelName());
                list.add(subObject);
            }
        } else {//单个dataset对象
            //0.1 读取第一个数据行
            Object subObject = readObject(attribute.isUseConstructor(), settings, table.getRows().getItem(0),
                    objectType, receiver, rowSerializer, info.getModelName());
            // The object built from the first row replaces the property's current value.
            info.setValue(receiver, subObject);
        }
    }

    @Override
    public void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings,
                                ObjectPropertyInfo info, Object serializerData) {
        //NO THING
    }

    @Override
    public void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings,
                               ObjectPropertyInfo info, Object serializerData) {
        DataTable table = (DataTable) serializerData;
        // A dictionary is read only from a table with exactly one row. A table with zero rows or
        // two rows leaves the map untouched.
        if (table.getRows().size() != 1) {//必须只能有一行
            return;
        }
        //0.读取第一行
        DataRow row = table.getRows().getItem(0);
        @SuppressWarnings("unchecked")
        Map<String, Object> dict = attribute.getMap(receiver, info);
        for (DataColumn column : table.getColumns()) {//其他行没用
            // Each column name becomes a key mapped to that row's cell. Cell values are stored as
            // they come, including DbNull.value, and they overwrite existing keys with the same
            // name.
            dict.put(column.getColumnName(), row.getItem(column));
        }
    }

    @Override
    public void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver,
                                     ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
        DataTable table = (DataTable) serializerData;
        if (table.getRows().size() != 1) {//必须只能有一行
            return;
        }
        //0.读取第一行
        DataRow row = table.getRows().getItem(0);
        @SuppressWarnings("unchecked")
        Map<String, Object> dict = attribute.getMap(receiver, info);
        for (DataColumn column : table.getColumns()) {//其他行没用
            Object rowValue = row.getItem(column);
            // Each cell holds the XML text of one object. A DbNull cell or an empty string yields
            // a null map entry, which mirrors writeObjectDictionary storing DbNull when writeXml
            // returns null.
            String xml = rowValue == DbNull.value ? null : rowValue.toString();
            if (Strings.isNullOrEmpty(xml)) {//如果没有
                dict.put(column.getColumnName(), null);
            } else {//准备读取xml
                Class<?> objectType = info.getObjectType();
                // isUseConstructor picks newInstance2 over newInstance, the same choice readObject
                // makes. The XML is then read into the new instance with the ROOT_NODE_NONS root.
                Object subObject = attribute.isUseConstructor() ? ObjectUtil.newInstance2(objectType) : ObjectUtil.newInstance(objectType);
                ObjectUtil.readXml(subObject, xml, settings, DataNewConst.ROOT_NODE_NONS);
                dict.put(column.getColumnName(), subObject);
            }
        }
    }

    /**
     * Whole-object reading is a no-op here, because data arrives per property through the
     * table-based hooks above.
     */
    @Override
    public void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root) {
        //No THING
    }

    /**
     * Simple values, text content and tag elements are not written as tables; write never routes
     * them here, because isSupport filters them out.
     */
    @Override
    public void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
                               ObjectPropertyInfo info, Object serializerData) {
        //No THING
    }

    @Override
    public void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings,
                             ObjectPropertyInfo info, Object serializerData) {
        //No THING
    }

    @Override
    public void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings,
                                ObjectPropertyInfo info, Object serializerData) {
        //No THING
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value,
                                   WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
        // The property's local name is the table name. If the DataSet already holds a table with
        // that name, this property is skipped, so the first property written under a name wins.
        String tableName = info.getLocalName();
        DataSet ds = (DataSet) writer;
        if (ds.getTables().contains(tableName)) {//如果存在该表则不继续写入
            return;
        }
        Iterable<Object> list;
        // A multiple value is cast to a Collection. A single value is wrapped by
        // IterableUtil.convert, so createTable gets a sequence of one object and builds one row.
        if (attribute.isMultiple()) {
            list = (Collection<Object>) value;//集合对象
        } else {
            list = IterableUtil.convert(value);//单个对象(组成DataRow)
        }
        //0.创建表
        DataTable table = DataSetObjectUtil.createTable(list, tableName, settings);
        // createTable may return null, and in that case no table is added.
        if (table != null) {
            ds.getTables().add(table);
        }
    }

    @Override
    public void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings,
                                 ObjectPropertyInfo info, Object serializerData) {
        //No THING
    }

    @Override
    public void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings,
                                ObjectPropertyInfo info, Object serializerData) {
        String tableName = info.getLocalName();
        DataSet ds = (DataSet) writer;
        if (ds.getTables().contains(tableName)) {//如果存在该表则不继续写入
            return;
        }
        // A value that is not a Map, including null, writes nothing.
        if (value instanceof Map) {//只接受map对象

            @SuppressWarnings("unchecked")
            Map<String, Object> dictionary = (Map<String, Object>) value;
            if (dictionary != null) {//保证字典不为空
                //1. 创建数据表
                DataTable table = new DataTable(tableName);
                // Null or empty keys are not made into columns, so their values are dropped. For
                // example, {"a":1, "":2} yields one column a holding 1.
                DataColumnCollection cols = table.getColumns();
                //1.1 添加列
                for (String key : dictionary.keySet()) {
                    if (!Strings.isNullOrEmpty(key)) {//如果key不为空
                        cols.add(key);
                    }
                }
                //1.2 添加一条数据
                DataRow row = table.newRow();
                // The cells are set between beginEdit and endEdit, and the row is added to the
                // table only after endEdit. The table joins the DataSet last, so a partly built
                // table is never visible there.
                row.beginEdit();
                for (DataColumn column : table.getColumns()) {//填充数据,这里columns可以是空
                    row.setItem(column, dictionary.get(column.getColumnName()));
                }
                row.endEdit();
                table.getRows().add(row);
                ds.getTables().add(table);//添加表
            }
        }
    }

    @Override
    public void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value,
                                      WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
        String tableName = info.getLocalName();
        DataSet ds = (DataSet) writer;
        if (ds.getTables().contains(tableName)) {//如果存在该表则不继续写入
            return;
        }
        if (value instanceof Map) {//只接受map对象

            @SuppressWarnings("unchecked")
            Map<String, Object> dictionary = (Map<String, Object>) value;
            if (dictionary != null) {//保证字典不为空
                //1. 创建数据表
                DataTable table = new DataTable(tableName);
                DataColumnCollection cols = table.getColumns();
                //1.1 添加列
                for (String key : dictionary.keySet()) {
                    if (!Strings.isNullOrEmpty(key)) {//如果key不为空
                        cols.add(key);
                    }
                }
                //1.2 添加一条数据
                DataRow row = table.newRow();
                row.beginEdit();
                for (DataColumn column : table.getColumns()) {//填充数据,这里columns可以是空
                    // Each map value is serialized to XML with the ROOT_NODE_NONS root.
                    // readObjectDictionary reads it back with the same root, so the two must stay
                    // in step.
                    String xml = ObjectUtil.writeXml(dictionary.get(column.getColumnName()), settings, DataNewConst.ROOT_NODE_NONS);
                    if (xml == null) {//如果是null
                        row.setItem(column, DbNull.value);
                    } else {
                        row.setItem(column, xml);
                    }
                }
                row.endEdit();
                table.getRows().add(row);
                ds.getTables().add(table);//添加表
            }
        }
    }

    @Override
    public void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root) {
        //0.获取信息对象
        ObjectInfo info = ObjectInfo.create(receiver, modelName);
        // The receiver is pushed as the current context object before its properties are written
        // and popped after the loop, so nested writes run with it on the stack.
        if (info.isContext()) {//如果是环境对象
            GlobalVariable.getObjectContext().push(receiver);
        }
        //1.获取所有组成项
        Iterable<ObjectPropertyInfoList> elements = info.getElements().createOrderPropertyInfoList();
        //2.获取能够写入的
        Iterable<ObjectPropertyInfoList> writeElements = Iterables.filter(elements, new Predicate<ObjectPropertyInfoList>() {
            @Override
            public boolean apply(ObjectPropertyInfoList item) {
                // Only groups holding exactly one property are kept, and only when that property's
                // attribute is an object element or a dictionary, as decided by isSupport.
                return item.getCount() == 1 && isSupport(item.getContent().getAttribute());
            }
        });
        //3.遍历所有能写入的处理
        for (ObjectPropertyInfoList item : writeElements) {
            ObjectPropertyInfo property = item.getContent();
            Object value = property.getValue(receiver);
            // Null property values produce no table at all.
            if (value == null) {
                continue;
            }
            // The attribute gets this serializer and the DataSet writer, with null as
            // serializerData.
            item.getContent().getAttribute().writeObject(this, writer, value, settings, item.getContent(), null);
        }
        if (info.isContext()) {//如果是环境对象
            GlobalVariable.getObjectContext().pop();
        }
    }

    /**
     * Decides which attribute kinds write handles, by instanceof checks on ObjectElementAttribute
     * and DictionaryAttribute.
     */
    private static boolean isSupport(BaseObjectAttribute<?> attribute) {
        return attribute instanceof ObjectElementAttribute ||
                attribute instanceof DictionaryAttribute;
    }

    /**
     * Builds one object from a DataRow. usector picks newInstance2 over newInstance, then the row
     * serializer reads the row into the object using the ROOT_NODE root and the model name.
     * setParent then links the new object to receiver before it is returned.
     */
    private static Object readObject(boolean usector, ReadSettings settings, DataRow row, Class<?> objectType,
                                     Object receiver, IObjectSerializer datarowSerializer, String modelName) {
        //1. 创建该对象
        Object subObject = usector ? ObjectUtil.newInstance2(objectType) : ObjectUtil.newInstance(objectType);
        //2. 读取数据到对象
        Object rowReader = datarowSerializer.createCustomReader(row);
        datarowSerializer.read(rowReader, subObject, modelName, settings, DataNewConst.ROOT_NODE);
        //3. 设置父父对象
        SerializerUtil.setParent(receiver, subObject);
        return subObject;
    }
}
