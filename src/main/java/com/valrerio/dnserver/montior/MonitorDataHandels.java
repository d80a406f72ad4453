/*
 * Runs as a daily cleanup task, scheduled by MonitorOperation, that deletes monitor rows whose
 * curtime is older than Config.KEEP_DATA_DAYS days and commits the change.
 */
package com.valrerio.dnserver.montior;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.Monitor;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

class MonitorDataHandels extends TimerTask {

	/**
	 * 删除超过保留天数的监控数据
	 */
	@Override
	public void run() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		DNJDBCConnector connetor = null;
		try{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -Config.KEEP_DATA_DAYS);
			// Keeps the yyyyMMdd part of the day KEEP_DATA_DAYS back and appends 000000, so the
			// cutoff is the start of that day as a 14-digit number comparable with curtime.
			String daysAgo = df.format(c.getTime()).substring(0, 8)+"000000";
			connetor = ConnectionProvider.getInstance().getKnowledgeConnector(Config.KNOWLEDGE_DB_TYPE,
					Const.SYSTEM_VOLUME);
			String sql = "delete from "+new Monitor().fetchMetadata().getTableName()+" where curtime < "+daysAgo;
			connetor.execSql(sql);
			// For database type 0 a query matching no rows is run before the commit.
			if(Config.KNOWLEDGE_DB_TYPE==0){
				String tsql = "select 1 from fileproperty where 1=2";
				connetor.getCon().createStatement().execute(tsql);
			}
			connetor.commit();
			connetor.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(connetor != null){
				try {
					connetor.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
