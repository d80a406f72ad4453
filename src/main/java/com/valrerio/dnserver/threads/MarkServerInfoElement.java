/*
 * Builds the dom4j server_info element that MarkServerInfo writes to its daily file. getServerInfo
 * gathers server identity, network address, runtime and version details, and the license data of
 * tenant "1" via getAuthorInfo. It adds one app_info per user volume via getVolumeInfo, which
 * counts stored files by type and describes each connection file through getDataSourceInfo. Text
 * values are mostly passed through processString, so missing values become empty elements rather
 * than absent ones.
 */
package com.valrerio.dnserver.threads;

import com.valrerio.auth.AuthConfig;
import com.valrerio.common.context.ServerContext;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConXmlReaderWriter;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 发送服务器信息时，记录服务器的所有信息。
 */
class MarkServerInfoElement {

    public MarkServerInfoElement() {
        super();
    }

    public Element getServerInfo() {
        Element serverInfoEle = DocumentHelper.createElement("server_info");
        // The GUID is requested with a null argument, and a blank result becomes an empty guid
        // element.
        serverInfoEle.addElement("guid").addText(
                processString(DNServer.getService().getServerGUID(null)));

        // The tenant id is fixed, so only tenant "1" license details appear in the report.
        String tenantId ="1";
        // 获取授权信息
        AuthConfig conf = DNServer.getAuth(tenantId);
        serverInfoEle.add(this.getAuthorInfo(conf));

        // The host name is read on each build. If the local host cannot be resolved, an empty
        // c_name is written so the element is always present.
        try {
            serverInfoEle.addElement("c_name").addCDATA(
                    InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException ex) {
            serverInfoEle.addElement("c_name").addText("");
        }

        serverInfoEle.addElement("ip").addText(ServerContext.SERVER_IP);
        serverInfoEle.addElement("port").addText(ServerContext.SERVER_PORT);
        serverInfoEle.addElement("os").addCDATA(
                processString(DNServer.serverInfo.getServerVersionInformation()
                        .getOsName()));
        // The vm text joins the VM name and version with a space and is not passed through
        // processString.
        serverInfoEle.addElement("vm").addCDATA(
                DNServer.serverInfo.getServerVersionInformation().getVmName()
                        + " "
                        + DNServer.serverInfo.getServerVersionInformation()
                                .getVmVersion());
        serverInfoEle.addElement("s_ver").addText(
                processString(DNServer.serverInfo.getServerVersionInformation()
                        .getServerVersion()));
        serverInfoEle.addElement("s_inver").addText(
                processString(DNServer.serverInfo.getServerVersionInformation()
                        .getServerBuild()));
        serverInfoEle.addElement("k_type").addText(
                this.getKnowledgeType(Config.KNOWLEDGE_DB_TYPE));

        // 获取知识库应用信息
        Element appInfosEle = serverInfoEle.addElement("app_infos");
        DNObject[] objs = VolumePool.getInstance().getAllObject(
                Const.SYSTEM_VOLUME);
        // Only volumes with a non-blank name that matches neither the system volume name nor its
        // display name, compared ignoring case, get an app_info entry.
        if (objs != null && objs.length > 0) {
            Volume volume = null;
            for (int i = 0; i < objs.length; i++) {
                volume = (Volume) objs[i];
                if (volume != null
                        && !StringUtils.isBlank(volume.getName())
                        && !Const.SYSTEM_VOLUME.equalsIgnoreCase(volume
                                .getName())
                        && !Const.SYSTEM_VOLUME_DISPLAY
                                .equalsIgnoreCase(volume.getName())) {
                    appInfosEle.add(this.getVolumeInfo(volume));
                }
            }
        }

        // s_startdt depends on MarkServerInfo.SERVER_START_DATE being set. i_createdt is the
        // moment this element was built.
        serverInfoEle.addElement("s_startdt").addText(
                MarkServerInfo.DEFAULT_DATE_TIME_FORMAT.format(MarkServerInfo.SERVER_START_DATE));
        serverInfoEle.addElement("i_createdt").addText(
                MarkServerInfo.DEFAULT_DATE_TIME_FORMAT.format(new Date()));
        return serverInfoEle;
    }

    /**
     * Maps the configured database type code to a name, and any code outside 1 to 6 keeps the
     * default "hsql". For example, 4 gives "sqlserver", while 0 or 9 give "hsql".
     */
    private String getKnowledgeType(int dbType) {
        String KNOWLEDGE_DB_TYPE = "hsql";
        // 1-sybase,2-oracle,3-db2,4-sqlserver,5-informix,6-mysql
        switch (dbType) {
        case 1:
            KNOWLEDGE_DB_TYPE = "sybase";
            break;
        case 2:
            KNOWLEDGE_DB_TYPE = "oracle";
            break;
        case 3:
            KNOWLEDGE_DB_TYPE = "db2";
            break;
        case 4:
            KNOWLEDGE_DB_TYPE = "sqlserver";
            break;
        case 5:
            KNOWLEDGE_DB_TYPE = "informix";
            break;
        case 6:
            KNOWLEDGE_DB_TYPE = "mysql";
            break;
        }

        return KNOWLEDGE_DB_TYPE;
    }

    /**
     * Copies the license fields of one AuthConfig into an sq_info element. Numeric fields are
     * turned into strings by concatenation with "", so they are never blank.
     */
    private Element getAuthorInfo(AuthConfig conf) {
        Element authorInfoEle = DocumentHelper.createElement("sq_info");
        authorInfoEle.addElement("sq_id").addText(
                processString(conf.getGuid()));

        authorInfoEle.addElement("sq_ver_category").addText(
                processString(conf.getVersionCategory() + ""));
        authorInfoEle.addElement("sq_ver_type").addText(
                processString(conf.getVersionType() + ""));
        authorInfoEle.addElement("trade_name").addText(
                processString(conf.getTradeName()));

        authorInfoEle.addElement("app_name").addText(
                processString(conf.getSystemName()));
        authorInfoEle.addElement("user_name").addText(
                processString(conf.getAuthorizedUser()));
        authorInfoEle.addElement("end_user").addText(
                processString(conf.getFinalUser()));
        authorInfoEle.addElement("ver").addText(
                processString(conf.getPlatformVersion()));
        // 是否试用版,0正式版,1试用版
        authorInfoEle.addElement("trial").addText(
                conf.isTrialVersion() ? "1" : "0");
        // An unlimited license leaves expiry_date empty. Otherwise getLastDate is treated as epoch
        // milliseconds and formatted as yyyy-MM-dd HH:mm:ss.
        authorInfoEle.addElement("expiry_date").addText(
                conf.isUnlimitDate() ? "" : MarkServerInfo.DEFAULT_DATE_TIME_FORMAT.format(
                        new Date(conf.getLastDate())));
        authorInfoEle.addElement("lictype")
                .addText(conf.getLicType() + "");
        authorInfoEle.addElement("mboardsn").addText(
                processString(conf.getMainBoardSN()));
        return authorInfoEle;
    }

    /**
     * Describes one volume: its name and description, a count of "hte" files under report_infos,
     * and a count of "bdo" files labelled d_view under data_infos. It also adds a dl_info to
     * dl_infos for every readable "con" connection file.
     */
    private Element getVolumeInfo(Volume volume) {
        Element appInfoEle = DocumentHelper.createElement("app_info");
        appInfoEle.addElement("app_name").addText(
                processString(volume.getName()));
        appInfoEle.addElement("app_des").addText(
                processString(volume.getDescript()));
        Element reportInfoEle = appInfoEle.addElement("report_infos");
        reportInfoEle.add(this.getFileInfo(volume.getName(),
                "hte"));
        Element dataInfoEle = appInfoEle.addElement("data_infos");
        dataInfoEle.add(this.getDataInfo(volume.getName(),
                "bdo",
                "d_view"));

        Element dataSourceInfosEle = appInfoEle.addElement("dl_infos");
        List listResult = HSqldbStorageManager.getInstance().search(
                volume.getName(), (new FileProperty()).fetchMetadata(),
                new Condition[] { new Condition("fileTypeName", "con") });

        if (listResult != null && listResult.size() > 0) {
            FileProperty file = null;
            ConnectionInfo info = null;

            // One Properties object is reused for all connection files. Only confilename changes
            // between reads, while volumename and readdbinfo stay fixed.
            Properties p = new Properties();
            p.setProperty("volumename", volume.getName());
            p.setProperty("readdbinfo", "0");

            for (int a = 0; a < listResult.size(); a++) {
                file = (FileProperty) listResult.get(a);
                // Entries with no name cannot be looked up as connection files and are skipped.
                if (file == null || StringUtils.isBlank(file.getName())) {
                    continue;
                }
                p.setProperty("confilename", file.getName());
                info = ConXmlReaderWriter.getInstance().read(p);
                // A connection file that cannot be read, or whose type getDataSourceInfo does not
                // handle, adds nothing to dl_infos.
                if (info != null) {
                    Element dataSourceInfoEle = getDataSourceInfo(
                            file.getAlias(), info);
                    if (dataSourceInfoEle != null) {
                        dataSourceInfosEle.add(dataSourceInfoEle);
                    }
                }
            }
        }
        return appInfoEle;
    }

    /**
     * Counts the files of one type in a volume, and a null search result counts as 0. For example,
     * a volume with three "hte" files yields report_type_num "3".
     */
    private Element getFileInfo(String volumeName, String fileTypeName) {
        Element reportInfoEle = DocumentHelper.createElement("report_info");
        reportInfoEle.addElement("report_type").addText(fileTypeName);
        List listResult = HSqldbStorageManager.getInstance().search(volumeName,
                (new FileProperty()).fetchMetadata(),
                new Condition[] { new Condition("fileTypeName", fileTypeName) });
        reportInfoEle.addElement("report_type_num").addText(
                "" + (listResult != null ? listResult.size() : 0));
        return reportInfoEle;
    }

    /**
     * Counts the same way as getFileInfo, but writes dataType as the label instead of the searched
     * file type, so "bdo" files are reported as d_view.
     */
    private Element getDataInfo(String volumeName, String fileTypeName,
            String dataType) {
        Element dataInfoEle = DocumentHelper.createElement("data_info");
        dataInfoEle.addElement("data_type").addText(dataType);
        List listResult = HSqldbStorageManager.getInstance().search(volumeName,
                (new FileProperty()).fetchMetadata(),
                new Condition[] { new Condition("fileTypeName", fileTypeName) });
        dataInfoEle.addElement("data_type_num").addText(
                "" + (listResult != null ? listResult.size() : 0));
        return dataInfoEle;
    }

    /**
     * Returns a dl_info for JDBC and JavaDb connections, and null for any other ConnectionInfo
     * type, which the caller then skips.
     */
    private Element getDataSourceInfo(String conName, ConnectionInfo info) {
        Element dataSourceInfoEle = DocumentHelper.createElement("dl_info");
        if (info instanceof JdbcConnectionInfo) {
            dataSourceInfoEle.addElement("dl_name").addText(
                    processString(conName));
            dataSourceInfoEle.addElement("dl_type").addText("jdbc");
            dataSourceInfoEle.addElement("dl_jdbc_driver").addText(
                    processString(((JdbcConnectionInfo) info).getDriver()));
        } else if (info instanceof JavaDbConnectionInfo) {
            String dataSourceType = "odbc";
            // JavaDb type codes 0 to 5 map to names, so 3 gives "sqlserver". Any other code keeps
            // the "odbc" default.
            switch (((JavaDbConnectionInfo) info).getJType()) {
            case 0:
                dataSourceType = "odbc";
                break;
            case 1:
                dataSourceType = "oracle";
                break;
            case 2:
                dataSourceType = "sybase";
                break;
            case 3:
                dataSourceType = "sqlserver";
                break;
            case 4:
                dataSourceType = "db2";
                break;
            case 5:
                dataSourceType = "mysql";
                break;
            }
            dataSourceInfoEle.addElement("dl_name").addText(
                    processString(conName));
            dataSourceInfoEle.addElement("dl_type").addText(dataSourceType);
        } else {
            return null;
        }

        return dataSourceInfoEle;
    }

    /**
     * StringUtils.isBlank treats null, empty and whitespace-only values alike, so a value of "   "
     * is written as an empty string.
     */
    private String processString(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }

        return value;
    }
}
