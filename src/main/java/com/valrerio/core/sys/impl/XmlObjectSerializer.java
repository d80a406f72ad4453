/*
 * Reads and writes objects as DOM trees. The reader methods parse text or a stream into a root
 * Element. read walks the receiver's ObjectInfo and hands each matched attribute, text or child
 * element to its member attribute's readObject together with this serializer; nested objects
 * recurse through read. Writing starts with createWriter, whose empty document gets its root in
 * write, and the writeX methods then append children in call order. After a top-level write, the
 * dn prefix is declared on the root if any element name uses it, and close serializes the document
 * to the stream.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.BaseXmlConfigFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.NamespaceType;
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
import com.valrerio.core.xml.XName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Objects as xml. The reader is an element; names are matched by their local part, so "dn:Name"
 * and "Name" are the same name and the "dn" prefix needs no declaration. Attributes are simple
 * members, child elements the element members, the text the text content; a dynamic element is
 * named by its registered name. Written names in the framework's namespace get the "dn" prefix,
 * declared on the root.
 */
public final class XmlObjectSerializer implements IObjectSerializer {
	/**
	 * One shared, stateless instance; the private constructor keeps it the only one.
	 */
	public static final IObjectSerializer Instance = new XmlObjectSerializer();

	private XmlObjectSerializer() {
	}

	/** A document being written; closing it writes the document to the stream. */
	private static final class XmlWriteObject implements Closeable {
		final Document document;
		final OutputStream stream;
		final WriteSettings settings;

		XmlWriteObject(Document document, OutputStream stream, WriteSettings settings) {
			this.document = document;
			this.stream = stream;
			this.settings = settings;
		}

		@Override
		public void close() throws IOException {
			// A writer created without a stream writes nothing on close. The stream is flushed but
			// left open.
			if (stream != null) {
				try {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					// The charset from the settings sets the output encoding, and indentation is
					// added only when the settings ask for it.
					transformer.setOutputProperty(OutputKeys.ENCODING, settings.getCharSet().name());
					if (settings.isIndent()) {
						transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					}
					transformer.transform(new DOMSource(document), new StreamResult(stream));
				} catch (TransformerException e) {
					// A transformer failure is reported as an IOException, the only checked
					// exception close may throw.
					throw new IOException(e);
				}
				stream.flush();
			}
		}
	}

