/*
 * At startup, appStarting picks the settings file name and returns early when no such class-path
 * resource exists. Otherwise it loads the file and installs parameter creators that read
 * DingTalkConfigUtil on each call, ignoring the tenant id. The WeCorp creator is installed only
 * when the loaded settings hold weCorpId, and it builds a new WeCorpParam on every call.
 * appStarted and appEnd do nothing.
 */
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IModuleInitialization;
import com.valrerio.dingtalk.DingTalkConfigUtil;
import com.valrerio.dingtalk.DingTalkParam;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.IDingTalkParamCreator;
import com.valrerio.wecrop.IWeCorpParamCreator;
import com.valrerio.wecrop.WeCorpConfiguration;
import com.valrerio.wecrop.WeCorpParam;

/**
 * 钉钉模块的初始化：存在单企业配置文件时（类路径上的dingtalk.properties，或系统属性dingtalk.config指定的文件），
 * 读入它（DingTalkConfigUtil.init），并以它的企业参数作为所有租户的钉钉参数；文件中有weCorpId时，同样作为微信企业号的参数。
 * 没有这个文件时，由其它模块（如知识库的KnDingTalkInitialization）设置参数的创建器。
 */
public class DingTalkInitialization implements IModuleInitialization {
    /**
     * 设置项：配置文件在类路径上的名称
     */
    public static final String CONFIG_PROPERTY = "dingtalk.config";

    /**
     * Default file name, used when the dingtalk.config system property is not set.
     */
    public static final String CONFIG_FILE = "dingtalk.properties";

    @Override
    public void appStarting(BaseAppSetting appSetting, GlobalVariable globalVariable) {
        // The system property overrides the default. For example,
        // -Ddingtalk.config=corp.properties makes the check below look for "/corp.properties" at
        // the class-path root.
        String fileName = System.getProperty(CONFIG_PROPERTY, CONFIG_FILE);
        // init keeps the first file it reads, also an empty one, so it runs only when the file is there.
        if (DingTalkConfigUtil.class.getResource("/" + fileName) == null) {
            return;
        }
        DingTalkConfigUtil.init(fileName);
        DingtalkConfiguration.setParamCreator(new IDingTalkParamCreator() {
            @Override
            public DingTalkParam create(String tenantId) {
                return DingTalkConfigUtil.getDingTalkParam();
            }
        });
        // This check comes after init, the call that loads the file, so it sees the file's keys.
        if (DingTalkConfigUtil.getConfigProperty("weCorpId") != null) {
            WeCorpConfiguration.setParamCreator(new IWeCorpParamCreator() {
                @Override
                public WeCorpParam create(String tenantId) {
                    WeCorpParam param = new WeCorpParam(DingTalkConfigUtil.getConfigProperty("weCorpId"),
                            DingTalkConfigUtil.getConfigProperty("weCorpSecret"));
                    param.setChatSecret(DingTalkConfigUtil.getConfigProperty("weCorpChatSecret"));
                    return param;
                }
            });
        }
    }

    @Override
    public void appStarted(BaseAppSetting appSetting, GlobalVariable globalVariable) {
    }

    @Override
    public void appEnd() {
    }
}
