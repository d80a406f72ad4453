/*
 * Static helpers for parsing XML into DOM documents, serialising documents back to text, building
 * XSLT transformers, and reading typed values out of DOM nodes. One namespace-aware document
 * factory and one transformer factory are built once in the static initialiser and shared by every
 * call. The parsing paths all obtain a fresh builder through `getDocumentBuilder`. Checked parser,
 * IO and transformer exceptions are rethrown as `DataNewException` with the cause attached.
 * `document2String` is the one exception: it returns an empty string on failure. The node readers
 * turn missing or unparsable content into caller-supplied defaults.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * 标题: XmlUtil
 * </p>
 * <p>
 * 描述: xml解析工具类
 * </p>
 * 
 */
public final class XmlUtil
{

    /**
     * Shared by all parsing methods. Each call asks it for a new `DocumentBuilder` instead of
     * keeping one.
     */
    private static DocumentBuilderFactory fDocumentFactory;
    private static TransformerFactory fTransformerFactory;

    static
    {
        fDocumentFactory = DocumentBuilderFactory.newInstance();
        fDocumentFactory.setNamespaceAware(true);
        // 禁止解析外部实体
        try
        {
            // These three features turn off external general entities, external parameter entities
            // and loading of external DTDs. They sit in one try block, so if one is rejected, the
            // ones after it are not attempted.
            fDocumentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fDocumentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fDocumentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e)
        {
            // 解析器不支持该特性时保持默认设置
        }
        // Used both for plain serialisation (`document2String`) and for compiling XSLT stylesheets
        // (`getTransformer`).
        fTransformerFactory = TransformerFactory.newInstance();
    }

    private XmlUtil()
    {
    }

    /**
     * 获取文档解析器.
     */
    public static DocumentBuilder getDocumentBuilder()
    {
        DocumentBuilder builder = null;
        try
        {
            // A configuration failure surfaces as the unchecked `DataNewException`, so callers of
            // every parse method see a single exception type.
            builder = fDocumentFactory.newDocumentBuilder();
            return builder;
        }
        catch (ParserConfigurationException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
    }

    /**
     * 从指定文件创建Source实例
     * 
     * @param xmlFile
     *            要读取的文件名.
     * @return Source实例.
     */
    public static Source getSource(String xmlFile)
    {
        Source xsltSource = null;
        try
        {
            // The system id is set to the file path so that relative references inside the loaded
            // document (for example `xsl:include` in a stylesheet) resolve against the file's
            // location.
            xsltSource = new StreamSource(new FileInputStream(xmlFile));
            xsltSource.setSystemId(xmlFile);
            return xsltSource;
        }
        catch (FileNotFoundException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }

    }

    /**
     * 从指定文件构造DOMSource.
     * 
     * @param xmlFile
     * @return Source实例.
     */
    public static Source getDomSource(String xmlFile)
    {
        // Parses the whole file into memory first, so errors appear here as `DataNewException`
        // rather than later during a transform.
        Document xsltDoc = XmlUtil.getDocument(xmlFile);
        return new DOMSource(xsltDoc);
    }

    /**
     * 从指定Document实例构造DOMSource.
     * 
     * @param document
     * @return Source实例.
     */
    public static Source getDomSource(Document document)
    {
        return new DOMSource(document);
    }

    /**
     * 将一个Document实例转化为字符串.
     * 
     * @param document
     *            DOM文档.
     * @param encoding
     *            字符编码.
     * @return 字符串.
     */
    public static String document2String(Document document, String encoding)
    {
        // Uses an identity transformer (no stylesheet) with XML output, indentation and the
        // caller's encoding. The encoding is only written into the declaration, because the result
        // is a Java string.
        Source source = new DOMSource(document);
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);

        try
        {
            Transformer t = fTransformerFactory.newTransformer();
            t.setOutputProperty(OutputKeys.METHOD, "xml");
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(source, result);
            return sw.toString();
        }
        catch (Exception e)
        {
               
        }
        // Reached only when the transform threw. Any exception ends up as an empty string rather
        // than an error.
        return "";
    }

