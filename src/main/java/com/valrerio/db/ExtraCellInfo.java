/*
 * Describes one extra cell of a header or column area by its name, title, span and layer index,
 * starting with span 1 and layer 0.
 */
package com.valrerio.db;

import java.io.Serializable;
import java.util.ResourceBundle;

public class ExtraCellInfo implements Serializable
{
    /**
     * Loaded during class initialization, so a missing com.valrerio.db.Res bundle makes the first
     * use of this class fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.db.Res");
    private String name = "";
	private String title = "";
    private int span = 1;
    private int layerIndex = 0;
    
    public int getSpan()
    {
        return span;
    }
    public void setName(String aName)
    {
        name = aName;
    }
    public void setSpan(int aSpan)
    {
        span = aSpan;
    }
    public void setLayerIndex(int aLayerIndex)
    {
        layerIndex = aLayerIndex;
    }
    public void setTitle(String aTitle){
    	title = aTitle;
    }
    public String getName()
    {
        return name;
    }
    
    public int getLayerIndex()
    {
        return layerIndex;
    }
    
    public String getTitle(){
    	return title;
    }
}
