/*
 * Runs BatchPrintOperation.createFiles4BatchPrintStepByStep for one user's files and progress
 * object on a separate thread.
 */
package com.valrerio.batch.dnp;

import com.valrerio.batch.BatchPrintOperation;
import com.valrerio.batch.UserCreationProgress;
import com.valrerio.batch.UserFileCreation;

public class StepResultFileCreator4SignleThread extends Thread {
	private UserFileCreation userFileCreation;
	private UserCreationProgress userProgress;
	
	@Override
	public void run(){
		try{
			BatchPrintOperation.createFiles4BatchPrintStepByStep(userFileCreation,userProgress);
		}catch(Exception ex){
			// Any exception ends the thread after its stack trace is printed; nothing reaches the
			// code that started it.
			ex.printStackTrace();
		}
	}
	
	public StepResultFileCreator4SignleThread(UserFileCreation userFileCreation,UserCreationProgress userProgress){
		this.userFileCreation = userFileCreation;
		this.userProgress = userProgress;
	}

}