    /**
     * 将字符串解析为Document
     * 
     * @param source
     * @return Document对象.
     */
    public static Document string2Document(String source)
    {
        DocumentBuilder builder = getDocumentBuilder();
        Document doc = null;

        try
        {
            // The text is read through a `StringReader`, so any encoding declared inside the
            // string is not used to decode it.
            doc = builder.parse(new InputSource(new StringReader(source)));
            return doc;
        }
        catch (SAXException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
        catch (IOException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
    }
    
    /**
     * 通过xslt文件获取转换器.
     * 
     * @param xsltFile
     *            要转换的xslt文件名.
     * @return Transformer实例.
     */
    public static Transformer getTransformer(String xsltFile)
    {
        // Loads the stylesheet as a stream source that carries its file path, then compiles it
        // through the overload below.
        Source xsltSource = getSource(xsltFile);
        return getTransformer(xsltSource);
    }

    /**
     * 通过Source信息流获取转换器.
     * 
     * @param xsltSource
     *            要转换的Source信息流.
     * @return Transformer实例.
     */
    public static Transformer getTransformer(Source xsltSource)
    {
        try
        {
            // Compiles the stylesheet each time it is called. Stylesheet syntax errors become
            // `DataNewException`.
            return fTransformerFactory.newTransformer(xsltSource);
        }
        catch (TransformerConfigurationException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
    }

    /**
     * 获取Document实例.
     * 
     * @param stream
     *            输入流.
     * @return Document实例.
     */
    public static Document getDocument(InputStream stream)
    {
        DocumentBuilder builder;
        Document document;

        try
        {
            builder = getDocumentBuilder();
            // The stream is parsed to its end. It is left open here for the caller to close.
            document = builder.parse(stream);
            return document;
        }
        catch (SAXException e)
        {   
            throw new DataNewException(e.getMessage(), e, null);
        }
        catch (IOException e)
        {          
            throw new DataNewException(e.getMessage(), e, null);
        }
    }

    /**
     * 获取Document实例.
     * 
     * @param fileName
     * @return Document实例.
     */
    public static Document getDocument(String fileName)
    {
        Document document;
        FileInputStream file;
        DocumentBuilder builder;

        try
        {
            // The builder is obtained only after the file opens, so a missing file fails before
            // any parser work is done.
            file = new FileInputStream(fileName);
            builder = getDocumentBuilder();
            document = builder.parse(file);
        }
        catch (FileNotFoundException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
        catch (SAXException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }
        catch (IOException e)
        {
            throw new DataNewException(e.getMessage(), e, null);
        }

        return document;
    }

    /**
     * 获取空Document实例.
     * 
     * @return 空Document实例
     */
    public static Document getDocument()
    {
        // Creates an empty document with no root element, ready to be filled by DOM calls.
        DocumentBuilder builder = XmlUtil.getDocumentBuilder();
        return builder.newDocument();
    }
    
    /**
     * 获取节点内容,如果节点为null,返回默认值
     * 
     * @param node
     *            节点.
     * @param defaultValue
     *            默认值
     * @return 节点内容或默认值,默认值可以为null.
     */
    public static String getNodeContent(Node node, String defaultValue)
    {
        // Only a null node gives the default. A present node always yields its text content, which
        // may be empty.
        return node == null ? defaultValue : node.getTextContent();
    }

    /**
     * 获取节点内容,默认值为长度为0的字符串.
     * 
     * @param node
     *            节点.
     * @return 节点内容或默认值.
     */
    public static String getNodeContent(Node node)
    {
        return getNodeContent(node, "");
    }

    /**
     * 获取节点整型值,如果节点为null或解析失败,返回默认值
     * 
     * @param node
     *            节点对象
     * @param defaultValue
     *            默认值
     * @return 节点整型值或默认值
     */
    public static int getNodeIntValue(Node node, int defaultValue)
    {
        String value;
        int intValue;

        value = getNodeContent(node);
        // A null node and a node with empty text both end up here, because `getNodeContent(node)`
        // maps null to an empty string.
        if ("".equals(value))
        {
            return defaultValue;
        }

        try
        {
            // Text such as "42" parses to 42. Text such as "4x", " 42" with a space, or a value
            // beyond the int range throws, and the default is returned instead.
            intValue = Integer.parseInt(value);
            return intValue;
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * 获取节点整型值,默认转换失败值为0
     * 
     * @param node
     * @return 节点整型值或默认值
     */
    public static int getNodeIntValue(Node node)
    {
        return getNodeIntValue(node, 0);
    }

    /**
     * 获取节点布尔值,默认转换失败值为false
     * 
     * @param node
     *            节点对象.
     * @param defaultValue
     *            默认值
     * @return 节点值或默认值.
     */
    public static boolean getNodeBoolValue(Node node, boolean defaultValue)
    {
        String value;
        boolean boolValue;
        value = getNodeContent(node);
        if ("".equals(value))
        {
            return defaultValue;
        }
        try
        {
            // `parseBoolean` does not throw: "true" in any letter case gives true, and any other
            // non-empty text such as "yes" gives false, not `defaultValue`.
            boolValue = Boolean.parseBoolean(value);
            return boolValue;
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * 获取节点布尔值,默认转换失败值为false
     * 
     * @param node
     * @return 节点值或默认值.
     */
    public static boolean getNodeBoolValue(Node node)
    {
        boolean boolValue;
        // Missing node, empty text and any non-"true" text all give false.
        boolValue = getNodeBoolValue(node, false);
        return boolValue;
    }
}
