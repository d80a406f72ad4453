/*
 * Checks user rows for log-on and password changes on top of CreaterTableResolver. The public
 * checkUserLogOn methods find a row by LoginName or by key. The private overload then rejects
 * missing, departed (Out == 1) or locked users with a WebPostException tied to the LogOnName
 * field, and compares the stored password with the StringUtil.md5 hash of the input. On success,
 * changeUserState marks the row active, stamps LoginDate, clears UnlockDate, saves the row and
 * builds a SimpleUserInfo. onUpdatingRow fills audit columns whenever rows are saved.
 */
package com.valrerio.translation.login;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.SimpleUserInfo;
import com.valrerio.creater.data.AdapterCommand;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.FieldErrorInfo;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.workflow.util.StringUtil;
import com.google.common.base.Strings;

import java.util.Date;
import java.util.EnumSet;

public class UserResolver extends CreaterTableResolver
{
	public UserResolver(CreaterDataXml dataXml, IDbDataSource db)
	{
		super(dataXml, db);
	}
	
	@Override
	protected void onUpdatingRow(UpdatingEventArgs e)
	{
		super.onUpdatingRow(e);
		// Inserted rows get a new Id, creator and updater id 1, both timestamps and Active = 1;
		// updated rows only refresh UpdateId and UpdateDate; other statuses pass through
		// unchanged.
		switch (e.getStatus())
		{
			case Insert:
				e.getRow().setItem("Id", this.createUniId());
				e.getRow().setItem("CreateId", 1);
				e.getRow().setItem("UpdateId", 1);
				e.getRow().setItem("CreateDate", new Date());
				e.getRow().setItem("UpdateDate", new Date());
				e.getRow().setItem("Active", 1);
				break;
			case Update:
				e.getRow().setItem("UpdateId", 1);
				e.getRow().setItem("UpdateDate", new Date());
				break;
			default:
				break;
		}
	}
	
	private IUserInfo changeUserState(DataRow rowUser, boolean valid)
	{
		IUserInfo info = null;
		// Restricts the following updateDatabase call to Update commands, so the edited user row
		// is written back as an update.
		setCommands(EnumSet.of(AdapterCommand.Update));
		if (valid)
		{
			rowUser.beginEdit();
			rowUser.setItem("Active", 1);
			rowUser.setItem("LoginDate", new Date());
			rowUser.setItem("UnlockDate", DbNull.value);
			rowUser.endEdit();
			
			// The returned user info is built from the row's Name, LoginName, Id and OrgId
			// columns.
			info = new SimpleUserInfo((String) rowUser.getItem("Name"),
					(String) rowUser.getItem("LoginName"), rowUser.getItem("Id"), rowUser.getItem("OrgId"));
		}
		updateDatabase();
		return info;
	}
	
	private static Object cryptPassword(String passwd)
	{
		// A null or empty password maps to DbNull, so it matches a stored DbNull password in
		// comparePassword.
		if (Strings.isNullOrEmpty(passwd))
			return DbNull.value;
		else
			// 与知识库用户的密码相同：MD5的Base64形式
			return StringUtil.md5(passwd);
	}
	
	private static WebPostException createException(String message)
	{
		FieldErrorInfo error = new FieldErrorInfo("LogOnData", "LogOnName", message);
		return new WebPostException(message, error);
	}
	
	private static WebPostException createException()
	{
		// The same generic message is used for an unknown name and for a wrong password, so the
		// two cases give the same error.
		return createException("用户名或者密码错误");
	}
	
	/**
	 * 比较密码是否相同
	 * 
	 * @param srcPassword
	 *            源密码
	 * @param inputPassword
	 *            输入的密码
	 * @return 如果相同，返回true，否则返回false
	 */
	private boolean comparePassword(Object srcPassword, Object inputPassword)
	{
		// TODO:判断其中一个是否为null
		if (DbNull.value.equals(srcPassword) && DbNull.value.equals(inputPassword))
			return true;
		return srcPassword.equals(inputPassword);
	}
	
	private IUserInfo checkUserLogOn(DataRow row, String password, int loginAttempts)
	{
		// 获得用户数据行失败，直接抛异常退出
		if (row == null)
			throw createException();

		// 检查用户是否有效
		DataRow rowUser = row;
		// 首先检测用户是否离职
		if ((Integer) rowUser.getItem("Out") == 1)
		{
			// 不论否正确都直接返回用户离职
			throw createException("用户离职，请与系统管理员联系");
		}
		// Active 0 means locked, Active 1 means usable, and any other value falls through to the
		// null return at the end.
		int active = (Integer) rowUser.getItem("Active");
		// 检测用户是否锁定
		// 如果是锁定状态，则检测锁定时间
		if (active == 0)
		{
			// A DbNull UnlockDate means the lock has no end date.
			if (DbNull.value.equals(rowUser.getItem("UnlockDate")))
			{
				// 永久锁定
				throw createException("用户被锁定，请与系统管理员联系");
			}
			Date nowDate = new Date();
			Date unlockDate = (Date) rowUser.getItem("UnlockDate");
			// If UnlockDate is tomorrow the log-on is refused; if it was yesterday the password is
			// checked, and a match reactivates the row and clears UnlockDate.
			if (unlockDate.after(nowDate))
			{
				// TODO:解锁时间未到则锁定，应该可以使用时间表达式模糊处理
				throw createException("用户被锁定，请与系统管理员联系");
			} else
			{
				if (comparePassword(rowUser.getItem("LoginPasswd"), cryptPassword(password)))
				// 检测密码是否匹配
				{
					// 解锁用户或者重置加锁时间
					return changeUserState(rowUser, true);
				} else
				// 密码错误，者直接退出
				{
					throw createException();
				}
			}
		}
		// 用户状态为可用，检查用户的密码
		else if (active == 1)
		{
			if (!comparePassword(rowUser.getItem("LoginPasswd"), cryptPassword(password))) // 用户登录密码错误
			{
				// TODO:需要检测用户是否锁定的问题
				// 直接指定用户为登录失败退出
				throw createException();
			}
			// 登录密码正确时候，要确保用户处于登录状态
			return changeUserState(rowUser, true);
		} else // 其它情况，就是用户不可用
		{
			// This path returns null rather than throwing, so callers must handle a null user
			// info.
			return null;
		}
	}
	
	/**
	 * A null oldPassword skips the old-password check; a mismatch returns false without saving;
	 * otherwise the new hash is stored (an empty password becomes DbNull) and saved as an update.
	 */
	public boolean changePassword(String userId, String newPassword, String oldPassword)
	{
		DataRow userRow = this.selectRowWithKeys(new Object[] { userId });
		// 需要判断当旧密码不为空时的合法性
		if (null != oldPassword && !comparePassword(userRow.getItem("LoginPasswd"), cryptPassword(oldPassword)))
			return false;
		// TODO:修改密码还需要根据系统密码策略附加更多的动作，如设置密码到期时间等
		userRow.setItem("LoginPasswd", cryptPassword(newPassword));
		setCommands(EnumSet.of(AdapterCommand.Update));
		updateDatabase();
		return true;
	}
	
	public IUserInfo checkUserLogOn(String logOnName, String password, int loginAttempts)
	{
		// If no row is found, the private overload receives null and throws the generic error.
		DataRow row = trySelectRowWithParam("LoginName", logOnName);
		return checkUserLogOn(row, password, loginAttempts);
	}
	
	public IUserInfo checkUserLogOnById(String userId, String password)
	{
		DataRow row = trySelectRowWithKeys(new Object[] { userId });
		return checkUserLogOn(row, password, 0);
	}
}
