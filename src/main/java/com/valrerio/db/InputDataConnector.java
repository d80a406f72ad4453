/*
 * Turns an InputDataConnectionInfo into a queryable table. connect parses its title and data text
 * into arrays and describes them as one table named InputData in a DatabaseInfo. It then opens an
 * in-memory HSQLDB database and fills a table of the same name with CREATE TABLE and INSERT
 * statements. getDataset wraps the resulting JDBC connection and getDBInfos returns the
 * description built during connect, so both expect connect to have run first. close drops the
 * parsed state and closes the connection, after which canReuse returns false.
 */
package com.valrerio.db;

import com.valrerio.toolkit.string.GuidCreator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

/**
 * 从界面中输入数据的连接器
 * ----数据来自于连接信息中的属性<br>
 */
public class InputDataConnector extends AbstractConnector {
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.db.Res");

    /**--分割列数据库的转义字符串**/
    private static final String SPLIT_COLUMN = "\\x7C\\x7C";
    /**--分割行数据的转义字符串**/
    private static final String SPLIT_ROW = "\\x7E\\x60\\x7E";

    /**--链接信息**/
    private InputDataConnectionInfo conInfo = null;
    /**--表名**/
    private String tableName;
    /**--标题**/
    private String[] titles;
    /**--数据**/
    private String[][] datas;
    /**--数据库信息**/
    private DatabaseInfo dbInfo;
    /**--连接对象**/
    private Connection connect;

    public String getErrMsg() {
        return "";
    }

    public int getErrCode() {
        return 0;
    }

    public void connect(ConnectionInfo aConnect) throws SQLException {
        // The exact-class check rejects null and also any subclass of InputDataConnectionInfo.
        if (aConnect == null || (! (aConnect.getClass().equals(InputDataConnectionInfo.class)))) {
            throw new SQLException(res.getString("DB_344")); //$NON-NLS-1$
        }
        this.conInfo = (InputDataConnectionInfo) aConnect;
        // getData must run before saveToDB, which reads the titles, rows and table name that
        // getData sets.
        getData();
        saveToDB();
    }

