/*
 * Attribute paired with the ObjectOperatorsConfig annotation: it copies the annotation members
 * into the base element attribute and names its own creation factory.
 */
package com.valrerio.creater.right.operate.operator.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;

import java.lang.annotation.Annotation;

public class ObjectOperatorsConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<ObjectOperatorsConfig> {

    public ObjectOperatorsConfigAttribute() {
        // The suffix is set in the constructor so it exists before setProperties runs.
        setSuffix("ObjectOperators");
    }

    @Override
    public void setProperties(Annotation attribute) {
    	// The cast throws ClassCastException if the annotation passed is not
    	// ObjectOperatorsConfig.
    	ObjectOperatorsConfig config= (ObjectOperatorsConfig) attribute;
    	setRegName(config.regName());
    	setAuthor(config.author());
    	setCreateDate(config.createDate());
    	setDescription(config.description());
    	setNamespace(config.namespaceUri());
    	setNamespaceType(config.namespaceType());
    	setNamingRule(config.namingRule());
    	setUseConstructor(config.useConstructor());

    }

	@Override
	public String getFactoryName() {
		// This name differs from the rights factory name, so operators configs and rights configs
		// are registered separately.
		return "__dn_xml_object_operators_config_factory";
	}

}
