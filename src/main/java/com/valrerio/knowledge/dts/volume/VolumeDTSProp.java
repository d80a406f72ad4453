/*
 * Keeps an ordered list of volume property objects that callers append to and read back by
 * position.
 */
package com.valrerio.knowledge.dts.volume;

import java.util.ArrayList;
import java.util.List;

public class VolumeDTSProp {
    private List volumeProps=null;
    public VolumeDTSProp(){
        this.volumeProps=new ArrayList();
    }
    public VolumeProp appendVolumeProp(VolumeProp volumeProp){
        this.volumeProps.add(volumeProp);
        return volumeProp;
    }
    public int getVolumePropCount(){
        return this.volumeProps.size();
    }
    /**
     * An out-of-range index, negative ones included, returns null.
     */
    public VolumeProp getVolumeProp(int index){
        if (index<this.volumeProps.size()&&index>=0){
            return (VolumeProp) this.volumeProps.get(index);
        }
        return null;
    }

    
    
    
    
    
}
