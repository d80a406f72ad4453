/*
 * Handles the login callback: reads the one-time code from the query string and resolves it to
 * login info, using the tenant id that AbstractWelcomeSource stored in the session. The info is
 * written into the output DataSet before the subclass's post-login hook from getLoginAction runs,
 * so the hook can read it. Both success and failure end with a single-row table named loginResult.
 */
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.model.LoginInfo;
import com.valrerio.dingtalk.service.ILoginService;
import com.valrerio.im.IMUtil;

import java.util.Arrays;

/**
 * 钉钉登录回调接口服务类
 *
 */
public abstract class AbstractLoginSource implements ISource {
    /**
     * 执行钉钉登录，返回登录信息和登录结果
     *
     * @param context 输入数据
     * @return 钉钉登录信息
     */
    @Override
    public OutputData doAction(IInputData context) {
        DataSet results = new DataSet();
        LoginResult loginResult = new LoginResult();
        try {
            //获取Code码并检查是否存在扫码的登录用户
            String code = context.getQueryString().apply("code");
            DataNewDebug.assertArgumentNullOrEmpty(code, "code", this);
            ILoginService loginService = IMUtil.getDingTalkService(ILoginService.class);
            // The key is written by AbstractWelcomeSource, so that step has to run earlier in the
            // same session.
            String tenantId = (String) WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_ID);
            LoginInfo loginInfo = loginService.getLoginInfoByCode(tenantId, code);
            DataSetObjectUtil.addToDataSet(loginInfo, results);
            //执行登录后置事件类，由调用方自行实现
            ILoginAction action = this.getLoginAction(context);
            if (action != null) {
                // Receives the same results set that already holds the login info tables, and may
                // add its own.
                action.loginAction(context, results);
            }
            loginResult.setResult(true);
        } catch (Exception ex) {
            // Any exception from the try block ends here. Tables added before the failure, such as
            // the login info, stay in the output.
            ex.printStackTrace();
            //通知登录失败的错误信息，同时清除Session会话
            loginResult.setResult(false);
            loginResult.setMessage("登录失败:" + ex.getMessage());
            // Invalidating the session also drops the stored tenant id, so a retry has to pass
            // through the welcome step again.
            WebGlobalVariable.getSession().invalidate();
        }
        // Added after the try/catch, so the table appears on both paths. On failure its row has
        // result false and a message of the form 登录失败: followed by the exception message.
        results.getTables().add(DataSetObjectUtil.createTable(Arrays.asList(loginResult), "loginResult"));
        return OutputData.create(results);
    }

    /**
     * 获取登录后事件类
     *
     * @param context 输入数据
     * @return 登录后事件类
     */
    protected abstract ILoginAction getLoginAction(IInputData context);
}
