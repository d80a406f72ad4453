/*
 * Boots the web application when the servlet starts. It records the context path as the base URL,
 * reads the application XML under WEB-INF into settings, and installs them as the shared app
 * setting. It then registers package prefixes and the optional lib folder, initializes the global
 * indexer and variables, and finally applies the extension section read from the same file.
 * getBaseRelativeUrlPath works only after applicationStart has run.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.sys.impl.WebAppExtensionXml;
import com.google.common.base.Strings;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class WebApp 
{
    private static String baseRelativeUrlPath;
    /** 
     Application启动事件的处理函数
    */
    public static void applicationStart(ServletConfig servletConfig, ServletContext sc)
    {
        // The stored path always ends with a slash: an empty context path gives "/", and "/app"
        // gives "/app/".
        baseRelativeUrlPath = sc.getContextPath();
        if (Strings.isNullOrEmpty(baseRelativeUrlPath))
        {
            baseRelativeUrlPath = "/";
        }
        else
        {
            baseRelativeUrlPath += "/";
        }
        WebGlobalVariable global = new WebGlobalVariable();

        // The init parameter is a path relative to WEB-INF; without it the file is
        // xml/Application.xml, i.e. <web root>/WEB-INF/xml/Application.xml.
        String appPath = sc.getInitParameter("applicationXml");
        if (Strings.isNullOrEmpty(appPath))
        {
            appPath = "xml" + File.separator + "Application.xml";
        }

        String basePath = servletConfig.getServletContext().getRealPath(File.separator);
        String webInfoPath = PathUtil.combine(basePath, "WEB-INF");
        String path = PathUtil.combine(webInfoPath, appPath);	 

        WebAppXml xml = new WebAppXml();
        File appFile = new File(path);
        ObjectUtil.readXmlFromFile(xml, appFile);

        // Settings are made the shared instance before the package headers, lib path, indexer and
        // global initialization that follow.
        WebAppSetting settings = new WebAppSetting(basePath, xml);
        BaseAppSetting.setInstance(settings);
        if (settings.getPackageHeaders() != null) {
            for (String header : settings.getPackageHeaders()) {
                GlobalVariable.addSearchPackageHeader(header);
            }
        }
        if (settings.isUseLibPath()) {
            global.setLibPath(PathUtil.combine(webInfoPath, "lib"));
        }
      
        global.initialIndexer();

        global.initialize(settings);

        // The same file is read a second time into the extension model, which is applied only
        // after global initialization.
        WebAppExtensionXml extXml = new WebAppExtensionXml();
        ObjectUtil.readXmlFromFile(extXml, appFile);
        settings.config(extXml);
    }
    /** 
     项目的相对路径
    */
    public static final String getBaseRelativeUrlPath() {
        DataNewDebug.assertArgumentNull(baseRelativeUrlPath, "baseRelativeUrlPath", null);
        return baseRelativeUrlPath;
    }
}
