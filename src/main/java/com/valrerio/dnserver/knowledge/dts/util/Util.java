/*
 * Static helpers for knowledge file handling: mapping file type extensions to numeric type IDs,
 * reading and writing whole files as byte arrays, and packing or unpacking folders with the
 * toolkit zip classes. Unpacking writes each entry under a target folder only after checking that
 * both its resolved paths stay inside it, and reports the archive's top-level directory name.
 * createFolder and makeID together give uniquely named working folders from the current time, and
 * the folder helpers create, list and recursively delete them.
 */
package com.valrerio.dnserver.knowledge.dts.util;

import com.valrerio.toolkit.tools.zip.ZipEntry;
import com.valrerio.toolkit.tools.zip.ZipFile;
import com.valrerio.toolkit.tools.zip.ZipOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class Util {

	
	private static Logger logger = Logger.getLogger(Util.class.getName());
	
	/**
	 * Chunk size of 10 * 1024 = 10240 bytes, used both for the copy buffers and for the buffered
	 * output stream when zipping and unzipping.
	 */
	private final static int BUFFER = 10 * 1024;   

	/**
	 * Case-sensitive match of the extension; anything unlisted keeps 21, e.g. "lnk" gives 53 and
	 * "xyz" gives 21. A null fileType throws NullPointerException.
	 */
	public static int getFileTypeID(String fileType){
		int fileTypeID = 21;
		if(fileType.equals("bdo")){
			fileTypeID = 8;
		}else if(fileType.equals("ddo")){
			fileTypeID = 47;
		}else if(fileType.equals("odo")){
			fileTypeID = 48;
		}else if(fileType.equals("ado")){
			fileTypeID = 49;
		}else if(fileType.equals("lnk")){
			fileTypeID = 53;
		}else if(fileType.equals("dnf")){
			fileTypeID = 54;
		}else if(fileType.equals("dnv")){
			fileTypeID = 55;
		}else if(fileType.equals("dnm")){
			fileTypeID = 57;
		}else if(fileType.equals("set")){
			fileTypeID = 64;
		}
		return fileTypeID;
	}
	
	/**
	 * Every value getFileTypeID can return, including the default 21, is in the accepted set, so
	 * any non-null string yields true.
	 */
	public static boolean isFileTypeKnowledge(String fileType){
		int fileTypeID = getFileTypeID(fileType);
		if(fileTypeID == 8 || fileTypeID == 21 || fileTypeID == 44
				|| fileTypeID == 45 || fileTypeID == 47 || fileTypeID == 48
				|| fileTypeID == 49 || fileTypeID == 53 || fileTypeID == 54
				|| fileTypeID == 55 || fileTypeID == 57 || fileTypeID == 64){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Exact, case-sensitive match against the listed extensions; a null fileType throws
	 * NullPointerException.
	 */
	public static boolean isPortalFile(String fileType){
		if(fileType.equals("dnr") || fileType.equals("dnp")
				|| fileType.equals("dno") || fileType.equals("dns")
				|| fileType.equals("olp") || fileType.equals("olc")
				|| fileType.equals("lnk") || fileType.equals("dnsp")
				|| fileType.equals("dnd") ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Accepts the same IDs as the String overload plus 44 and 45, which no extension maps to in
	 * getFileTypeID.
	 */
	public static boolean isFileTypeKnowledge(int fileTypeID){
		if(fileTypeID == 8 || fileTypeID == 21 || fileTypeID == 44
				|| fileTypeID == 45 || fileTypeID == 47 || fileTypeID == 48
				|| fileTypeID == 49 || fileTypeID == 53 || fileTypeID == 54
				|| fileTypeID == 55 || fileTypeID == 57 || fileTypeID == 64){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Creates the file or truncates an existing one, then writes the whole array.
	 */
	public static void changeBinaryToFile(byte[] binaryData,String targetPath) throws Exception{		
		FileOutputStream fo = new FileOutputStream(targetPath);
		fo.write(binaryData);		
		fo.flush();
		fo.close();
	}
	
	/**
	 * Returns null when the path does not exist. The buffer is sized from available() and filled
	 * by a single read; an empty file gives an empty array because read returns 0 and nothing is
	 * written.
	 */
	public static byte[] changeZipToBinary(String targetZipPath) throws Exception{
		File zipFile = new File(targetZipPath);
		if(!zipFile.exists()){
			return null;
		}
		
		FileInputStream in = new FileInputStream(targetZipPath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		int l = in.available();  
		byte[] bt = new byte[l];  		
		if((l = in.read(bt)) > 0){  
				out.write(bt,0,l);  
		}		
		in.close();
		return out.toByteArray();
	}
	
	/**
	 * Same read as changeZipToBinary, for any file path.
	 */
	public static byte[] changeFileContentToBinary(String filePath) throws Exception{
		File zipFile = new File(filePath);
		if(!zipFile.exists()){
			return null;
		}
		
		FileInputStream in = new FileInputStream(filePath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		int l = in.available();  
		byte[] bt = new byte[l];  		
		if((l = in.read(bt)) > 0){  
				out.write(bt,0,l);  
		}		
		in.close();
		return out.toByteArray();
	}

     /**
      * Returns the name of the last directory entry whose parent is the target folder, or null
      * when the archive is missing or has no such entry. The output path joins targetFolder and
      * the entry name with no separator, so with targetFolder "/tmp/out" and entry "a.txt" the
      * file would be "/tmp/outa.txt", which fails the inside check and is skipped.
      */
     @SuppressWarnings("unchecked")
	public static String unZipFile(String fromName, String targetFolder) throws Exception {
		File zipFile = new File(fromName);
		if(!zipFile.exists()){
			return null;
		}
		String destFolder=null;
		if(logger.isDebugEnabled())logger.debug(logger.getName()+" : from -- "+fromName+"; to -- "+targetFolder);
		File targetFolderFile = new File(targetFolder);
		// mkdir creates only the last path level, so the parent of targetFolder must already
		// exist.
		if(!targetFolderFile.isDirectory()){
			targetFolderFile.mkdir();
		}
		ZipFile zipF = new ZipFile(fromName);   
		for (Enumeration emu = zipF.getEntries(); emu.hasMoreElements();) {   
            ZipEntry entry = (ZipEntry) emu.nextElement();
            File tf = new File(targetFolder+File.separator+entry.getName());
            File file = new File(targetFolder + entry.getName());
            // Both paths must canonicalise under the target folder, so entries such as "../x" are
            // logged and skipped rather than written.
            if (!isInsideFolder(targetFolderFile, tf) || !isInsideFolder(targetFolderFile, file)) {
                logger.warn(logger.getName()+" : entry outside target folder skipped -- "+entry.getName());
                continue;
            }
            // An entry counts as a file only if neither an existing directory on disk nor a name
            // ending in a separator marks it as a directory.
            if (!tf.isDirectory() && !isDirectoryInZip(entry)) {   
                BufferedInputStream bis = new BufferedInputStream(zipF.getInputStream(entry));   
                File parent = file.getParentFile();   
                if (parent != null && (!parent.exists())) {   
                    parent.mkdirs();   
                }   
                FileOutputStream fos = new FileOutputStream(file);   
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);   
                int count;   
                byte data[] = new byte[BUFFER];   
                while ((count = bis.read(data, 0, BUFFER)) != -1) {   
                    bos.write(data, 0, count);   
                }   
                bos.flush();   
                if(logger.isDebugEnabled())logger.debug(logger.getName()+" : "+entry.getName());
                bos.close();   
                fos.close();   
                bis.close();   
            }else{
            	// remember the top-level directory of the archive
            	if(tf.getParentFile().equals(new File(targetFolder))){
            		destFolder=entry.getName();
            	}
            	file.mkdirs();
            }
        }
		logger.info("unZipFile : decompress is completed...");
		zipF.close();
		return destFolder;
	}  
	
	/**
	 * Appending a separator to the base before the prefix test keeps "/data/out2" from counting as
	 * inside "/data/out"; the base path itself also counts.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
	
	/**
	 * Checks the platform separator as well as both "/" and "\\", so archives made on either
	 * system are recognised.
	 */
	public static boolean isDirectoryInZip(ZipEntry entry) {
		return (entry.getName().endsWith(File.separator) || entry.getName().endsWith("/") || entry.getName().endsWith("\\")) ? true : false;
	}
	
	/**
	 * The destination is targetFolderPath + file name with no separator added, and the move runs
	 * only if targetFolderPath exists.
	 */
	public static void moveFileContentData(String filePath, String targetFolderPath){
		File fromFile = new File(filePath);
		String fileName = fromFile.getName();
		
		File toPathFile = new File(targetFolderPath);
		File toFile = new File(targetFolderPath + fileName);
		if(toPathFile.exists() == true){
			fromFile.renameTo(toFile);
		}
	}
	
	/**
	 * Keeps generating "/DNEI" + makeID() + "/" until no directory has that name, and returns only
	 * the last path segment, i.e. "DNEI" followed by the id without slashes.
	 */
	public static String createFolder(String filePath){
		String folderName = null;
		boolean ic = true;
		File file = null;
		// retry until a time-based folder name is not yet taken
		while(ic){
			folderName = "/DNEI" + makeID() +"/";
			file = new File(filePath + folderName);
			if(!file.isDirectory()) ic = false;
		}		
		// If the name exists as a plain file, the loop still stops and this branch only logs that
		// the folder exists.
		if(!file.exists()) {
			file.mkdir();
			if(logger.isInfoEnabled())logger.info(logger.getName()+" : Create a folder -- "+file.getAbsolutePath());
		}else {
			if(logger.isInfoEnabled())logger.info(logger.getName()+" : create folder is exist...");
		}		
		return file.getName();
	}
	
	/**
	 * Builds a new SimpleDateFormat per call; "SS" prints milliseconds with at least two digits,
	 * so ids are 14 or 15 characters long, and two calls in the same millisecond return the same
	 * id.
	 */
	public static synchronized String makeID() {
		String id = null;
		SimpleDateFormat time = null;
		Date nowTime = null;
		nowTime = new Date();
		time = new SimpleDateFormat("yyMMddHHmmssSS");
		id = time.format(nowTime);
		return id;
	}
	
	
	/**
	 * Recursively writes entries named with the accumulated path prefix; directories get their own
	 * entry ending in a separator, so empty folders survive, and the starting folder becomes the
	 * archive's top-level entry.
	 */
	private static void zipFolder(ZipOutputStream zos, File curFileOrFolderToZip, String path) throws Exception{
		if(curFileOrFolderToZip==null) return;
		if(curFileOrFolderToZip.isFile()){
			FileInputStream fis = new FileInputStream(curFileOrFolderToZip);
			try{
				zos.putNextEntry(new ZipEntry(path+curFileOrFolderToZip.getName()));
				byte[] datas = new byte[BUFFER];
				int len = 0;
				while((len = fis.read(datas))!=-1){
					zos.write(datas, 0, len);
				}
			}finally{
				fis.close();
			}
		}else{
			String name = curFileOrFolderToZip.getName()+File.separator;
			zos.putNextEntry(new ZipEntry(path+name));
			File[] files = curFileOrFolderToZip.listFiles();
			if(files!=null && files.length>0){
				for(int i=0;i<files.length;i++){
					zipFolder(zos,files[i],(path+name));
				}
			}
		}
	}	
	
    /**
     * Writes "<folder>.zip" beside the folder and returns just that file's name; a path that is
     * missing or not a directory throws FileNotFoundException. The stream is closed in finally
     * even when zipping fails.
     */
    public static String zipFolder(String folder) throws Exception{
        File f = new File(folder);
        if(f.exists() && f.isDirectory()){
           String toName = f.getAbsolutePath()+".zip";
           
           if(logger.isDebugEnabled())logger.debug(logger.getName()+" : "+toName);
           
           ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(toName));
           try{              
              zipFolder(zos,f,""); 
              return new File(toName).getName();
           }finally{
              zos.close(); 
           }
        }else{
           throw new FileNotFoundException();
        }
    }
	
	/**
	 * File.list returns null when the path is not a readable directory.
	 */
	public static String[] getFileNameListFromFolder(String tarFolderPath){
		File dd = new File(tarFolderPath);
		return dd.list();
	}
	
	/**
	 * Returns true when it ran mkdirs because no directory was there, false when the directory
	 * already existed.
	 */
	public static boolean createAssignFolder(String filePath) {
		boolean ic = false;
		File file = new File(filePath);
		if (!file.isDirectory()) {
			file.mkdirs();
			ic = true;
			if(logger.isInfoEnabled())logger.info(logger.getName()+" : Create a folder -- "+file.getAbsolutePath());
		}else{
			ic = false;
			if(logger.isInfoEnabled())logger.info(logger.getName()+" : create folder is exist...");
		}
		return ic;
	}
	
	/**
	 * Null or non-directory arguments are ignored; contents are removed depth-first, then the
	 * folder itself.
	 */
	public static void deleteAssignFolder(File file){
		if(file==null || !file.isDirectory()) return;
		File[] files = file.listFiles();
		if(files!=null && files.length>0){
			for(int i=0;i<files.length;i++){
				File ofile = files[i];
				if(ofile.isDirectory()){
					deleteAssignFolder(ofile);
				}else{
					ofile.delete();
				}
			}
		}else{
			file.delete();
		}
		file.delete();
	}
	
	/**
	 * Returns a fixed code string.
	 */
	public static String getCode(){
		return "DNServerDTS";
	}
	
}