    /**
     * 取得数据
     */
    private void getData() {
        if (this.conInfo == null) {
            return;
        }
        this.tableName = "InputData";
        if (this.conInfo.getTitles() != null) {
            // String.split drops trailing empty strings here; rows are split with a negative limit
            // so a row ending in "||" keeps its empty last cell.
            this.titles = this.conInfo.getTitles().split(SPLIT_COLUMN);
        } else {
            // Missing titles give zero columns, while the data rows are still split.
            this.titles = new String[0];
        }
        String[] rows = new String[0];
        if (this.conInfo.getDatas() != null) {
            // Each row piece is later split into cells; a data string with two row separators
            // yields three rows.
            rows = this.conInfo.getDatas().split(SPLIT_ROW);
        }
        this.datas = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            this.datas[i] = rows[i].split(SPLIT_COLUMN, -1);
        }
        //创建数据库信息
        this.dbInfo = new DatabaseInfo();
        TableInfo table = new TableInfo();
        // Every column is described with type 1 and zero sizes, precision and scale, using the
        // title as both field and display name; the duplicate renaming done in generateCreateSql
        // is not applied here.
        FieldInfo[] fields = new FieldInfo[this.titles.length];
        for (int i = 0; i < this.titles.length; i++) {
            fields[i] = new FieldInfo();
            fields[i].setActualSize(0);
            fields[i].setDefinedSize(0);
            fields[i].setDisplayName(this.titles[i]);
            fields[i].setFieldName(this.titles[i]);
            fields[i].setNumericScale(0);
            fields[i].setPrecision(0);
            fields[i].setRemark("");
            fields[i].setType(1);
        }
        table.setName(this.tableName);
        table.setFields(fields);
        table.setRemark(this.conInfo.getRemark());
        table.setType("TABLE");
        this.dbInfo.setTables(new TableInfo[] {
                         table});
        this.dbInfo.setProcedures(new ProcedureInfo[0]);
    }

    /**
     * 存入临时数据库中
     */
    private void saveToDB() throws SQLException {
        if (this.conInfo == null) {
            return;
        }

        try {
            String driver = "org.hsqldb.jdbcDriver";
            // The mem: URL gets a suffix from GuidCreator.createGUID(5), which names the in-memory
            // database this connector uses.
            String url = "jdbc:hsqldb:mem:" + GuidCreator.createGUID(5);
            try {
                if (StringUtils.isNotBlank(driver)) {
                    // A ClassNotFoundException is only printed; the following getConnection then
                    // fails and is wrapped like any other error.
                    Class.forName(driver).newInstance();
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            this.connect = DriverManager.getConnection(url, "sa", "");
            Statement stat = this.connect.createStatement();
            stat.executeUpdate(generateCreateSql(this.titles));
            StringBuffer sql = new StringBuffer();
            for (int i = 0; i < this.datas.length; i++) {
                // All INSERT statements are joined with newlines and run in a single executeUpdate
                // call.
                sql.append(generateInsertSql(this.datas[i], this.titles)).append("\n");
            }
            stat.executeUpdate(sql.toString());
            stat.close();
        } catch (Exception ex) {
            // Every failure, including SQL errors from the statements, is rethrown as SQLException
            // carrying only the original message.
            throw new SQLException(ex.getMessage());
        }
    }

    /**
     * 生成建表语句
     * @param titles String[]
     * @return String
     */
    private String generateCreateSql(String[] titles) {
        ArrayList fieldList = new ArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE " + this.tableName + " ( ");
        for (int i = 0; i < titles.length; i++) {
            String fieldName = titles[i];
            //判断是否重复 如果重复则自动更改
            if (fieldList.indexOf(fieldName) != -1) {
                int index = 1;
                while (fieldList.indexOf(fieldName + index) != -1) {
                    index++;
                }
                fieldName = fieldName + index;
            }
            fieldList.add(fieldName);
            if (i == 0) {
                // Every column is VARCHAR(100), whatever the data.
                sql.append(quoteIdentifier(fieldName)).append(" VARCHAR(100)");
            } else {
                sql.append(", ").append(quoteIdentifier(fieldName)).append(" VARCHAR(100)");
            }
        }
        sql.append(" )");
        return sql.toString();
    }

    /**
     * 生成带引号的字段名（按未加引号时的大写形式）
     * @param name String
     * @return String
     */
    private String quoteIdentifier(String name) {
        // Uppercasing matches how an unquoted name would be stored, and Locale.ENGLISH keeps the
        // case mapping independent of the default locale. Embedded double quotes are doubled, so
        // my"col becomes "MY""COL".
        return "\"" + name.toUpperCase(Locale.ENGLISH).replace("\"", "\"\"") + "\"";
    }

    /**
     * 生成insert语句
     * @param aData String[]
     * @param titles String[]
     * @return String
     */
    private String generateInsertSql(String[] aData, String[] titles) {
        // A row whose cell count differs from the title count produces null instead of a
        // statement.
        if (aData.length != titles.length) {
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO " + this.tableName + " VALUES ( ");
        // Values are inserted by position, cell i going into column i; a cell O'Brien is written
        // as 'O''Brien'.
        for (int i = 0; i < titles.length; i++) {
            //单引号转义，防止破坏语句
            sql.append("'").append(aData[i].replace("'", "''")).append(("', "));
        }
        // Deletes only the comma of the final ", ", leaving its space, so for cells x and y the
        // statement ends with 'x', 'y' followed by two spaces and the closing parenthesis.
        sql.delete(sql.length() - 2, sql.length() - 1);
        sql.append(" )");
        return sql.toString();
    }

    /**
     * 获得数据库信息（表、字段等结构）
     *
     * @return DatabaseInfo 数据库信息
     * @exception SQLException 数据库操作错误时抛出
     */
    public DatabaseInfo getDBInfos() throws SQLException {
        return this.dbInfo;
    }

    public DatabaseInfo getDbDetailInfos(DatabaseInfo dbInfo, String[] tableNames, String[] procedureNames) throws
            SQLException {

        // Returns the passed DatabaseInfo unchanged; the table and procedure names are not used.
        return dbInfo;
    }

    /**
     * 用于系统管理等不需要数据集的操作
     *
     * @param aSql
     * @throws SQLException
     * @return int
     */
    public int execSql(String aSql) throws SQLException {
        // Always throws, because this connector does not run statements directly.
        throw new SQLException(res.getString("DB_364")); //$NON-NLS-1$
    }

    /**
     * 关闭操作
     * 
     * @exception SQLException 数据库操作错误时抛出。
     */
    @Override
    public void close() throws SQLException {
        this.conInfo = null;
        this.tableName = null;
        this.titles = null;
        this.datas = null;
        this.dbInfo = null;
        if (this.connect != null) {
            // The connection is closed last, so if closing throws, the parsed state has already
            // been cleared.
            this.connect.close();
        }
    }

    /**
     * 取得数据集合
     *
     * @return DNDataset 数据集合
     */
    public DNDataset getDataset() {
        // Requires connect to have run, since both connect and conInfo are read as they stand.
        DNJDBCDataset rst = new DNJDBCDataset(this.connect);
        rst.setType(99, conInfo.fetchParams());
        return rst;
    }

    /**
     * 与之前连接是否相同，相同可以重用，否则必须关闭重新打开
     * @param aConnect ConnectionInfo
     * @return boolean
     */
    public boolean canReuse(ConnectionInfo aConnect) {
        if (this.conInfo == null) {
            return false;
        }
        // Reuse depends on InputDataConnectionInfo.equals, meaning matching titles and data text;
        // it returns false after close.
        return this.conInfo.equals(aConnect);
    }

    /**
     * 获得连接信息
     * @return ConnectionInfo
     */
    @Override
    public ConnectionInfo getConnectionInfo() {

        return this.conInfo;
    }

    /**
     * 取得schemas
     * @return String[]
     */
    public String[] getSchemas() {

        return null;
    }

    /**
     * 是否可以进行Clear操作
     * @return boolean
     */
    public boolean canClear() {

        return true;
    }

}
