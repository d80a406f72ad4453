/*
 * Base for transfer runners that execute on their own thread and report through the assigner's
 * progress object. When appendAll is set, each message is also written to the inherited full
 * message buffer as one HTML line, with warnings and errors wrapped in a coloured bold span. The
 * same message also goes to one of the three progress appenders, chosen by level. The two-argument
 * add methods always set appendAll to true.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.DTSRunner;
import com.valrerio.knowledge.dts.DTSRuntimeException;
import com.valrerio.knowledge.dts.IDTSMessageAppender;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.Const;

public abstract class VolumeDTSRunner extends DTSRunner<VolumeDTSAssigner> implements Runnable {
    protected static final int INT_PROGRESS_LEVEL_ALL=0; //显示整个DTS信息
    protected static final int INT_PROGRESS_LEVEL_VOLUME=1; //显示卷DTS信息
    protected static final int INT_PROGRESS_LEVEL_TABLE=2; //显示表DTS信息
    public VolumeDTSRunner(AbstractMetadata[] metadatas,VolumeDTSAssigner assigner) throws DTSRuntimeException{
        super(metadatas,assigner);
    }
    /**
     * Returns at once and runs run on a new thread, so the caller does not wait for the transfer
     * to finish.
     */
    public void start(){
        new Thread(this).start();
    }
    
    protected String incMessage(String message){
        //在此，加入详细的信息,不采用颜色
        this.allMessageBuf.append(message);
        this.allMessageBuf.append("<br>");
        return message;
    }
    private String incWarningMessage(String message){
        this.allMessageBuf.append("<span style='color:#FF00FF;font-weight:bold;'>");
        this.allMessageBuf.append(message);
        this.allMessageBuf.append("</span>");
        this.allMessageBuf.append("<br>");
        return message;
    }
    private String incErrorMessage(String message){
        this.allMessageBuf.append("<span style='color:#FF0000;font-weight:bold;'>");
        this.allMessageBuf.append(message);
        this.allMessageBuf.append("</span>");
        this.allMessageBuf.append("<br>");
        return message;
    }
    /**
     * Levels 0, 1 and 2 select the run, volume and table appender of the assigner's current
     * progress; any other level yields null, and the add methods then skip the appender.
     */
    private IDTSMessageAppender getAppender(int progressLevel){
        VolumeDTSProgress progress=this.getDTSAssigner().getProgress();
        switch (progressLevel){
            case INT_PROGRESS_LEVEL_ALL:
                return progress.getDtsCurrMessageAppender();
            case INT_PROGRESS_LEVEL_VOLUME:
                return progress.getVolumeCurrMessageAppender();
            case INT_PROGRESS_LEVEL_TABLE:
                return progress.getTableCurrMessageAppender();
        }
        return null;
    }
    /**
     * With appendAll false the message reaches only the level's appender, not the full buffer.
     */
    protected void addInfo(String message,int prgoressLevel,boolean appendAll){
        
        if (appendAll){
            this.incMessage(message);
        }
        IDTSMessageAppender appender=this.getAppender(prgoressLevel);
        if (appender!=null){
            appender.appendCurrMessage(message);
        }

    }
    protected void addInfo(String message, int prgoressLevel){
        this.addInfo(message,prgoressLevel,true);
    }
 
    protected void addWarning(String message, int prgoressLevel,boolean appendAll){
        if (appendAll){
            this.incWarningMessage(message);
        }
        IDTSMessageAppender appender=this.getAppender(prgoressLevel);
        if (appender!=null){
            appender.appendWarningMessage(message);
        }
    }
    protected void addWarning(String message,int prgoressLevel){
        this.addWarning(message, prgoressLevel,true);
    }
    protected void addError(String message, int prgoressLevel,boolean appendAll){
        if (appendAll){
            this.incErrorMessage(message);
        }
        IDTSMessageAppender appender=this.getAppender(prgoressLevel);
        if (appender!=null){
            appender.appendErrorMessage(message);
        }
    }
    /**
     * System errors are always reported at run level and written to the full buffer.
     */
    protected void addSysError(String message){
        this.addError(message,INT_PROGRESS_LEVEL_ALL);
    }
    protected void addError(String message, int prgoressLevel){
        this.addError(message, prgoressLevel,true);
    }
    protected String getIdentity(){
    	// Null when no assigner is set; otherwise the assigner's identity.
    	return this.getDTSAssigner()==null?null:getDTSAssigner().getIdentity();
    }
    //只存在于关联库中的对象类型
    protected static boolean onlyExistsInRelatedDB(int objectType){
    	// True only for the three knowledge object types listed; every other type returns false.
    	if((objectType == Const.ID_KNOWLEDGEFILE)||(objectType == Const.ID_KNOWLEDGE_STRUCT_DATA)||(objectType == Const.ID_KNOWLEDGE_DBINFO_DATA)){
    		return true;
    	}
    	return false;
    }
    
    
    
    
    
    
  
}
