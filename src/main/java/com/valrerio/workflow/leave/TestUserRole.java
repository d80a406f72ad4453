/*
 * Looks up the user named by the starter process variable and checks that user's first role to
 * decide whether they count as a manager. It stores the result in the IsManager and ParentManager
 * process variables.
 */
package com.valrerio.workflow.leave;

import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.util.Collection;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;

/**
 * 测试获取用户角色.
 *
 */
public class TestUserRole implements JavaDelegate {
	@Override
	public void execute(DelegateExecution delegateexecution) throws Exception {
		String starter = (String) delegateexecution.getVariable("starter");

		IUser user = UserManagerHelper.getUser(null, starter);

		Collection<IRole> roles = user.getRoles();

		// Only the first role the collection's iterator yields is checked, and a user with no
		// roles is handled like a non-manager.
		IRole userRole = roles.isEmpty() ? null : roles.iterator().next();

		boolean isManager = false;

		String parentManager = null;
		if (userRole == null) {
			isManager = false;
			IUser userManager = user.getManager();
			parentManager = userManager.getManagerId();
		} else {
			String roleId = userRole.getId();

			// Role id 16 or 21 counts as manager, and then ParentManager is the user's own manager
			// id. For any other role, the id is taken one level up, from the user's manager's
			// manager id.
			isManager = "16".equals(roleId) || "21".equals(roleId);

			if (isManager) {
				parentManager = user.getManagerId();
			} else {
				IUser userManager = user.getManager();
				parentManager = userManager.getManagerId();
			}
		}

		delegateexecution.setVariable("IsManager", isManager);
		delegateexecution.setVariable("ParentManager", parentManager);
	}
}
