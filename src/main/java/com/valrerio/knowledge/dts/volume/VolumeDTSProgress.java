/*
 * Aggregates progress for a whole transfer run as an ordered list of per-volume progress entries
 * plus three message appenders, one each for run-level, volume-level and table-level text. Runners
 * look up or create a volume entry by name, and the progress-getter values are sums over all
 * entries. clear sets the idle state, empties the three appenders, clears each volume entry and
 * then drops them all, so the object can serve another run of the same transfer type.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.knowledge.dts.DTSMesageAppenderImpl;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.toolkit.tools.progress.IProgressGetter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VolumeDTSProgress extends AbstractDTSProcessProperty implements IProgressGetter{
    private String taskName=null;
    private List volumeDTSProgresses;
    /**
     * Transfer type handed to every new volume entry and used for the task name; the constructor
     * always overwrites this default.
     */
    private int dtsType=1;
    private DTSMesageAppenderImpl dtsCurrMessageAppender;
    private DTSMesageAppenderImpl volumeCurrMessageAppender;
    private DTSMesageAppenderImpl tableCurrMessageAppender;
    
    public VolumeDTSProgress(int dtsType){
        this.volumeDTSProgresses=new ArrayList();
        this.dtsType=dtsType;
        // The task name is built once here from getDTSTypeName and does not change afterwards.
        this.taskName=new StringBuffer("按应用的").append(this.getDTSTypeName()).append("操作").toString();
        dtsCurrMessageAppender=new DTSMesageAppenderImpl();
        volumeCurrMessageAppender=new DTSMesageAppenderImpl();
        tableCurrMessageAppender=new DTSMesageAppenderImpl();
    }
    public void clear(){
        setIdle();
        this.dtsCurrMessageAppender.clear();
        this.volumeCurrMessageAppender.clear();
        this.tableCurrMessageAppender.clear();
        VolumeDTSVolumeProgress volumeProgress=null;
        for (int i=0;i<this.volumeDTSProgresses.size();i++){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null){
                continue;
            }
            // Each entry is cleared on its own before the list itself is emptied.
            volumeProgress.clear();
        }
        this.volumeDTSProgresses.clear();
    }
    /**
     * Always appends a new entry, even if one with the same name already exists; the volume id is
     * looked up by name in the volume pool at the time of the call.
     */
    public VolumeDTSVolumeProgress appendVolumeProgress(String volumeName){
        VolumeDTSVolumeProgress volumeProgress=new VolumeDTSVolumeProgress(VolumePool.getInstance().getVolumeId(volumeName),volumeName,this.dtsType);
        this.volumeDTSProgresses.add(volumeProgress);
        return volumeProgress;
    }
    /**
     * Returns the first entry whose name matches case-insensitively, skipping null or unnamed
     * entries, so asking for "Vol1" finds an entry named "VOL1". On a miss, autoCreator true
     * appends a new entry and false returns null.
     */
    public VolumeDTSVolumeProgress getVolumeProgress(String volumeName,boolean autoCreator){
        VolumeDTSVolumeProgress volumeProgress=null;
        for (int i=0;i<this.volumeDTSProgresses.size();i++){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null||StringUtils.isBlank(volumeProgress.getVolumeName())){
                continue;
            }
            if (volumeProgress.getVolumeName().equalsIgnoreCase(volumeName)){
                return volumeProgress;
            }
        }
        if (autoCreator){
            return this.appendVolumeProgress(volumeName);
        }
        return null;
    }
    public VolumeDTSVolumeProgress getVolumeProgress(String volumeName){
        return this.getVolumeProgress(volumeName,false);
    }
    public VolumeDTSVolumeProgress[] getVolumeProgresses(){
        return (VolumeDTSVolumeProgress[]) this.volumeDTSProgresses.toArray(new VolumeDTSVolumeProgress[0]);
    }
    public int getVolumeCount(){
        return this.volumeDTSProgresses.size();
    }
    /**
     * An index outside 0..size-1 returns null instead of throwing.
     */
    public VolumeDTSVolumeProgress getVolumeProgress(int index){
        if (index>=0&&index<this.volumeDTSProgresses.size()){
            return (VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(index);
        }
        return null;
    }
    /**
     * Builds a new buffer from the run-level message text, so appending to the returned buffer
     * leaves the appender unchanged.
     */
    public StringBuffer getCurrMessages(){
        return new StringBuffer(this.dtsCurrMessageAppender.getMessage());
    }
    /**
     * @return Returns the dtsCurrMessageAppender.
     */
    public DTSMesageAppenderImpl getDtsCurrMessageAppender() {
        return dtsCurrMessageAppender;
    }
    /**
     * @return Returns the tableCurrMessageAppender.
     */
    public DTSMesageAppenderImpl getTableCurrMessageAppender() {
        return tableCurrMessageAppender;
    }
    /**
     * @return Returns the volumeCurrMessageAppender.
     */
    public DTSMesageAppenderImpl getVolumeCurrMessageAppender() {
        return volumeCurrMessageAppender;
    }
    /**
     * The first pass returns the earliest entry that is still processing. If none is, the second
     * pass looks only at the last non-null entry: it is returned if done, and otherwise the break
     * ends the search with null. For entries [done, done, not started] the result is null; for
     * [done, done] it is the second entry.
     */
    public VolumeDTSVolumeProgress getCurrDtsingVolumeProgress(){
        VolumeDTSVolumeProgress volumeProgress=null;
        for (int i=0;i<this.volumeDTSProgresses.size();i++){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null){
                continue;
            }
            if (volumeProgress.isProcessing()){
                return volumeProgress;
            }
        }
        for (int i=this.volumeDTSProgresses.size()-1;i>=0;i--){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null){
                continue;
            }
            if (volumeProgress.isDone()){
                return volumeProgress;
            }
            break;
        }
        return null;
    }
    public String getTaskName() {
        return taskName;
    }

    
    @Override
    public int getDTSType() {
        return this.dtsType;
    }

    /**
     * Progress advances in steps of one.
     */
    public int getStep() {
        return 1;
    }

    /**
     * Sums the current progress of every non-null volume entry; getTotal sums their totals the
     * same way, so both values cover the whole run.
     */
    public int getCurrProgress() {
        int result=0;
        VolumeDTSVolumeProgress volumeProgress=null;
        for (int i=0;i<this.volumeDTSProgresses.size();i++){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null){
                continue;
            }
            result+=volumeProgress.getCurrProgress();
        }
        return result;
    }

    public int getTotal() {
        int result=0;
        VolumeDTSVolumeProgress volumeProgress=null;
        for (int i=0;i<this.volumeDTSProgresses.size();i++){
            volumeProgress=(VolumeDTSVolumeProgress) this.volumeDTSProgresses.get(i);
            if (volumeProgress==null){
                continue;
            }
            result+=volumeProgress.getTotal();
        }
        return result;
    }
    
    
    
    
    
}
