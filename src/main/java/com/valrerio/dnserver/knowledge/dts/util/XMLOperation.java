/*
 * Wraps dom4j to read, query, edit and save XML documents, maps a numeric knowledge type to its
 * object class, and builds detached index elements that describe knowledge objects. Documents are
 * parsed from a file path or a string through createSecureReader. A parse failure is logged and
 * returns null, so callers must check the result before passing it to the query methods. Every
 * public method except getNodeByID is static and shares only the logger, the class table and,
 * through saveXML's synchronization, the class monitor.
 */
package com.valrerio.dnserver.knowledge.dts.util;

import com.valrerio.bdo.ApplicationObject;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.CustomDataSpecification;
import com.valrerio.bdo.DataDictionaryObject;
import com.valrerio.bdo.OperationObject;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.FilterCondition;
import com.valrerio.knowledge.object.Group;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.KnowledgeDBInfoData;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.KnowledgeStructData;
import com.valrerio.knowledge.object.MapUserGroup;
import com.valrerio.knowledge.object.ReportResultData;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.SimpleConfig;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.object.Volume;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Holds no instance state, so getNodeByID is the only member that needs an instance, and any
 * instance works.
 */
public class XMLOperation {
    // 日志对象
    private static final Logger LOGGER = Logger.getLogger(XMLOperation.class);

    // 按knowledge类型(从1开始)索引的实际对象类的数组
    private static final Class[] KNOWLEGE_CLASS_ARRAY = {null, null, null, null, null, null, null, BusinessDataObject.class, null, null, null, FilterCondition.class, null, null, null, null, null, null, null, null, FileProperty.class, null, null, null, User.class, null, Volume.class, null, Attachment.class, GroupFileSecurity.class, UserFileSecurity.class, Group.class, null, SimpleConfig.class, MapUserGroup.class,
            null, null, FileType.class, FileParameter.class, null, null, null, null, null, null, KnowledgeData.class, DataDictionaryObject.class, OperationObject.class, ApplicationObject.class, null, null, null, Shortcut.class, DNFunction.class, DNVariant.class, CustomDataSpecification.class, DNMacro.class, null, KnowledgeDBInfoData.class, KnowledgeStructData.class, null, ReportResultData.class, null };

