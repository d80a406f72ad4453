/*
 * An Activiti service-task delegate that writes the current time, the process instance id and the
 * execution id to a text file named after the execution id. It puts one value on each line, and
 * each line ends with CRLF.
 */
package com.valrerio.workflow.leave;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;

public class RecordInfoTask implements JavaDelegate{

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        StringBuilder logTxt=new StringBuilder();
        logTxt.append(String.format("DateTime:%s", Calendar.getInstance().getTime().toString())).append("\r\n");
        logTxt.append(String.format("InstanceId:%s", execution.getProcessInstanceId())).append("\r\n");
        logTxt.append(String.format("ExecutionId:%s", execution.getId())).append("\r\n");
        
        // Each execution id gets its own file, so execution id 2501 gives C:\A2501.txt. A second
        // run for the same id overwrites that file, because FileOutputStream truncates it on open.
        String logFilePath=String.format("C:\\A%s.txt", execution.getId());
        FileOutputStream out=null;
        OutputStreamWriter outStr=null;
        try {
            out=new FileOutputStream(logFilePath);
            // The writer has no charset argument, so it encodes the text with the platform default
            // charset.
            outStr=new OutputStreamWriter(out);
            outStr.write(logTxt.toString());
            outStr.flush();
        } catch (Exception e) {
            // write failures are ignored
        }finally{
            try {
                outStr.close();
                out.close();
            } catch (Exception e) {
            }
        }
    }

}
