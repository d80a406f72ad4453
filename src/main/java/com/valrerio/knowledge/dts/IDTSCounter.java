package com.valrerio.knowledge.dts;

/**
 * 在一些需要统计DTS过程中的内容时使用，DTS的任务相关的实现类均应实现该接口
 */
public interface IDTSCounter {
    /**
     * 返回总满足任务条件的任务计数
     *
     * @return 总满足任务条件的任务计数
     */
    public int getTaskCount();
}
