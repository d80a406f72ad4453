/*
 * Keeps one XML snapshot of server information per day in an infofiles directory under the web
 * module root. run gives a timer thread two callbacks. The before-callback creates the directory
 * and purges expired files. The main callback writes today's file only if it does not exist yet,
 * building the content with MarkServerInfoElement. File names are the yyyyMMdd stamp plus .xml,
 * which both isRunMark and isDelete rely on.
 */
package com.valrerio.dnserver.threads;

import com.valrerio.common.io.XmlUtil;
import com.valrerio.common.lang.Callback;
import com.valrerio.knowledge.config.Config;
import com.valrerio.util.TimerExecuteThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.DocumentHelper;

/**
 * 超过1天时，记录服务器的所有信息。
 */
public class MarkServerInfo {
    public static final String INFO_FILE_PATH = Config.WebModuleRootPath
            + "infofiles" + File.separatorChar;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
     */
    private static final long TIME_LIMIT = 7 * 24 * 60 * 60 * 1000;// 间隔1周

    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMdd");
    public static final SimpleDateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * getServerInfo formats this value, so it must be assigned before a snapshot is written.
     */
    public static Date SERVER_START_DATE = null;

    public static boolean IS_SEND_INFO = true;

    public void run() {
        Callback beforeCall = new Callback() {
            public Object callback(Object param) {
                (new File(INFO_FILE_PATH)).mkdir();
                deleteHistory();
                return null;
            }
        };

        Callback Call = new Callback() {
            public Object callback(Object param) {
                // If today's file already exists, the snapshot for this date has been written, so
                // later firings on the same day do nothing.
                if (isRunMark()) {
                    mark();
                    IS_SEND_INFO = true;
                }

                return null;
            }
        };

        TimerExecuteThread lic = new TimerExecuteThread();
        lic.setBeforeCallback(beforeCall);
        lic.setCallback(Call);
        lic.start();
    }

    private void mark() {
        String infoFileName = INFO_FILE_PATH + FILE_DATE_FORMAT.format(new Date()) + ".xml";
        MarkServerInfoElement info = new MarkServerInfoElement();
        XmlUtil.write(DocumentHelper.createDocument(info.getServerInfo()),
                infoFileName);
    }

    private boolean isRunMark() {
        File infoFile = new File(INFO_FILE_PATH + FILE_DATE_FORMAT.format(new Date()) + ".xml");
        if (!infoFile.exists()) {
            return true;
        }

        return false;
    }

    private void deleteHistory() {
        File infoFileList = new File(INFO_FILE_PATH);
        File infoFile;
        File[] infoFiles = infoFileList.listFiles();

        for (int i = 0; infoFiles != null && i < infoFiles.length; i++) {
            infoFile = infoFiles[i];
            if (isDelete(infoFile)) {
                infoFile.delete();
            }
        }
    }

    public static boolean isDelete(File infoFile) {
        try {
            // parse(String) reads only the leading yyyyMMdd part, so the .xml suffix is ignored. A
            // name that does not start with a date throws, and that file is deleted. A file
            // stamped eight days ago is at least 691,200,000 ms old, which is above the limit, so
            // it is removed.
            Date fileDate = FILE_DATE_FORMAT.parse(infoFile.getName());
            Date Now = new Date();
            if (Now.getTime() - fileDate.getTime() > TIME_LIMIT) {
                return true;
            }
        } catch (ParseException ex) {
            return true;
        }

        return false;
    }
}