    /**
     * 创建不加载外部实体的SAXReader
     */
    private static SAXReader createSecureReader() {
        // A fresh reader is built for every parse, so feature settings never leak between calls.
        SAXReader reader = new SAXReader();
        // The features are set in order, so if the parser rejects the first one, the remaining two
        // are never set.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            LOGGER.error(LOGGER.getName() + " : XMLOperation set reader feature is failed " + e.getMessage());
        }
        return reader;
    }

    /**
     * 从路径中获取相应的document
     */
    public static Document getDocumentFromPath(String xmlFilePath) {
        // At debug level the argument itself is logged; with debug off and info on, only the call
        // is logged. The other methods repeat this pattern.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getDocumentFromPath method, the parameter is xmlFilePath:" + xmlFilePath);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getDocumentFromPath method.");
            }
        }
        SAXReader reader = createSecureReader();
        Document doc = null;
        try {
            // A relative path resolves against the process working directory, as java.io.File
            // does.
            doc = reader.read(new File(xmlFilePath));
        } catch (DocumentException e) {
            // A DocumentException, such as a missing file or malformed XML, leaves doc null, and
            // null is returned.
            LOGGER.error(LOGGER.getName() + " : XMLOperation getDocument is failed " + e.getMessage());
        }
        return doc;
    }

    /**
     * 从xml内容获取Document
     */
    public static Document getDocumentFromContent(String xmlContent) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getDocumentFromContent method, the parameter is xmlContent:" + xmlContent);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getDocumentFromContent method.");
            }
        }
        Document doc = null;
        try {
            // A null xmlContent makes the StringReader constructor throw NullPointerException,
            // which this catch does not handle.
            doc = createSecureReader().read(new StringReader(xmlContent));
        } catch (DocumentException e) {
            LOGGER.error(LOGGER.getName() + " : XMLOperation getDocument is failed " + e.getMessage());
        }
        return doc;
    }

    public static List readKnowledgeInfo(Document doc) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute readKnowledgeInfo method, the parameter is doc:" + doc);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute readKnowledgeInfo method.");
            }
        }
        List list = null;
        try {
            // The absolute path selects KnowledgeInfo elements that are direct children of a
            // KnowledgeProperties root; a document with none gives an empty list.
            list = doc.selectNodes("/KnowledgeProperties/KnowledgeInfo");
        } catch (Exception e) {
            LOGGER.error(LOGGER.getName() + " : XMLOperation readKnowledgeInfo is failed " + e.getMessage());
        }
        return list;
    }

    public static String getNodeAttribute(Element ele, String xpath, String attributeName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getNodeAttribute method, the parameters are 1)ele:" + ele + " 2)xpath:" + xpath + " 3)attributeName:" + attributeName);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getNodeAttribute method.");
            }
        }
        // The attribute step is appended to the caller's relative path: xpath "Column" with
        // attributeName "id" becomes "Column/@id", evaluated from ele.
        List list = ele.selectNodes(xpath + "/@" + attributeName);
        // Only the first match is used; when nothing matches, list.get(0) throws
        // IndexOutOfBoundsException to the caller.
        Attribute attr = (Attribute) list.get(0);
        return attr.getValue();
    }

    /**
     * 根据属性值获取相应的节点
     */
    public List getNodeByID(Document document, String xpath, String attributeName, String attributeValue) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getNodeByID method, the parameters are 1)xpath:" + xpath + " 2)attributeName:" + attributeName
                    + " 3)attributeValue:" + attributeValue);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getNodeByID method.");
            }
        }
        // Builds an attribute-equality predicate: xpath "/Root/Item", attributeName "id" and value
        // "7" give "/Root/Item[@id='7']", and every matching node is returned.
        return document.selectNodes(xpath + "[@" + attributeName + "='" + attributeValue + "']");
    }

    /**
     * Synchronizing on the class means saves from different threads in this JVM run one at a time,
     * even for different files.
     */
    public static synchronized void saveXML(String filePath, String fileName, Document doc) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute saveXML method, the parameters are 1)filePath:" + filePath + " 2)fileName:" + fileName + " 3)doc:" + doc);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute saveXML method.");
            }
        }
        // The output is indented and declared and written as UTF-8.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        // The two parts are joined with no separator, so filePath must end with one, for example
        // "/data/" plus "index.xml". An existing file is overwritten.
        FileOutputStream outputStream = new FileOutputStream(filePath + fileName);
        XMLWriter writer = new XMLWriter(outputStream, format);
        // The writer and the stream are closed even when write fails, and the exception still
        // propagates to the caller.
        try {
            writer.write(doc);
        } finally {
            writer.close();
            outputStream.close();
            doc.asXML();
        }
    }

    public static void setNodeText(Element ele, String newValue) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(LOGGER.getName() + " : XMLOperation excute setNodeText method.");
        }
        // The element is changed in place, so the change reaches disk only if the document holding
        // it is later passed to saveXML.
        ele.setText(newValue);
    }

    public static void setAttribute(Element ele, String attributeName, String attributeValue) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(LOGGER.getName() + " : XMLOperation excute setAttribute method.");
        }
        // The attribute must already exist; when it is absent, attribute returns null and setText
        // throws NullPointerException.
        Attribute att = ele.attribute(attributeName);
        att.setText(attributeValue);
    }

    public static Method getSpecifyMethod(Class oClass, final String propName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getSpecifyMethod method, the parameters are 1)oClass:" + oClass + " 2)propName:" + propName);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getSpecifyMethod method.");
            }
        }
        // A null class, which getKnowledgeClassByType returns for unmapped types, gives null here
        // instead of failing.
        if (oClass == null) {
            return null;
        }

        Method[] methods = oClass.getMethods();
        if (methods == null || methods.length <= 0) {
            return null;
        }
        Method tempMethod = null;
        // getMethods lists public methods, inherited ones included, in no guaranteed order, so
        // with overloads of one name the method returned can differ between runs.
        for (int i = 0; i < methods.length; i++) {
            tempMethod = methods[i];
            if (tempMethod == null) {
                continue;
            }
            // propName is compared with the full method name, ignoring case: "getid" matches
            // getId, but a bare property name like "id" does not.
            if (tempMethod.getName().equalsIgnoreCase(propName)) {
                return tempMethod;
            }
        }

        return null;
    }

    public static Class getKnowledgeClassByType(int knowlegeType) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : XMLOperation excute getKnowledgeClassByType method, the parameters is knowlegeType:" + knowlegeType);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOGGER.getName() + " : XMLOperation excute getKnowledgeClassByType method.");
            }
        }
        // Types are 1-based against a 63-slot table: type 8 reads slot 7, BusinessDataObject; type
        // 63 reads slot 62, which is null; types 0 and 64 are rejected here.
        if (knowlegeType <= 0 || knowlegeType > KNOWLEGE_CLASS_ARRAY.length) {
            return null;
        }
        // A null result therefore means either an out-of-range type or a type with no registered
        // class.
        return KNOWLEGE_CLASS_ARRAY[knowlegeType - 1];
    }

    public static Element addSourceNodeToIndexXML(String volumeName, DNObject srcObj) {
        // The element is created detached, with no parent or document, so the caller decides where
        // it is attached.
        Element rootNode = DocumentHelper.createElement("SourceKnowledge");

        rootNode.addAttribute("volumeName", volumeName);
        rootNode.addAttribute("knowledgeId", srcObj.getId());
        rootNode.addAttribute("knowledgeName", srcObj.getName());
        // The type is stored as the decimal text of fetchIdentify, which is the form
        // getKnowledgeClassByType's int argument needs once parsed back.
        rootNode.addAttribute("knowledgeType", Integer.toString(srcObj.fetchIdentify()));
        return rootNode;
    }

    public static Element addRefercedNodeToIndexXML(String volumeName, DNObject refObj) {
        // Carries the same four attributes as addSourceNodeToIndexXML and differs only in the
        // element name, ReferencedKnowledge.
        Element childNode = DocumentHelper.createElement("ReferencedKnowledge");

        childNode.addAttribute("volumeName", volumeName);
        childNode.addAttribute("knowledgeId", refObj.getId());
        childNode.addAttribute("knowledgeName", refObj.getName());
        childNode.addAttribute("knowledgeType", Integer.toString(refObj.fetchIdentify()));
        return childNode;
    }
}
