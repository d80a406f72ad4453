/*
 * A response carrying user variables as a DNVariant list. The getter and setter pass that list
 * itself, with no copy and no array view.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.DNVariant;

import java.util.ArrayList;

public class GetUserVarsResponse extends BaseResponse {

	private static final long serialVersionUID = -523953838776322886L;
     /**
      * Stays null until setVars is called, so callers of getVars must handle null.
      */
     @SimpleElement(isMultiple = true, objectType = DNVariant.class, namingRule = NamingRule.Camel)
     private ArrayList<DNVariant> vars;

	public ArrayList<DNVariant> getVars() {
		return vars;
	}

	public void setVars(ArrayList<DNVariant> vars) {
		this.vars = vars;
	}
     
     
  
}
