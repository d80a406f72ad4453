/*
 * Extends Function with four extra values: a JSON payload string, a family name, a count and an
 * image link. Each one has a getter and setter pair.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.Function;

public class DingFunction extends Function {
    private static final long serialVersionUID = 87489494991736828L;
	
    /**
     * Every field uses the camel-case naming rule for its element name.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
	private String jsonData;

    @SimpleElement(namingRule = NamingRule.Camel)
	private String familyName;

    /**
     * countNumber is the only field that sets useOriginType, and it is the one primitive field, so
     * it reads 0 rather than null when it is never set.
     */
    @SimpleElement(namingRule = NamingRule.Camel, useOriginType = true)
	private int countNumber;

    @SimpleElement(namingRule = NamingRule.Camel)
	private String imageLink;

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public int getCountNumber() {
		return countNumber;
	}

	public void setCountNumber(int countNumber) {
		this.countNumber = countNumber;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

}
