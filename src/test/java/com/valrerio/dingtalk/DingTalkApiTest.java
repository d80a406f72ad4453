/*
 * Creates departments and users for one tenant through the model classes, then reads them back by
 * id and by department. An unknown user must throw IMResultException, and uploaded media must
 * download unchanged. DingTalkTestSupport.start runs once for the class. Every test uses the same
 * tenant, so data one test creates stays visible to the others.
 */
package com.valrerio.dingtalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valrerio.dingtalk.model.Department;
import com.valrerio.dingtalk.model.DepartmentDetail;
import com.valrerio.dingtalk.model.SimpleUserInfo;
import com.valrerio.dingtalk.model.UserInfo;
import com.valrerio.im.IMResultException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Departments, users and media written to and read back from the DingTalk stand-in through the
 * service proxies.
 */
public class DingTalkApiTest {
	/**
	 * Tenant passed to every API call; all tests share it.
	 */
	private static final String TENANT = "tenant-api";

	@BeforeClass
	public static void start() throws Exception {
		DingTalkTestSupport.start();
	}

	@Test
	public void departmentsAndUsersAreCreatedAndListed() {
		// Sales and Support differ only in name and the last argument (1 and 2); the list below
		// expects Sales before Support.
		Department department = new Department("Sales", 1, false, false, 1);
		department.create(TENANT);
		new Department("Support", 1, false, false, 2).create(TENANT);
		DepartmentDetail detail = Department.get(TENANT, department.getId());
		assertEquals("Sales", detail.getName());
		List<String> names = new ArrayList<String>();
		// root already exists before the two created departments, so the list comes back as root,
		// Sales, Support.
		for (Department item : Department.getDeptList(TENANT)) {
			names.add(item.getName());
		}
		assertEquals(Arrays.asList("root", "Sales", "Support"), names);

		for (String id : new String[] { "zhang", "li", "wang" }) {
			UserInfo user = new UserInfo();
			user.setUserId(id);
			user.setName("Name " + id);
			user.setMobile("138" + id);
			// Each user belongs only to Sales; the id is cast to long because the list holds Long
			// values.
			user.setDepartment(new ArrayList<Long>(Arrays.asList((long) department.getId())));
			user.create(TENANT);
		}
		UserInfo read = UserInfo.get(TENANT, "zhang");
		assertEquals("Name zhang", read.getName());
		assertEquals("138zhang", read.getMobile());
		List<String> ids = new ArrayList<String>();
		for (SimpleUserInfo member : UserInfo.getDepSimpleUsers(TENANT, department.getId())) {
			ids.add(member.getUserId());
		}
		// Members come back in creation order: zhang, li, wang.
		assertEquals(Arrays.asList("zhang", "li", "wang"), ids);
		List<UserInfo> users = UserInfo.getDepUsers(TENANT, department.getId());
		assertEquals(3, users.size());
		// Index 2 is wang, the last one created, so full user records keep the same order as the
		// simple list.
		assertEquals("138wang", users.get(2).getMobile());
	}

	@Test
	public void anUnknownUserIsAnError() {
		try {
			UserInfo.get(TENANT, "nobody");
			// Reaching fail means the lookup returned normally instead of throwing.
			fail("the server answers an error code");
		} catch (IMResultException expected) {
		}
	}

	@Test
	public void uploadedMediaIsDownloaded() throws Exception {
		byte[] data = "file content".getBytes("UTF-8");
		// The returned media id alone is enough for downloadFile, and the bytes must come back
		// unchanged.
		String mediaId = DingTalkFileUtil.uploadFile(TENANT, "a.txt", data, null);
		assertArrayEquals(data, DingTalkFileUtil.downloadFile(TENANT, mediaId));
	}
}
