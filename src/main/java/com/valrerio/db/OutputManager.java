/*
 * Feeds rows of a DNDataset to a list of named DataOutputers, either straight from the dataset
 * cursor or through a background copy of every row. In manual mode requestData walks the dataset
 * itself, counting against rowCount and limitNumber. Once startAutoCacheData or reFetchData has
 * run, a CacheThread fills dataCache, and requestData reads from it at fetchIndex, polling until
 * rows arrive or the thread ends. status, needStop, dataCache and fetchIndex are shared by the
 * caller and the cache thread. finishUse is the last call: it stops the thread, destroys the
 * outputers, finishes linked managers and closes the dataset.
 */
package com.valrerio.db;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>Title: 输出数据管理器</p>
 *
 * <p>Description: 管理当前的dataset和其下的Outputer</p>
 */
@SuppressWarnings({"unchecked"})
public class OutputManager
{
    static ResourceBundle res = ResourceBundle.getBundle(
    "com.valrerio.db.Res");

    // These are written as octal literals; 02 to 05 equal the decimal values 2 to 5. Only
    // STATUS_FINISH and STATUS_BREAK count as finished in isFinishData.
    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_FINISH = 02;
    public static final int STATUS_BREAK = 03;
    public static final int STATUS_WARN_OUTLIMIT = 04;
    public static final int STATUS_ERROR_OUTLIMIT = 05;

    // Passed as rowCount to requestData to read every remaining row; requestData tests rowCount
    // against -1 directly.
    public static final int REQUEST_ALL_DATA = -1;

    /**
     * 获取数据的缓冲区
     */
    private java.util.Vector dataCache = new java.util.Vector();
    /**
     * 当前数据集
     */
    private DNDataset dataset;

    /**
     * 执行的SQL语句
     */
    private String sqlInfo;

    /**
     * 数据缓存线程
     */
    private CacheThread thread;

    /**
     * 通知线程停止获取数据的标志
     */
    private boolean needStop = false;

    /**
     * 管理的数据输出者
     */
    private java.util.Vector outputerList = new java.util.Vector();
    /**
     * 管理的数据输出者的名称列表
     */
    private java.util.Vector outputerNameList = new java.util.Vector();

    /**
     * 当前状态
     */
    private int status = STATUS_INIT;

    /**
     * 关联的管理者
     */
    private java.util.Vector mgrList = new java.util.Vector();

    /**
     * 数据字段输出内容
     */
    private FieldInfo[] fieldInfos;

    /**
     * 数据前置部分，一般以html表格的形式输出
     */
    private ExtraCellInfos headInfo;
    /**
     * 数据后置部分，一般用存放统计信息
     */
    private ExtraCellInfos columnInfo;

    // When true, the default outputer sits at index 0 of outputerList, which getDefaultOutputer
    // reads and removeOutputer protects.
    private boolean hasDefaultOutputer = false;

    /**
     * 获取数据的当前游标位置
     */
    private int fetchIndex = 0;

    /**
     * 数据请求的方式：自动缓存数据或手动填写数据
     */
    private boolean autoCacheData = false;

    /**
     * 同步对象
     */
    private Object synObj = new Object();

    /**
     * 总记录条数
     */
    private int rsRowCount = 0;

    // Set on the dataset before each moveNext in manual mode.
    private String cacheId;
    
    //数据量限制
    private int limitNumber;

    //数据量查询方式,true=只警告要不超出极限数,false=超过极限数取消查询
    private boolean onlyWarn;


    public boolean isOnlyWarn() {
        return onlyWarn;
    }

    public void setOnlyWarn(boolean onlyWarn) {
        this.onlyWarn = onlyWarn;
    }
    
	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	/**
     * 设定执行的sql语句
     * @param aSqlInfo String
     */
    public void setSqlInfo(String aSqlInfo)
    {
        this.sqlInfo = aSqlInfo;
    }

    /**
     * 重新设定字段信息
     * 一般用于简单并发的情况
     * @param aFieldInfos FieldInfo[]
     */
    public void setFieldInfos(FieldInfo[] aFieldInfos)
    {
        fieldInfos = aFieldInfos;
    }

    /**
     * 获取当前状态
     * @return int
     */
    public int getStatus()
    {
        return status;
    }

    private OutputManager()
    {
    }

    public OutputManager(DNDataset aDataset)
    {
        this(aDataset, true, false);
    }

