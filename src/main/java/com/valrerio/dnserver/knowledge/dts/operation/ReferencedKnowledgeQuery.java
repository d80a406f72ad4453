/*
 * Looks up the knowledge items related to a DNObject within a named volume, handing every lookup
 * to ExtUtil. getReferencedObjs chooses between a directory listing and a reference lookup based
 * on the object's identify and file type name, while the other three methods each run one of those
 * lookups directly. Exceptions from ExtUtil are caught and logged, so callers get null for a null
 * object, for a failed lookup and for a lookup that returns null alike.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.util.Util;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class ReferencedKnowledgeQuery {

	private static final Logger LOGGER = Logger.getLogger(ReferencedKnowledgeQuery.class);

	/**
	 * Returns null when object is null, when the chosen lookup throws, or when it yields null; no
	 * exception reaches the caller.
	 */
	public static DNObject[] getReferencedObjs(
			String volumeName,
			DNObject object 
			){
		
		if(LOGGER.isDebugEnabled())LOGGER.debug(LOGGER.getName()+" : 根据DNObject和卷名称得到知识项的相关知识项信息, the parameters are 1)volumeName:"+volumeName+" 2)object:"+object);
		
		DNObject[] objects= null;
		
		if(object!=null){
			
			boolean ifFileType = Util.isFileTypeKnowledge(object.fetchIdentify());
			if(ifFileType){
			    // Only FileProperty objects are split further on their file type name; any other
			    // file-type identify goes to the fixed-id lookup below.
			    if(object.fetchIdentify()==Const.ID_FILEPROPERTY){
			        FileProperty fileProperty = (FileProperty)object;
			        String fileTypeName = fileProperty.getFileTypeName();
			        // A file type name of "-" is handled as a directory, so its contents are
			        // listed instead of its references.
			        if(fileTypeName.equals("-")){
			            try{
			                objects = ExtUtil.getDNObjectsInDirectory(volumeName, object.getId());
			            }catch(Exception e){
			                LOGGER.warn(LOGGER.getName()+" : [Directory]Knowledge getReferencedObjs :"+e.getMessage());
				    }
			        }else{
			            try{
				    	objects = ExtUtil.getReferencedObjsById(volumeName, object.fetchIdentify(), object.getId());
				    }catch(Exception e){
                                        LOGGER.warn(LOGGER.getName()+" : [FileProperty]Knowledge getReferencedObjs :"+e.getMessage());
				    }
			        }
			    }else{
			        try{
				    // Passes the fixed type id 21 instead of object.fetchIdentify(); 21 is also
				    // the value Util.getFileTypeID falls back to for unrecognised types.
				    objects = ExtUtil.getReferencedObjsById(volumeName, 21, object.getId());
				}catch(Exception e){
                                        LOGGER.warn(LOGGER.getName()+" : [DNObject]Knowledge getReferencedObjs :"+e.getMessage());
				}
			    }
			}else{
			    try{
			        objects = ExtUtil.getReferencedObjsById(volumeName, object.fetchIdentify(), object.getId());
			    }catch(Exception e){
			        // Unlike the branches above, a failure here is printed to standard error
			        // rather than logged, and objects stays null.
			        e.printStackTrace();
			    }
			}
	
		
			
		
			
			if(objects==null){
				
				// The warning is written only when debug logging is enabled, even though it uses
				// warn level.
				if(LOGGER.isDebugEnabled())LOGGER.warn(LOGGER.getName()+" : getReferencedObjs DNObject[] is null");
				
				return null;
			}
			
		}
		return objects;
	}
	
	/**
	 * Always treats the object as a directory and returns its contents; the exception is logged at
	 * error level and the result is null.
	 */
	public static DNObject[] getReferencedObjsOfDirectory(String volumeName, DNObject object){
	    
	    if(LOGGER.isDebugEnabled())LOGGER.debug(LOGGER.getName()+" : 根据DNObject和卷名称得到知识项的相关知识项信息, the parameters are 1)volumeName:"+volumeName+" 2)object:"+object);
	       
	    DNObject[] objects= null;

	    if(object!=null){
	            try{
	              objects = ExtUtil.getDNObjectsInDirectory(volumeName, object.getId());
	            }catch(Exception e){
	                   LOGGER.error(LOGGER.getName()+" : [Directory]Knowledge getReferencedObjsByID :"+e.getMessage());						
	    	    }

	            if(objects==null){
		        if(LOGGER.isDebugEnabled())LOGGER.warn(LOGGER.getName()+" : getReferencedObjsByID DNObject[] is null");
		        return null;
		    }

	        }
	    	return objects;
	}
	/**
	 * Always does a reference lookup with the object's own identify, with the same null handling
	 * as getReferencedObjsOfDirectory.
	 */
	public static DNObject[] getReferencedObjsOfUndirectory(String volumeName, DNObject object){
	    
	    if(LOGGER.isDebugEnabled())LOGGER.debug(LOGGER.getName()+" : 根据DNObject和卷名称得到知识项的相关知识项信息, the parameters are 1)volumeName:"+volumeName+" 2)object:"+object);
	       
	    DNObject[] objects= null;

	    if(object!=null){
	    try{
	        objects = ExtUtil.getReferencedObjsById(volumeName, object.fetchIdentify(), object.getId());
	       }catch(Exception e){
						LOGGER.error(LOGGER.getName()+" : [FileProperty]Knowledge getReferencedObjsByID :"+e.getMessage());						
	    	}

            if(objects==null){
		        if(LOGGER.isDebugEnabled())LOGGER.warn(LOGGER.getName()+" : getReferencedObjsByID DNObject[] is null");
		        return null;
		    }

	    }
	    return objects;
	}
	
	/**
	 * Same lookup as getReferencedObjsOfUndirectory, but the null check sits outside the object
	 * guard, so a null object also reaches the debug-gated warning before null is returned.
	 */
	public static DNObject[] getReferencedObjsOfUnfileproperty(String volumeName, DNObject object){
	    
	    if(LOGGER.isDebugEnabled())LOGGER.debug(LOGGER.getName()+" : 根据DNObject和卷名称得到知识项的相关知识项信息, the parameters are 1)volumeName:"+volumeName+" 2)object:"+object);
	    
	    DNObject[] objects= null;
	    
	    if(object!=null){
		try{
		    objects = ExtUtil.getReferencedObjsById(volumeName, object.fetchIdentify(), object.getId());
		}catch(Exception e){
		    LOGGER.error(LOGGER.getName()+" : [DNObject]Knowledge getReferencedObjsByID :"+e.getMessage());
		}
    	    }
	    
	    if(objects==null){
		
		if(LOGGER.isDebugEnabled())LOGGER.warn(LOGGER.getName()+" : getReferencedObjsByID DNObject[] is null");
		
		return null;
	    }

	    return objects;
	}
}
