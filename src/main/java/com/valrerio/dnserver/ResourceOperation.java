/*
 * Builds the variables visible to a request: the base system variables, then the target volume's
 * custom variables, both taken from DNVariantPool. When values are wanted, base variables are
 * filled from the session's user-variable string, and custom ones from the user's extra-params
 * string. Both strings use "name=value;name=value" form. setVarsValue replaces matched entries in
 * the list it is given with new DNVariant objects.
 */
package com.valrerio.dnserver;

import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceOperation {
	
	public static List<DNVariant> getVars(Header header,boolean needValue){
		List<DNVariant> allVars = new ArrayList<DNVariant>();
		// Looked up by the header's auth id; its user vars and user id are read only when
		// needValue is true.
		AuthInfo ai = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		List<DNVariant> baseSysVars = DNVariantPool.getInstance().getBaseSysVars();
		if(baseSysVars !=null){
			if(needValue){
				setVarsValue(baseSysVars,ai.getUserVars());
			}
			allVars.addAll(baseSysVars);
		}
		
		List<DNVariant> cusVars = DNVariantPool.getInstance().getVariants(header.getTargetVolume());
		if(cusVars !=null){
			if(needValue){
				String userId = ai.getUserId();
				// If the user is not found in the target volume, the custom variables are added
				// without values.
				User user = UserPool.getInstance().getUser(header.getTargetVolume(), userId);
				if(user!=null){
					setVarsValue(cusVars,user.fetchExtraParamsStr());
				}
			}
			allVars.addAll(cusVars);
		}
		
		return allVars;
	}

	private static void setVarsValue(List<DNVariant> vars, String values) {
		if(StringUtils.isNotBlank(values)){
			// For example, "dept=A;role" sets dept to "A" and role to "" because there is no '='.
			// In "a=b=c" the value becomes "b", since only the second piece is taken.
			String[] userVars = values.split(";");
			for(int i= 0;userVars!=null && i<userVars.length;i++){
				String name = "";
				String value = "";
				String[] tmpVars = null;
				tmpVars = userVars[i].split("=");
				name = tmpVars[0];
				if(tmpVars.length>1){
					value = tmpVars[1];
				}
				for(int j=0;j<vars.size();j++){
					DNVariant dnVariant = vars.get(j);
					// Only the first list entry with a matching name is replaced; names in the
					// string that match no entry are ignored.
					if(dnVariant!=null && dnVariant.getName().equals(name)){
						// The replacement carries only the name and value set here.
						DNVariant newVar = new DNVariant();
						newVar.setName(name);
						newVar.setValue(value);
						vars.set(j, newVar);
						break;
					}
				}
				
			}
		}
		
	}


}