    /**
     * 构造函数
     * 
     * @param aDataset DNDataset
     * @param needDefault boolean
     * @param autoDataCache boolean
     * 
     */
    public OutputManager(DNDataset aDataset, boolean needDefault,
                         boolean autoDataCache)
    {
        // A null dataset is rejected before any field is set, since the field infos and extra
        // cells are read from it next.
        if (aDataset == null)
        {
            //Can't Use NULL Dataset
            throw new NullPointerException("Dataset is NULL");
        }
        dataset = aDataset;
        hasDefaultOutputer = needDefault;

        // Field infos and extra cells are read once here. Later outputers get these same arrays in
        // addOutputer, and setFieldInfos only changes what outputers added after it see.
        fieldInfos = aDataset.getFieldInfos();
        headInfo = aDataset.getExtraHead();
        columnInfo = aDataset.getExtraColumn();
        dataCache = new Vector();
        status = STATUS_START;
        if (needDefault)
        {
            //如果需要，加入缺省的输出
            addOutputer("Default Outputer", new DefaultDataOutputer());
        }
        // With autoDataCache, the cache thread starts inside the constructor, before any outputer
        // other than the default one can be added.
        if (autoDataCache)
        {
            startAutoCacheData();
        }
    }

    /**
     * 重新获取数据，刷新所有输出
     * @return boolean
     */
    public boolean reFetchData()
    {
        // Stops and waits for any earlier cache thread before starting a new one; the new thread
        // clears dataCache and rewinds the dataset.
        if (thread != null && thread.isAlive())
        {
            needStop = true;
            try
            {
                thread.join();
            }
            catch (InterruptedException ex)
            {
            }
            needStop = false;
        }
        // fetchIndex goes back to 0, so requestData reads from the first row the new thread
        // copies. startAutoCacheData also sets autoCacheData, so a manager in manual mode takes
        // the cache path from here on.
        fetchIndex = 0;
        startAutoCacheData();
        for (int i = 0; i < outputerList.size(); i++)
        {
            DataOutputer out = (DataOutputer) outputerList.get(i);
            out.onRestart();
        }
        return true;
    }

    public int getFetchCursorPos()
    {
        return fetchIndex;
    }

    // In cache mode the position is an index into dataCache. In manual mode it is only a count of
    // the rows handed out, and setting it does not move the dataset.
    public void setFetchCursorPos(int pos)
    {
        fetchIndex = pos;
    }

    /**
     * 开始缓存数据
     */
    public void startAutoCacheData()
    {
        synchronized (synObj)
        {
            // A thread stopped by reFetchData leaves STATUS_BREAK, which would end requestData
            // at once.
            status = STATUS_START;
            thread = new CacheThread(this);
            thread.start();
            autoCacheData = true;
        }
    }

    public void addLinkedManager(OutputManager mgr)
    {
        mgrList.add(mgr);
    }

    /**
     * 加入一个输出类
     * 加入后，输出类维护其生命周期
     * @param aOutputer DataOutputer
     */
    public DataOutputer addOutputer(String name, DataOutputer aOutputer)
    {
        // Names are unique: adding under an existing name returns the outputer already there and
        // ignores the new one, which then gets no field infos.
        int index = outputerNameList.indexOf(name);
        if (index != -1)
        {
            return (DataOutputer) outputerList.get(index);
        }
        outputerNameList.add(name);
        outputerList.add(aOutputer);
        aOutputer.onSetFieldInfos(fieldInfos, headInfo, columnInfo);
        return aOutputer;
    }

    /**
     * 删除输出类
     * @param aOutputer DataOutputer
     */
    public void removeOutputer(DataOutputer aOutputer)
    {
        // indexOf matches with equals; an outputer that is not in the list gives -1, and nothing
        // is removed.
        int index = outputerList.indexOf(aOutputer);
        removeOutputer(index);
    }

    public void removeOutputer(int aIndex)
    {
        // Index 0 is not removed when a default outputer is there; a missing name or
        // outputer gives -1, which is also ignored.
        if (aIndex >= (hasDefaultOutputer ? 1 : 0) && aIndex < outputerList.size())
        {
            outputerList.remove(aIndex);
            outputerNameList.remove(aIndex);
        }
    }

    /**
     * 根据名称删除输出类
     * @param aName String
     */
    public void removeOutputer(String aName)
    {
        int index = outputerNameList.indexOf(aName);
        removeOutputer(index);
    }

    public DataOutputer getOutputer(int index)
    {
        if (index >= 0 && index < outputerList.size())
        {
            return (DataOutputer) outputerList.get(index);
        }
        return null;
    }

    public DataOutputer getOutputer(String aName)
    {
        int index = outputerNameList.indexOf(aName);
        if (index >= 0 && index < outputerList.size())
        {
            return (DataOutputer) outputerList.get(index);
        }
        return null;
    }

    // Relies on the default outputer being the first one added, as the constructor does; with
    // needDefault false it returns null.
    public DefaultDataOutputer getDefaultOutputer()
    {
        return hasDefaultOutputer ?
               (DefaultDataOutputer) outputerList.get(0) :
               null;
    }

