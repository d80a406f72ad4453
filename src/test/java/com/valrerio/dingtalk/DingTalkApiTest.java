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
	private static final String TENANT = "tenant-api";

	@BeforeClass
	public static void start() throws Exception {
		DingTalkTestSupport.start();
	}

	@Test
	public void departmentAndUserAreCreatedAndRead() {
		Department department = new Department("Sales", 1, false, false, 1);
		department.create(TENANT);
		DepartmentDetail detail = Department.get(TENANT, department.getId());
		assertEquals("Sales", detail.getName());

		UserInfo user = new UserInfo();
		user.setUserId("zhang");
		user.setName("Zhang San");
		user.setMobile("13800000000");
		user.setDepartment(new ArrayList<Long>(Arrays.asList((long) department.getId())));
		user.create(TENANT);
		UserInfo read = UserInfo.get(TENANT, "zhang");
		assertEquals("Zhang San", read.getName());
		assertEquals("13800000000", read.getMobile());
		List<SimpleUserInfo> members = UserInfo.getDepSimpleUsers(TENANT, department.getId());
		assertEquals(1, members.size());
		assertEquals("zhang", members.get(0).getUserId());
	}

	@Test
	public void anUnknownUserIsAnError() {
		try {
			UserInfo.get(TENANT, "nobody");
			fail("the server answers an error code");
		} catch (IMResultException expected) {
		}
	}

	@Test
	public void uploadedMediaIsDownloaded() throws Exception {
		byte[] data = "file content".getBytes("UTF-8");
		String mediaId = DingTalkFileUtil.uploadFile(TENANT, "a.txt", data, null);
		assertArrayEquals(data, DingTalkFileUtil.downloadFile(TENANT, mediaId));
	}
}
