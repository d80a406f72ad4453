/*
 * Converts knowledge objects to and from XML with XStream. Outbound, setObjectToKnowledgeInfo
 * wraps a DNObject in a KnowledgeInfo holding its volume, id, name and type, plus the parent id
 * for file properties. toXML then nests that info in a KnowledgesProperty inside a
 * KnowledgesObject and serializes it. Inbound, getKnowledgesObjectByXML parses a UTF-8 file back
 * into a KnowledgesObject. Both directions configure XStream through initXStream, and that shared
 * mapping is what makes written XML readable again.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.bdo.BDOBaseObject;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.CustomData;
import com.valrerio.bdo.CustomDataSpecification;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgesObject;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgesProperty;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.BusinessDataObjectDep;
import com.valrerio.knowledge.object.ConnectionInfoDep;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNScheme;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.FilterCondition;
import com.valrerio.knowledge.object.Group;
import com.valrerio.knowledge.object.GroupByFieldDep;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.KnowledgeDBInfoData;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.KnowledgeStructData;
import com.valrerio.knowledge.object.MapUserGroup;
import com.valrerio.knowledge.object.OrderByFieldDep;
import com.valrerio.knowledge.object.QueryInfoDep;
import com.valrerio.knowledge.object.ReportResultData;
import com.valrerio.knowledge.object.SelectFieldDep;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.SimpleConfig;
import com.valrerio.knowledge.object.TableDefinitionDep;
import com.valrerio.knowledge.object.TableJoinDep;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.object.Volume;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class KnowledgeSwitch {
	private final static Logger LOGGER = Logger
			.getLogger(KnowledgeSwitch.class);
	/**
	 * Set by initXStream on this instance; the static methods create a fresh KnowledgeSwitch each
	 * time and use the XStream it returns.
	 */
	public XStream xs = null;
	/**
	 * Shared by every caller and overwritten on each setObjectToKnowledgeInfo call, including
	 * calls made through getKnowledgeXML and toXML, so it holds only the most recent info.
	 */
	public static KnowledgeInfo knowledgeInfo = null;
	/**
	 * Replaced on each toXML call with the wrapper that call serialized; knowledgesObject below is
	 * replaced alongside it.
	 */
	public static KnowledgesProperty knowledgesProperty = null;
	public static KnowledgesObject knowledgesObject = null;

	/**
	 * Reads inPutFilePath as UTF-8 and returns the deserialized root; errors opening the file or
	 * parsing its XML propagate to the caller.
	 */
	public static KnowledgesObject getKnowledgesObjectByXML(String inPutFilePath)
			throws Exception {
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("反序列化KnowledgesObject对象");
		}
		// A new instance per call gives each parse its own freshly configured XStream.
		KnowledgeSwitch ks = new KnowledgeSwitch();
		XStream xs = ks.initXStream();
		// Read XML from file as UTF-8
		BufferedReader xmlReader = new BufferedReader(
		    new InputStreamReader(new FileInputStream(inPutFilePath), "UTF-8"));
		try {
			// The root element must map to KnowledgesObject, which is aliased under that element
			// name in initXStream; any other root makes this cast throw ClassCastException to the
			// caller.
			return (KnowledgesObject) xs.fromXML(xmlReader);
		} finally {
			// Closing in finally releases the file even when parsing or the cast throws.
			xmlReader.close();
		}
	}

	/**
	 * 序列化 DNObject 需要 根据不同的类型转 成不同的 knowledgeInfo 对象
	 * 
	 * @param obj
	 * @return
	 */
	public static KnowledgeInfo getKnowledgeXML(DNObject obj, String volumeName) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName() + " : SwitchKnowledge getKnowledgeXML "
					+ obj.getName());
		}
		// obj must not be null, because getName() here throws NullPointerException even when debug
		// logging is off.
		String allName = obj.getName();
		String knowledgeID = obj.getId();
		// The checks run top to bottom and the first matching instanceof wins, so a subtype of an
		// earlier-listed class takes that earlier branch. Every branch passes the cast object,
		// with the same volume, id and name, to setObjectToKnowledgeInfo.
		if (obj instanceof Attachment) {
			Attachment attachment = (Attachment) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					attachment);

		} else
			if (obj instanceof BDOBaseObject) {
			BDOBaseObject BDOBaseObject = (BDOBaseObject) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					BDOBaseObject);

		} else
			if (obj instanceof BusinessDataObject) {
			BusinessDataObject behaviorObject = (BusinessDataObject) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					behaviorObject);

		} else
			if (obj instanceof BusinessDataObjectDep) {
			BusinessDataObjectDep businessDataObjectDep = (BusinessDataObjectDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					businessDataObjectDep);

		} else
			if (obj instanceof ConnectionInfoDep) {
			ConnectionInfoDep connectionInfoDep = (ConnectionInfoDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					connectionInfoDep);

		} else
			if (obj instanceof CustomData) {
			CustomData customData = (CustomData) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					customData);

		} else
			if (obj instanceof CustomDataSpecification) {
			CustomDataSpecification customDataSpecification = (CustomDataSpecification) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					customDataSpecification);

		} else
			if (obj instanceof DNFunction) {
			DNFunction dNFunction = (DNFunction) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					dNFunction);

		} else
			if (obj instanceof DNMacro) {
			DNMacro dNMacro = (DNMacro) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					dNMacro);

		} else
			if (obj instanceof DNParameter) {
			DNParameter dNParameter = (DNParameter) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					dNParameter);

		} else
			if (obj instanceof DNScheme) {
			DNScheme DNSchemeDataSet = (DNScheme) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					DNSchemeDataSet);

		} else
			if (obj instanceof DNVariant) {
			DNVariant DNVaiantDataSet = (DNVariant) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					DNVaiantDataSet);

		} else
			if (obj instanceof FileProperty) {
			FileProperty fileRealObj = (FileProperty) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					fileRealObj);

		} else
			if (obj instanceof FileType) {
			FileType fileType = (FileType) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					fileType);

		} else
			if (obj instanceof FilterCondition) {
			FilterCondition filterCondition = (FilterCondition) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					filterCondition);

		} else
			if (obj instanceof Group) {
			Group group = (Group) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					group);

		} else
			if (obj instanceof GroupByFieldDep) {
			GroupByFieldDep groupByFieldDep = (GroupByFieldDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					groupByFieldDep);

		} else
			if (obj instanceof GroupFileSecurity) {
			GroupFileSecurity groupFileSecurity = (GroupFileSecurity) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					groupFileSecurity);

		} else
			if (obj instanceof KnowledgeData) {
			KnowledgeData knowledgeData = (KnowledgeData) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					knowledgeData);

		} else
			if (obj instanceof KnowledgeDBInfoData) {
			KnowledgeDBInfoData knowledgeDBInfoData = (KnowledgeDBInfoData) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					knowledgeDBInfoData);

		} else
			if (obj instanceof KnowledgeStructData) {
			KnowledgeStructData knowledgeStructData = (KnowledgeStructData) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					knowledgeStructData);

		} else
			if (obj instanceof MapUserGroup) {
			MapUserGroup mapUserGroup = (MapUserGroup) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					mapUserGroup);

		} else
			if (obj instanceof OrderByFieldDep) {
			OrderByFieldDep orderByFieldDep = (OrderByFieldDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					orderByFieldDep);

		} else
			if (obj instanceof QueryInfoDep) {
			QueryInfoDep queryInfoDep = (QueryInfoDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					queryInfoDep);

		} else
			if (obj instanceof ReportResultData) {
			ReportResultData reportResultData = (ReportResultData) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					reportResultData);

		} else
			if (obj instanceof SelectFieldDep) {
			SelectFieldDep selectFieldDep = (SelectFieldDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					selectFieldDep);

		} else
			if (obj instanceof Shortcut) {
			Shortcut shortcut = (Shortcut) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					shortcut);

		} else
			if (obj instanceof SimpleConfig) {
			SimpleConfig simpleConfig = (SimpleConfig) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					simpleConfig);

		} else
			if (obj instanceof TableDefinitionDep) {
			TableDefinitionDep tableDefinitionDep = (TableDefinitionDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					tableDefinitionDep);

		} else
			if (obj instanceof TableJoinDep) {
			TableJoinDep tableJoinDep = (TableJoinDep) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					tableJoinDep);

		} else
			if (obj instanceof User) {
			User user = (User) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					user);

		} else
			if (obj instanceof UserFileSecurity) {
			UserFileSecurity userFileSecurity = (UserFileSecurity) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					userFileSecurity);

		} else
			if (obj instanceof Volume) {
			Volume volume = (Volume) obj;
			return setObjectToKnowledgeInfo(volumeName, knowledgeID, allName,
					volume);

		} else {
			// An object of none of the listed classes is not converted: it is logged, and null is
			// returned, so callers must handle a null info.
			LOGGER.error(LOGGER.getName()
					+ " : failed to find dnObject type");
		}

		return null;
	}

	/**
	 * 注册XSteam ，初始化反序列化对象定义
	 * 
	 * @return
	 */

	public XStream initXStream() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName() + " : XStream  is initXStream");
		}
		// Each call replaces xs with a new XStream, so settings never pile up across calls.
		xs = new XStream();
		// Default security is applied first, then only types under com.valrerio are permitted. Any
		// class outside that package in the XML is rejected on deserialization.
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.valrerio.**" });
		// These aliases replace fully qualified class names with short element names; changing one
		// changes the XML format that getKnowledgesObjectByXML accepts.
		xs.alias("KnowledgesObject", KnowledgesObject.class);
		xs.alias("KnowledgesProperty", KnowledgesProperty.class);
		xs.alias("KnowledgeInfo", KnowledgeInfo.class);
		xs.alias("KnowledgeProperty", DNObject.class);
		xs.alias("Parameter", DNParameter.class);
		xs.aliasAttribute(DNObject.class, "params", "Parameters");

		// These KnowledgeInfo fields are written as attributes on the KnowledgeInfo element
		// instead of child elements, e.g. a type of 21 appears as knowledgeType="21".
		xs.useAttributeFor(KnowledgeInfo.class, "knowledgeName");
		xs.useAttributeFor(KnowledgeInfo.class, "knowledgeID");
		xs.useAttributeFor(KnowledgeInfo.class, "volumeName");

		xs.useAttributeFor(KnowledgeInfo.class, "knowledgeType");
		xs.useAttributeFor(KnowledgeInfo.class, "parentId");
		// Implicit collections drop the list wrapper element. KnowledgeInfo elements therefore sit
		// directly inside KnowledgesProperty, and KnowledgesProperty elements directly inside
		// KnowledgesObject.
		xs.addImplicitCollection(KnowledgesProperty.class, "knowledgeInfos");
		xs.addImplicitCollection(KnowledgesObject.class, "knowledgesProperty");
		return xs;
	}

	/**
	 * 将 知识项的属性映射为KnowledgeInfo 对象
	 * 
	 * @param volumeName
	 * @param knowledgeID
	 * @param allName
	 * @param obj
	 * @return
	 */
	public static KnowledgeInfo setObjectToKnowledgeInfo(String volumeName,
			String knowledgeID, String allName, DNObject obj) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName()
					+ " : SwitchKnowledge excute setObjectToKnowledgeInfo method, the parameters  are 1)volumeName ="
					+ volumeName + " 2)knowledgeID=" + knowledgeID
					+ " 3)knowledgeName=" + allName + " 4)obj=" + obj);
		}
		// fetchIdentify() supplies the knowledge type stored in the info.
		KnowledgeInfo info = new KnowledgeInfo(volumeName, knowledgeID, allName,
				obj.fetchIdentify());
		// type 21 is a file property, which also carries its parent id
		if (obj.fetchIdentify() == Const.ID_FILEPROPERTY) {
			// The cast assumes every object reporting the file-property type is a FileProperty;
			// only such objects get a parent id copied into the info.
			FileProperty fp = (FileProperty) obj;
			info.setParentId(fp.getParentId());
		}
		// The object itself is attached, so serialization writes it nested under the info
		// alongside the summary attributes.
		info.setKnowledgeProperty(obj);
		knowledgeInfo = info;
		return info;
	}

	/**
	 * 序列化xml
	 * 
	 * @param volumeName
	 * @param knowledgeID
	 * @param allName
	 * @param obj
	 * @return
	 */
	public static String toXML(String volumeName, String knowledgeID,
			String allName, DNObject obj) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName() + " : XStream DNObject toXML object "
					+ obj + "volumeName =" + volumeName + "knowledgeID="
					+ knowledgeID + "knowledgeName=" + allName);
		}
		// The result is always a document holding exactly one KnowledgeInfo: one KnowledgesObject
		// containing one KnowledgesProperty that contains the info built here.
		KnowledgeInfo info = setObjectToKnowledgeInfo(volumeName, knowledgeID, allName, obj);

		KnowledgesProperty property = new KnowledgesProperty();
		property.getKnowledgeInfos().add(info);

		KnowledgesObject object = new KnowledgesObject();
		object.getKnowledgesProperty().add(property);
		// The static fields are updated before serialization, so they change even if toXML then
		// throws.
		knowledgesProperty = property;
		knowledgesObject = object;
		KnowledgeSwitch ks = new KnowledgeSwitch();
		XStream xs = ks.initXStream();
		// A fresh XStream with the same configuration as getKnowledgesObjectByXML produces the
		// string, so the output is in the format that method reads.
		return xs.toXML(object);
	}
}
