/*
 * Builds FreeMarker template models from annotated objects and only writes: every read or stream
 * entry point throws UnsupportedOperationException, and readToRoot returns false. Writing starts
 * at createCustomWriter, which wraps the target in a TemplateModelContainer; write passes this
 * serializer, the container and the object to SerializerUtil. Each write method casts the writer
 * back to the container and adds entries to it, mostly one per property under its local name.
 * Simple values go through InternalTemplateModelUtil, lists become CollectionModel, and maps and
 * nested objects become ObjectModel. Nested objects recurse through createObjectModel with a fresh
 * container, so the result is a tree of models.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.ObjectDictionaryAttribute;
import com.valrerio.core.sys.ObjectElementAttribute;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.SimpleAttributeAttribute;
import com.valrerio.core.sys.SimpleElementAttribute;
import com.valrerio.core.sys.TagElementAttribute;
import com.valrerio.core.sys.TextContentAttribute;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.core.sys.annotation.ObjectSerializer;
import com.valrerio.core.sys.impl.SerializerUtil;
import com.valrerio.core.xml.XName;

import freemarker.template.TemplateModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * TemplateModel 对象转换器,内部使用,这个只是写数据
 *
 */
@InstancePlugIn
@ObjectSerializer(author="ExampleAuthor",createDate="2016-12-05", description="TemplateModel格式转换器")
public class TemplateModelObjectSerializer implements IObjectSerializer {
	/**
	 * The class has no fields, so this one shared instance can serve every caller.
	 */
	public static final IObjectSerializer Instance = new TemplateModelObjectSerializer();

	/**
	 * Reading is not supported, so each read entry point throws at once instead of returning
	 * partial data.
	 */
	@Override
	public Object createReader(String input, ReadSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createReader(InputStream stream, ReadSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createCustomReader(Object customObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createWriter(OutputStream stream, WriteSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createCustomWriter(Object customObject) {
		// The custom object becomes the receiver of a new container, and every write method below
		// expects this container as its writer argument.
		return new TemplateModelContainer(customObject);
	}

	@Override
	public boolean readToRoot(Object reader, XName root) {
		return false;
	}

	@Override
	public void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// The writer is the container from createCustomWriter or from a nested container made
		// here; any other type fails this cast.
		TemplateModelContainer container = (TemplateModelContainer) writer;
		InternalTemplateModelUtil.writeSimpleValue(attribute.isUseOriginType(), value, settings, info, container);
	}

	@Override
	public void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		// When multiple is set, the value is treated as a Collection and written as one list
		// model.
		if (attribute.isMultiple()) {
			@SuppressWarnings("unchecked")
			Collection<Object> list = (Collection<Object>) value;
			// One model is added per item in iteration order, so position i in the template
			// matches item i of the collection.
			CollectionModel model = new CollectionModel(list);
			for (Object item : list) {
				// Null items become an empty string instead of being dropped, which keeps
				// positions aligned: [a, null, b] gives three entries, the middle one empty.
				if (item == null) {
					model.addItem(StringModel.EMPTY);
					continue;
				}

				TemplateModel itemModel = InternalTemplateModelUtil.getSimpleModel(attribute.isUseOriginType(), item, settings, info);
				model.addItem(itemModel);
			}
			// The whole list is stored under the single key given by the property's local name.
			container.addItem(info.getLocalName(), model);
		} else {
			InternalTemplateModelUtil.writeSimpleValue(attribute.isUseOriginType(), value, settings, info, container);
		}
	}

	@Override
	public void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		// Child elements are written into a fresh container for the same value, and that
		// container's model is then attached under the local name.
		TemplateModelContainer subObject = new TemplateModelContainer(value);
		// The callback returns the receiver itself, so each child element is read from the value
		// object as a whole.
		SerializerUtil.writeElements(this, attribute.getChildElements(), subObject, value, new SerializerUtil.IFieldValue() {
			@Override
			public Object getValue(Object receiver, ObjectPropertyInfo info) {
				return receiver;
			}
		}, settings);
		container.addItem(info.getLocalName(), subObject.getModel());
	}

	@Override
	public void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		if (attribute.isMultiple()) {
			@SuppressWarnings("unchecked")
			Collection<Object> list = (Collection<Object>) value;
			// Each item becomes a full object model by recursion, and null items are not replaced
			// with EMPTY here but passed straight to createObjectModel.
			CollectionModel subModel = new CollectionModel(list);
			for (Object item : list) {
				TemplateModel itemModel = createObjectModel(item, settings, info);
				subModel.addItem(itemModel);
			}
			container.addItem(info.getLocalName(), subModel);
		} else {
			TemplateModel subModel = createObjectModel(value, settings, info);
			container.addItem(info.getLocalName(), subModel);
		}
	}
	/**
	 * A new container wraps the value, and write fills it using the property's model name,
	 * starting from the root node. Only the resulting model is returned, so nesting depth follows
	 * the depth of the object graph.
	 */
	private TemplateModel createObjectModel(Object value, WriteSettings settings, ObjectPropertyInfo info) {
		TemplateModelContainer subContainer = new TemplateModelContainer(value);
		write(subContainer, value, info.getModelName(), settings, DataNewConst.ROOT_NODE);
		return subContainer.getModel();
	}

	@Override
	public void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		// Text content is stored under the fixed key "Content", not under the property's local
		// name.
		container.addItem("Content", InternalTemplateModelUtil.getSimpleModel(attribute.isUseOriginType(), value, settings, info));
	}

	@Override
	public void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) value;
		// A null map still adds the key, holding EMPTY, so the template finds the name even when
		// there is no data.
		if (map != null) {
			ObjectModel mapModel = new ObjectModel(map);
			
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Null values are skipped, so {a=1, b=null} yields a model that has only the key
				// a.
				if (entry.getValue() != null) {
					// Dictionary values pass true here whatever the attribute's isUseOriginType
					// setting.
					TemplateModel itemModel = InternalTemplateModelUtil.getSimpleModel(true, entry.getValue(), settings, info);
					mapModel.addItem(entry.getKey(), itemModel);
				}
			}
			container.addItem(info.getLocalName(), mapModel);
		} else {
			container.addItem(info.getLocalName(), StringModel.EMPTY);
		}
	}

	@Override
	public void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value, WriteSettings settings, ObjectPropertyInfo info,
			Object serializerData) {
		TemplateModelContainer container = (TemplateModelContainer) writer;
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) value;
		if (map != null) {
			ObjectModel mapModel = new ObjectModel(map);
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					// Each non-null value is serialized as a nested object through
					// createObjectModel, not as a simple value.
					TemplateModel itemModel = createObjectModel(entry.getValue(), settings, info);
					mapModel.addItem(entry.getKey(), itemModel);
				}
			}
			container.addItem(info.getLocalName(), mapModel);
		} else {
			container.addItem(info.getLocalName(), StringModel.EMPTY);
		}
	}

	@Override
	public void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root) {
		// The root argument is not forwarded; SerializerUtil gets only the serializer, writer,
		// receiver, model name and settings.
		SerializerUtil.write(this, writer, receiver, modelName, settings);
	}
}