	private static DocumentBuilder createBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Parsing is not namespace-aware, so node names keep their prefixes exactly as typed
			// and an undeclared dn prefix still parses; localName strips prefixes instead.
			factory.setNamespaceAware(false);
			factory.setExpandEntityReferences(false);
			// With this feature, a document containing a DOCTYPE fails to parse. A parser that
			// lacks the feature makes setFeature throw, which is reported as DataNewException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	private static Element parse(InputSource source) {
		try {
			// Only the root element is kept. Syntax errors and read failures become
			// DataNewException with different messages.
			return createBuilder().parse(source).getDocumentElement();
		} catch (org.xml.sax.SAXException e) {
			throw new DataNewException("Xml格式错误：" + e.getMessage(), e, null);
		} catch (IOException e) {
			throw new DataNewException("读取Xml失败：" + e.getMessage(), e, null);
		}
	}

	@Override
	public Object createReader(String input, ReadSettings settings) {
		DataNewDebug.assertArgumentNullOrEmpty(input, "input", this);
		return parse(new InputSource(new StringReader(input)));
	}

	@Override
	public Object createReader(InputStream stream, ReadSettings settings) {
		DataNewDebug.assertArgumentNull(stream, "stream", this);
		return parse(new InputSource(stream));
	}

	@Override
	public Object createCustomReader(Object customObject) {
		// A custom reader or writer must already be a DOM Element. write fills such an element
		// directly instead of adding a root.
		return SerializerUtil.checkCustomObject(customObject, Element.class);
	}

	@Override
	public Object createWriter(OutputStream stream, WriteSettings settings) {
		// Null settings become the defaults here, because close reads the charset and the indent
		// flag from them.
		return new XmlWriteObject(createBuilder().newDocument(), stream, settings == null ? WriteSettings.DEFAULT : settings);
	}

	@Override
	public Object createCustomWriter(Object customObject) {
		return SerializerUtil.checkCustomObject(customObject, Element.class);
	}

	/** The reader is the document's root element, whatever its name. */
	@Override
	public boolean readToRoot(Object reader, XName root) {
		// The expected root name is not checked; any Element counts as a reader positioned at the
		// root.
		return reader instanceof Element;
	}

	static String localName(Node node) {
		// Only the first colon splits the name: "dn:Name" gives "Name", and "Name" stays "Name".
		String name = node.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static List<Element> childElements(Element element) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		// Text, comment and other non-element nodes are skipped; elements keep their document
		// order.
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				result.add((Element) nodes.item(i));
			}
		}
		return result;
	}

	private static String findAttribute(Element element, String name) {
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Node node = map.item(i);
			// Names starting with "xmlns" are skipped, so a declaration such as xmlns:dn, whose
			// local part is "dn", is never read as an attribute named "dn".
			if (name.equals(localName(node)) && !node.getNodeName().startsWith("xmlns")) {
				return node.getNodeValue();
			}
		}
		return null;
	}

	@Override
	public void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root) {
		Element element = (Element) reader;
		ObjectInfo info = ObjectInfo.create(receiver, modelName);
		// The receiver is pushed only for classes marked ObjectContext. The finally block pops it
		// even when reading throws, which keeps the context stack balanced.
		if (info.isContext()) {
			GlobalVariable.getObjectContext().push(receiver);
		}
		try {
			for (ObjectPropertyInfo item : info.getAttributes()) {
				String text = findAttribute(element, item.getLocalName());
				// A present attribute goes to its member. An absent one takes its default text,
				// converted as if it had been read. An absent attribute without a default raises
				// an error only when required; otherwise the field keeps its value.
				if (text != null) {
					item.getAttribute().readObject(this, element, receiver, settings, item, null);
				} else if (item.getAttribute().getDefaultValue() != null) {
					SerializerUtil.setObjectValue(receiver, settings, item, item.getAttribute().getDefaultValue());
				} else if (item.getAttribute().isRequired()) {
					throwRequired(element, item, receiver);
				}
			}
			if (info.getContent() != null) {
				// The content member is always handed the element, and readTextContent decides
				// whether the text is used.
				info.getContent().getAttribute().readObject(this, element, receiver, settings, info.getContent(), null);
			}
			Set<ObjectPropertyInfo> found = new HashSet<ObjectPropertyInfo>();
			for (Element child : childElements(element)) {
				String name = localName(child);
				// Named non-dynamic members are tried first, then dynamic members whose factory
				// registers the name. A child matching neither is ignored.
				ObjectPropertyInfo item = info.getElement(name);
				if (item == null) {
					item = SerializerUtil.findChild(info.getDynamicElements(), name);
				}
				if (item != null) {
					item.getAttribute().readObject(this, child, receiver, settings, item, null);
					// found lets the next loop report required element members that never
					// appeared. A repeated child is read again each time it occurs.
					found.add(item);
				}
			}
			for (ObjectPropertyInfo item : info.getElements()) {
				if (item.getAttribute().isRequired() && !found.contains(item)) {
					throwRequired(element, item, receiver);
				}
			}
			// The callback runs after every member has been read and before the context is popped.
			SerializerUtil.readObjectCallBack(receiver);
		} finally {
			if (info.isContext()) {
				GlobalVariable.getObjectContext().pop();
			}
		}
	}

	private static void throwRequired(Element element, ObjectPropertyInfo item, Object receiver) {
		DataNewDebug.throwToolkitException(String.format("元素%s缺少必需的%s", element.getNodeName(), item.getLocalName()),
				receiver);
	}

	@Override
	public void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// The text is looked up again by local name. When the attribute is absent,
		// getPropertyObject gives null and the member is set to null.
		SerializerUtil.setObjectValue(receiver, settings, info, findAttribute((Element) reader, info.getLocalName()));
	}

	@Override
	public void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// getTextContent joins the text of all descendants, so "<A>1<B>2</B></A>" reads "12". The
		// value is added to the collection of a member that holds several, and set otherwise.
		Object value = SerializerUtil.getPropertyObject(receiver, settings, info, ((Element) reader).getTextContent());
		SerializerUtil.addElementValue(attribute, receiver, info, value);
	}

	@Override
	public void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		for (Element child : childElements((Element) reader)) {
			// Children of the tag element are matched only against the tag's own child members, by
			// local name or by dynamic registration; unmatched children are skipped.
			ObjectPropertyInfo item = SerializerUtil.findChild(attribute.getChildElements(), localName(child));
			if (item != null) {
				item.getAttribute().readObject(this, child, receiver, settings, item, serializerData);
			}
		}
	}

	@Override
	public void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Element element = (Element) reader;
		Class<?> type = info.getObjectType();
		boolean useConstructor = attribute.isUseConstructor();
		// For a dynamic member, the element's local name is its registered name. The factory
		// supplies the type to create. Whether to use the constructor comes from the registered
		// plug-in attribute, and is false if that attribute is not an object element attribute.
		if (attribute.isDynamic()) {
			BaseXmlConfigFactory factory = SerializerUtil.getDynamicFactory(attribute);
			String regName = localName(element);
			type = factory.getConfigType(regName);
			DataNewDebug.assertNotNull(type, String.format("插件工厂%s中没有%s", factory.getName(), regName), receiver);
			BasePlugInAttribute plugIn = factory.getConfigAttribute(regName);
			useConstructor = plugIn instanceof BaseObjectElementAttribute && ((BaseObjectElementAttribute) plugIn).isUseConstructor();
		}
		Object value = useConstructor ? ObjectUtil.newInstance2(type) : ObjectUtil.newInstance(type);
		// The nested object uses the member's model name and is read completely, including its own
		// callback, before its parent is set and it is stored on the receiver.
		read(element, value, info.getModelName(), settings, null);
		SerializerUtil.setParent(receiver, value);
		SerializerUtil.addElementValue(attribute, receiver, info, value);
	}

	@Override
	public void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Element element = (Element) reader;
		// Examples: "<A/>" has no child nodes, so the member is left untouched. "<A> </A>" sets "
		// ". "<A><B/> </A>" has a child element and only blank text, so nothing is set.
		// "<A>x<B>y</B></A>" sets "xy".
		if (element.hasChildNodes() && (childElements(element).isEmpty() || element.getTextContent().trim().length() > 0)) {
			SerializerUtil.setObjectValue(receiver, settings, info, element.getTextContent());
		}
	}

	@Override
	public void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Map<String, Object> map = attribute.getMap(receiver, info);
		NamedNodeMap attributes = ((Element) reader).getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node node = attributes.item(i);
			// Every attribute becomes an entry under its full node name, with the prefix kept and
			// xmlns declarations included. Each value is converted with the member's converter or
			// type.
			map.put(node.getNodeName(), SerializerUtil.getPropertyObject(receiver, settings, info, node.getNodeValue()));
		}
	}

	@Override
	public void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
		Map<String, Object> map = attribute.getMap(receiver, info);
		// Each child becomes a new object of the member's type, read recursively and keyed by its
		// local name. A later child with the same name replaces the earlier entry.
		for (Element child : childElements((Element) reader)) {
			Object value = attribute.isUseConstructor() ? ObjectUtil.newInstance2(info.getObjectType())
					: ObjectUtil.newInstance(info.getObjectType());
			read(child, value, info.getModelName(), settings, null);
			map.put(localName(child), value);
		}
	}

	private static Element addChild(Element parent, XName name) {
		// The element is created without a namespace from the qualified name, such as "dn:Name",
		// and appended last, so the written order follows the call order.
		Element child = parent.getOwnerDocument().createElement(name.getQualifiedName());
		parent.appendChild(child);
		return child;
	}

	@Override
	public void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		String text = SerializerUtil.toString(info, value, settings);
		// The attribute takes the member's local name with no prefix. A value without text is
		// skipped.
		if (text != null) {
			((Element) writer).setAttribute(info.getLocalName(), text);
		}
	}

	@Override
	public void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// A multiple member's value must be iterable, and each item gets its own child element. An
		// item without text, such as null, still gets an empty element.
		Iterable<?> items = attribute.isMultiple() ? (Iterable<?>) value : java.util.Collections.singletonList(value);
		for (Object item : items) {
			Element child = addChild((Element) writer, info.getQName());
			String text = SerializerUtil.toString(info, item, settings);
			if (text != null) {
				child.appendChild(attribute.isUseCData() ? child.getOwnerDocument().createCDATASection(text)
						: child.getOwnerDocument().createTextNode(text));
			}
		}
	}

	@Override
	public void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Element tag = addChild((Element) writer, info.getQName());
		// Each child member is written with the tag member's value itself, because the tag and its
		// child share one field. For example, a multiple object element inside a tag yields one
		// tag element wrapping one child element per item.
		SerializerUtil.writeElements(this, attribute.getChildElements(), tag, value, new SerializerUtil.IFieldValue() {
			@Override
			public Object getValue(Object receiver, ObjectPropertyInfo item) {
				return receiver;
			}
		}, settings);
	}

	@Override
	public void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Iterable<?> items = attribute.isMultiple() ? (Iterable<?>) value : java.util.Collections.singletonList(value);
		for (Object item : items) {
			// Null items are skipped here, unlike in writeElement.
			if (item != null) {
				// Dynamic items are named by the registration of their runtime class, so a
				// subclass needs its own registration. Other items use the member's name.
				XName name = attribute.isDynamic() ? getDynamicName(attribute, item) : info.getQName();
				// Writing into an Element rather than an XmlWriteObject adds no root and no
				// namespace declaration.
				write(addChild((Element) writer, name), item, info.getModelName(), settings, null);
			}
		}
	}

	/** The registered name of a dynamic element's object, in its class's namespace. */
	static XName getDynamicName(ObjectElementAttribute attribute, Object item) {
		BaseXmlConfigFactory factory = SerializerUtil.getDynamicFactory(attribute);
		String regName = factory.getConfigName(item.getClass());
		DataNewDebug.assertNotNull(regName,
				String.format("插件工厂%s中没有注册%s", factory.getName(), item.getClass().getName()), null);
		BasePlugInAttribute plugIn = factory.getConfigAttribute(regName);
		// The name is put in the framework's namespace only when the registered plug-in attribute
		// asks for NamespaceType.DataNew.
		boolean dataNew = plugIn instanceof BaseObjectElementAttribute
				&& ((BaseObjectElementAttribute) plugIn).getNamespaceType() == NamespaceType.DataNew;
		return XName.get(regName, dataNew ? NamespaceType.DATANEW_URI : "");
	}

	@Override
	public void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		String text = SerializerUtil.toString(info, value, settings);
		if (text != null) {
			Element element = (Element) writer;
			// SerializerUtil.write writes the content before the element members, so this text
			// node comes before any child elements.
			element.appendChild(element.getOwnerDocument().createTextNode(text));
		}
	}

	@Override
	public void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Element child = addChild((Element) writer, info.getQName());
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			String text = SerializerUtil.toString(info, entry.getValue(), settings);
			// Entries with a null key or a value without text are skipped. Attributes are named by
			// the key's toString, in the map's iteration order.
			if (entry.getKey() != null && text != null) {
				child.setAttribute(entry.getKey().toString(), text);
			}
		}
	}

	@Override
	public void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value,
			WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		Element child = addChild((Element) writer, info.getQName());
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			// Each entry becomes a child element named by its key, with no namespace, and is
			// filled by a recursive write. Null keys and null values are skipped.
			if (entry.getKey() != null && entry.getValue() != null) {
				write(addChild(child, XName.get(entry.getKey().toString())), entry.getValue(), info.getModelName(), settings,
						null);
			}
		}
	}

	/**
	 * Writes the receiver into the element; given a new document's writer, first adds the root
	 * element (dn:DataNew when root is null).
	 */
	@Override
	public void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root) {
		Element element;
		// A new document gets its root here. A DOM document accepts only one root element, so each
		// XmlWriteObject takes a single top-level write.
		if (writer instanceof XmlWriteObject) {
			Document document = ((XmlWriteObject) writer).document;
			XName name = root == null ? com.valrerio.core.sys.DataNewConst.ROOT_NODE : root;
			element = document.createElement(name.getQualifiedName());
			document.appendChild(element);
		} else {
			element = (Element) writer;
		}
		SerializerUtil.write(this, element, receiver, modelName, settings);
		if (writer instanceof XmlWriteObject) {
			// The namespace is declared after the members are written, because only then is it
			// known whether any element name carries the dn prefix.
			declareNamespace(element);
		}
	}

	private static void declareNamespace(Element root) {
		if (usesPrefix(root)) {
			// The declaration binds the prefix on the root, so it covers every descendant.
			root.setAttribute("xmlns:" + NamespaceType.DATANEW_PREFIX, NamespaceType.DATANEW_URI);
		}
	}

	private static boolean usesPrefix(Element element) {
		// Only element names are checked, depth-first, stopping at the first use; attribute names
		// are not examined.
		if (element.getNodeName().startsWith(NamespaceType.DATANEW_PREFIX + ":")) {
			return true;
		}
		for (Element child : childElements(element)) {
			if (usesPrefix(child)) {
				return true;
			}
		}
		return false;
	}
}