    /**
     * 是否已经读取完所有数据
     * @return boolean
     */
    public boolean isFinishData()
    {
        if (status == STATUS_FINISH || status == STATUS_BREAK)
        {
            return true;
        }
        return false;
    }

    /**
     * 获取原始数据集
     * @return DNDataset
     */
    public DNDataset getDataset()
    {
        return dataset;
    }

    /**
     * 获取字段信息
     * @return FieldInfo[]
     */
    public FieldInfo[] getFieldInfos()
    {
        return fieldInfos;
    }

    /**
     * 获取执行的SQL语句
     * @return String
     */
    public String getSqlInfo()
    {
        // Falls back to the dataset's last SQL when no text was set and the dataset is an
        // AbstractDataset.
        if(sqlInfo==null && this.dataset!=null && this.dataset instanceof AbstractDataset){
            return ((AbstractDataset)dataset).getLastSql();
        }
        return sqlInfo;
    }

    /**
     * 开始请求数据
     * @param rowCount int
     * @return int
     */
    public int requestData(int rowCount,boolean exceptBinaryData)
    {
        synchronized (synObj)
        {
            // Manual mode reads the dataset directly while holding synObj; each call continues
            // from where the cursor stopped on the last call.
            if (!autoCacheData)
            {
                //如果没有启动自动获取，则根据游标获取
                int actualRowCount = 0;
                // Stays 0, so every outputer receives 0 as the second count in both modes.
                int originalRowCount=0;
                ArrayList datas=new ArrayList();
                
                // Example in hard-limit mode with limitNumber 0 and rowCount 10 on a 25-row
                // dataset: the first call collects rows 1 to 10, and the 11th pass counts back
                // down to 10 and breaks without reading or moving. Two calls return 10 each, and a
                // third returns the last 5 and sets STATUS_FINISH.
                while (!dataset.eof())
                {
                    actualRowCount++;
                    // In hard-limit mode going past limitNumber closes the dataset and sets
                    // STATUS_ERROR_OUTLIMIT; otherwise reading stops after rowCount rows. The
                    // limit is checked first, so a rowCount equal to limitNumber still finds a
                    // row past the limit.
                    if(!this.onlyWarn){//如果是超过数据量截止执行的,到指定数量时判断
                        if(limitNumber>0 && actualRowCount>limitNumber){
                           try{
                               dataset.close();
                           }catch(Exception ex){}
                            status=this.STATUS_ERROR_OUTLIMIT;
                            return -1;
                        }
                        if (rowCount != -1 && actualRowCount > rowCount)
                        {
                            actualRowCount--;
                            break;
                        }
                    }else{//如果是超过数据量停止输出的
                         // In warn mode reading stops after rowCount rows or limitNumber rows,
                         // whichever comes first; with limitNumber 100 and rowCount 50, 50 rows
                         // are read. The counter is bumped before the check and taken back on a
                         // break, so it matches the rows collected.
                         if (rowCount != -1 &&(actualRowCount>rowCount ||(limitNumber>0 && actualRowCount>limitNumber))
                               )
                         {
                                actualRowCount--;
                                break;
                         }
                    }
                    Object[] data;
                        data = dataset.getRowData();
                    datas.add(data);
                    fetchIndex++;
					dataset.setCacheId(this.cacheId);
					this.dataset.moveNext();
                }
                // toArray with a zero-length typed array allocates one of the right size, so an
                // empty read still hands outputers a zero-row array, never null.
                Object[][] result = new Object[0][fieldInfos.length];
                result=(Object[][])datas.toArray(result);

                //振导到对应的输出类中
                for (int i = 0; i < outputerList.size(); i++)
                {
                    DataOutputer out = (DataOutputer) outputerList.get(i);
                    out.onSetDatas(actualRowCount,originalRowCount, result);
                }
                // onFinish fires on the call that reaches the end. A later call finds eof at once,
                // hands out zero rows and calls onFinish again.
                if (dataset.eof())
                {
                    status = STATUS_FINISH;
                    for (int i = 0; i < outputerList.size(); i++)
                    {
                        DataOutputer out = (DataOutputer) outputerList.get(i);
                        out.onFinish();
                    }
                }
                //超出数据量限制警告
                if(this.onlyWarn && this.limitNumber>0 && this.rsRowCount>limitNumber){
                    this.status=this.STATUS_WARN_OUTLIMIT;
                }
                return actualRowCount;
            }else
            {
                //如果全部通过线程获取，则通过此方法将数据在各个驱动间传递
                int actualRowCount = 0;
                ArrayList datas=new ArrayList();
                // In cache mode, rows are taken from dataCache until rowCount is reached, the
                // thread reports STATUS_BREAK, or the cache runs out after the thread has
                // finished. A rowCount of -1 collects everything the thread copies.
                while ( (status != STATUS_BREAK && (rowCount == -1 || actualRowCount < rowCount)))
                {

                    // Polls every 5 ms while holding synObj, so startAutoCacheData and other
                    // requestData calls wait until this call returns; interrupts are swallowed.
                    while (fetchIndex >= dataCache.size() && !(status == STATUS_FINISH || status == STATUS_BREAK))
                    {
                        try
                        {
                            //数据未请求完，强制暂停
                            Thread.sleep(5);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    if (fetchIndex < dataCache.size())
                    {
                        datas.add(dataCache.get(fetchIndex));
                        actualRowCount++;
                        fetchIndex++;
                    }else{
                        if (status == STATUS_FINISH || status == STATUS_BREAK){
                            break;
                        }
                    }
                }
                // toArray into a String[][] throws ArrayStoreException unless each cached row is a
                // String[].
                Object[][] result = new String[0][fieldInfos.length];
                result=(Object[][])datas.toArray(result);

                //振导到对应的输出类中
                for (int i = 0; i < outputerList.size(); i++)
                {
                    DataOutputer out = (DataOutputer) outputerList.get(i);
                    out.onSetDatas(actualRowCount, 0, (String[][]) result);
                }
                return actualRowCount;
            }
        }
    }

    public int requestData(int rowCount){
    	return requestData( rowCount,false);
    }

    /**
     * 用户完成获取数据后，将输出类销毁
     */
    public void finishUse()
    {
        // needStop makes the cache thread leave its loop; waitForStop then spins until the thread
        // has set STATUS_BREAK or STATUS_FINISH.
        needStop = true;
        waitForStop();
        // dataCache is dropped only after the thread has stopped. A cache thread started after
        // this returns at once because of the null check in run.
        dataCache = null;
        for (int i = 0; i < outputerList.size(); i++)
        {
            DataOutputer out = (DataOutputer) outputerList.get(i);
            out.onDestroy();
        }
        // Linked managers are finished in turn, each one closing its own dataset.
        for (int i = 0; i < mgrList.size(); i++)
        {
            ( (OutputManager) mgrList.get(i)).finishUse();
        }

        if(dataset!=null){
            try
            {
                dataset.close();
            }
            catch (Exception ex){
                //强制关闭，需要打印出堆栈
                ex.printStackTrace();
            }
        }
    }

    // In manual mode there is no thread to wait for, so it returns at once.
    private void waitForStop()
    {
        if (autoCacheData)
        {
            while (! (status == STATUS_FINISH || status == STATUS_BREAK))
            {
                try
                {
                    Thread.sleep(5);
                }
                catch (Exception ex)
                {
                    // An interrupt ends the wait without checking status again.
                    return;
                }

            }
            return;
        }

    }

    // The hash follows only the dataset's hash, and is 0 without a dataset.
    public int hashCode(){
        return dataset==null?0:dataset.hashCode();
    }

    /**
     * 数据缓存线程
     */
    public class CacheThread
        extends Thread
    {
        private OutputManager manager;

        public CacheThread(OutputManager aManager)
        {
            manager = aManager;
        }

        public void run()
        {

            // Returns without touching status when finishUse has already set dataCache to null.
            if (manager.dataset == null || manager.dataCache == null)
            {
                return;
            }

            manager.status = STATUS_START;
            // Rewinds the dataset so the cache index matches the row order from the first row on.
            manager.dataCache.clear(); //由于dataCache已经创建，不能重新分配指向
            manager.dataset.moveFirst();
            while (!manager.dataset.eof() && !manager.needStop)
            {
                // Rows come from the enclosing manager's dataset through getRow, with a 1 ms pause
                // after each row, and are appended in order.
                manager.dataCache.add(dataset.getRow());
                manager.dataset.moveNext();
                try
                {
                    sleep(1);
                }
				catch(Exception e)
				{
					e.printStackTrace();
				}
            }
            // needStop decides the final status: STATUS_BREAK after a stop request, STATUS_FINISH
            // after reaching eof. requestData and waitForStop both poll for these two values.
            manager.status = (manager.needStop ? STATUS_BREAK : STATUS_FINISH);
            if(manager.status==STATUS_FINISH){
            	for (int i = 0; i < manager.outputerList.size(); i++) {
				}
            }
        }
    }

	// Only the warn check in manual requestData reads this total.
	public int getRsRowCount() {
		return rsRowCount;
	}

	public void setRsRowCount(int rsRowCount) {
		this.rsRowCount = rsRowCount;
	}

	public int getLimitNumber() {
		return limitNumber;
	}

	// Zero or a negative value turns the limit off, since both the hard and the warn branches test
	// limitNumber > 0.
	public void setLimitNumber(int limitNumber) {
		this.limitNumber = limitNumber;
	}
}
