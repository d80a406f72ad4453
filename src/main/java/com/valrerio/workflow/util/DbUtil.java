package com.valrerio.workflow.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtil {
	 
    public static Connection con = null;
 
    public static Statement stmt = null;
    
 
    public static void initDb() {
 
        try {
 
        	String jdbcDriver =  PropertyFileUtil.get("jdbc.driver",	"com.mysql.jdbc.Driver");
        	String url = PropertyFileUtil.get("jdbc.url", "jdbc:mysql://203.0.113.10:3306/demo?useUnicode=true&characterEncoding=utf-8");
        	String userName =PropertyFileUtil.get("jdbc.username",	"root");
        	String pwd = PropertyFileUtil.get("jdbc.password",	"<password>");
 
        	 
            Class.forName(jdbcDriver);
 
            con = DriverManager.getConnection(url, userName, pwd);
 
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
 
    }
 
    public static List queryData(String querySQL) {
 
        if(con == null) initDb();
        
        List list = new ArrayList(); //所有数据的集合。
 
        ResultSet rs = null;
 
        try {
 
            Statement stmt = con.createStatement();
 
            rs = stmt.executeQuery(querySQL);
 
            while (rs.next()) {
                list.add(RsToMap(rs));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    public static Map RsToMap(ResultSet rs) throws Exception {
        Map map = new LinkedHashMap();
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();
 
        for (int i = 1; i <= columnCount; i++) {
            String columnname = metaData.getColumnName(i) .toLowerCase();   // 小写
            String keyName=columnname;
            String candidate = columnname;
 
            // 列名重复时追加 _1、_2 … 后缀
            int index=1;
            if (map.get(keyName) == null) {
 
            } else {
                while (true) {
                    if (map.get(candidate) == null) {
                        break;
                    }
                    candidate = columnname + "_" + (index++);
                }
                keyName=candidate;
            }
 
            int colType = metaData.getColumnType(i);
 
            switch (colType) {
            case Types.DATE: // 91
                Timestamp timestamp = rs.getTimestamp(i);
                if (timestamp == null) {
                     
                } else {
                    Date sqlDate = new Date(timestamp.getTime());
                    map.put(keyName, sqlDate);
                }
                break;
            case Types.TIMESTAMP:
                map.put(keyName, rs.getTimestamp(i));
                break;
            case Types.CLOB:
                map.put(keyName, rs.getClob(i));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                if(metaData.getScale(i)==0){
                    map.put(keyName, rs.getObject(i));
                }else{
                    map.put(keyName, rs.getObject(i) != null?rs.getDouble(i):rs.getObject(i));
                }
                break;
            case Types.BLOB:
                map.put(keyName, rs.getBlob(i));
                break;
            case Types.FLOAT:
                map.put(keyName, rs.getObject(i) != null?rs.getFloat(i):rs.getObject(i));
                break;
            case Types.VARCHAR:
            case Types.CHAR:
                map.put(keyName, rs.getString(i));
                break;
            case Types.NVARCHAR:
                map.put(keyName, rs.getString(i));
                break;
            default:
                map.put(keyName, rs.getString(i));
                break;
            }
 
        }
 
        return map;
    }

}
