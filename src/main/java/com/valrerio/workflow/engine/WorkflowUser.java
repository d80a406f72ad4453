/*
 * Records who started a process and, step by step, which users were assigned to each task with
 * timestamps, saved and restored as JSON through ObjectUtil. create builds an instance from a
 * starter or from saved JSON, addTaskUser appends assignments, and getPrevUser looks back through
 * the steps for the users assigned around the time a task was created, matching timestamps within
 * 5000 ms.
 */
package com.valrerio.workflow.engine;

import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.workflow.userintf.IUser;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Date;

/**
 * 流程的启动用户与任务的确定用户组成的信息
 *
 */
public class WorkflowUser implements IReadObjectCallback {

	@Override
	public final void onReadObject() {
	}

	/**
	 * 使用这个User是为了避免{@link IUser}的Type不可被外部复用
	 *
	 */
	private static class User {
		/**
		 * 用户ID
		 */
		@SimpleAttribute
		private String id;

		/**
		 * 用户名称
		 */
		@SimpleAttribute
		private String name;

		public User() {
		}

		public User(final IUser user) {
			this.id = user.getId();
			this.name = user.getName();
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	private static class StepUser {

		public StepUser() {
		}

		public StepUser(int i, String id) {
			this.index = i;
			this.defineId = id;
			this.users = new ArrayList<User>();
			this.lastDate = WorkflowUser.getCurrentTime();
		}

		/**
		 * 流程中的第几步（从0开始)
		 */
		@SimpleAttribute
		private int index;

		/**
		 * 任务Id
		 */
		@SimpleAttribute
		private String defineId;

		/**
		 * <p>
		 * 最后的发动时间
		 * </p>
		 * <ul>
		 * <li>{@code 0} 表示刚开始启动，用户直接指定</li>
		 * <li>{@code 非0} 表示发生过一次用户填报</li>
		 * </ul>
		 */
		@SimpleAttribute
		private long lastDate;

		/**
		 * 此步骤指定的所有用户
		 */
		@ObjectElement(objectType = User.class, isMultiple = true, localName = "user", useConstructor = true)
		private ArrayList<User> users;

		public final void addUser(User user) {
			this.users.add(user);
			this.lastDate = WorkflowUser.getCurrentTime();
		}

		/**
		 * A step fits a time when its lastDate is 0 or lies less than 5000 ms away on either side;
		 * e.g. lastDate 10000 fits 13000 (3000 apart) but not 16000 (6000 apart).
		 */
		public final boolean isFit(long ticket) {
			if (this.lastDate == 0) {
				return true;
			}
			if (Math.abs(ticket - this.lastDate) < 5000) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			if (this.users == null)
				return "";
			Joiner joiner = Joiner.on(", ").skipNulls();
			return joiner.join(this.users);
		}
	}

	private WorkflowUser() {
	}

	public final String toJson() {
		return ObjectUtil.writeJson(this);
	}

	/**
	 * 流程的启动用户
	 */
	@ObjectElement(useConstructor = true)
	private User starter;

	/**
	 * 日期
	 */
	@SimpleAttribute
	private long createDate;

	@ObjectElement(isMultiple = true, useConstructor = true, objectType = StepUser.class, localName = "StepUser")
	private ArrayList<StepUser> stepUsers;

	/**
	 * Only the last step is checked, so a task matches an earlier step only if no step was added
	 * after it.
	 */
	private StepUser getTaskStepUser(final String taskDefineId) {
		if (this.stepUsers == null || this.stepUsers.size() == 0)
			return null;

		StepUser last = this.stepUsers.get(this.stepUsers.size() - 1);
		return Objects.equal(last.defineId, taskDefineId) ? last : null;
	}

	/**
	 * Scans from index back to step 0 and returns the names of the first step that fits tick;
	 * failing that, the starter if tick is within 5000 ms of createDate, otherwise the step at
	 * index itself.
	 */
	private String findFitforStep(long tick, int index) {
		for (int i = index; i >= 0; i--) {
			StepUser user = this.stepUsers.get(i);
			if (user.isFit(tick)) {
				return user.toString();
			}
		}
		if (Math.abs(tick - this.createDate) < 5000) {
			return starter == null ? "" : starter.toString();
		}
		return this.stepUsers.get(index).toString();
	}

	/**
	 * 获取最后一次用户的选择人
	 * 
	 * 
	 * @param taskDefineId
	 *            当前的执行的步骤
	 * @param createDate
	 *            该任务实例被创建的时间
	 * @return 上一次该步骤时被指定的人
	 */
	public final String getPrevUser(final String taskDefineId,
			final Date createDate) {
		if (this.stepUsers == null || this.stepUsers.size() == 0)
			return this.starter == null ? "" : this.starter.toString();
		StepUser step = this.getTaskStepUser(taskDefineId);
		long createTick = createDate.getTime();
		/*
		 * 该任务的处理者之前处理过
		 */
		if (step != null) {
			int index = step.index;
			/*
			 * 和启动者是同一个，直接返回
			 */
			if (index == 0)
				return this.starter == null ? "" : this.starter.toString();

			// The matching step holds this task's own assignees, so the search starts one step
			// earlier. Example: steps t1 (A, at 1000) and t2 (B, at 20000), createDate 0, task t2
			// created at 21000: step 0 is 20000 ms off and the starter 21000 ms off, so A is
			// returned.
			return this.findFitforStep(createTick, index - 1);
		}

		/*
		 * 找到第一次任务分配时的用户
		 */
		return this.findFitforStep(createTick, this.stepUsers.size() - 1);
	}

	/**
	 * 添加一个任务的用户(不让同一步骤添加多个人）
	 */
	public final void addTaskUser(final String taskDefineId, final IUser user) {

		// Calls for the task definition that is still the last step add users to that step;
		// otherwise a new step opens, indexed by the number of steps before it.
		StepUser step = this.getTaskStepUser(taskDefineId);
		if (step == null) {
			if (this.stepUsers == null)
				this.stepUsers = new ArrayList<StepUser>();
			step = new StepUser(this.stepUsers.size(), taskDefineId);
			this.stepUsers.add(step);
		}
		step.addUser(new User(user));
	}

	private static long getCurrentTime() {
		Date date = new Date();
		return date.getTime();
	}

	public static WorkflowUser create(IUser starter) {
		WorkflowUser user = new WorkflowUser();
		user.starter = new User(starter);
		user.createDate = getCurrentTime();
		return user;
	}

	/**
	 * 创建一个新的
	 * 
	 * @param json
	 * @return
	 */
	public static WorkflowUser create(String json) {
		// Empty or null JSON yields an instance with no starter, zero createDate and no steps.
		WorkflowUser user = new WorkflowUser();
		if (!Strings.isNullOrEmpty(json)) {
			ObjectUtil.readJson(user, json);
		}
		return user;
	}

}
