/*
 * Carries a list of VolumeConfig entries to update.
 */
package com.valrerio.knowledge.request;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.knowledge.object.VolumeConfig;

import java.util.ArrayList;

public class UpdateVolumeConfigRequest extends BaseRequest {
	private static final long serialVersionUID = -5806925419401035480L;
	/**
	 * Declares the list as multiple VolumeConfig elements under the Camel naming rule; the list is
	 * null until setConfigs is called.
	 */
	@ObjectElement(isMultiple = true, objectType = VolumeConfig.class, namingRule = NamingRule.Camel)
	private ArrayList<VolumeConfig> configs;
	
    public ArrayList<VolumeConfig> getConfigs() {
    	return configs;
    }

    public void setConfigs(ArrayList<VolumeConfig> configs) {
    	this.configs = configs;
    }
}
