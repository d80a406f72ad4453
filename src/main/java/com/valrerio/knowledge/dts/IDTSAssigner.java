package com.valrerio.knowledge.dts;

/**
 * DTS过程基础接口<br>
 * 提供三种数据包状态的定义及相关的基础方法定义
 */
public interface IDTSAssigner {
    /**
     * 数据包状态值-准备就绪
     */
    public static final int STATE_READY = 0;

    /**
     * 数据包状态值-工作中
     */
    public final static int STATE_WORKING = 1;

    /**
     * 数据包状态值-已完成
     */
    public final static int STATE_DONE = 2;

    /**
     * 取得数据包状态值<br>
     * 该值为静态常量：<br>
     * （1） 准备就绪：STATE_READY<br>
     * （2） 工作中：STATE_WORKING<br>
     * （3） 已完成：STATE_DONE<br>
     *
     * @return 数据包状态值
     */
    public int getState();

    /**
     * 取得脚本数据包完成后保留时长
     *
     * @return int
     */
    public int getLiveTimeAfterDone();

    /**
     * 取得脚本数据包生命结束的时间
     *
     * @return long
     */
    public long getTimePointOnDone();

    /**
     * 取得数据包创建时间
     *
     * @return long
     */
    public long getCreateTime();

    /**
     * 取得标识串<br>
     * 每个DTS实例均会分配一个唯一的标识串，该标识串应与DTS进度属性一同存在，并在DTS完成后，其后续所有操作的依据<br>
     * 也就是将来如根据该标识串来查询DTS日志，或根据标识串来导入导出数据包文件等
     *
     * @return 标识串
     */
    public String getIdentity();

    /**
     * 取得数据包文件的路径<br>
     * 该数据包保存着导入导出的数据
     *
     * @return 数据包文件路径
     */
    public String getExportDataFile();

    /**
     * 判断DTS过程是否超过生命周期<br>
     * 即DTS过程<b>失败</b>或<b>完成</b>后的保留时长是否达到设定的上限值
     *
     * @return 是否声命周期结束
     */
    public boolean isOutOfLifeCycle();
}
