/*
 * A named scheme with an id, name and alias taken from DNObject, plus a parent id, an integer type
 * and a default flag. It can be read from and written to a "Scheme" XML element through either
 * JDOM or dom4j. Both readers and both writers use the same child names, so a written element
 * reads back into an equal scheme. Equality, hashing and cloning all cover the three fields
 * declared here on top of those of the superclass.
 */
package com.valrerio.knowledge.object;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.dom4j.tree.DefaultElement;
import org.jdom.Element;

public class DNScheme extends DNObject implements Serializable, Cloneable
{
    
    private static final long serialVersionUID = 4385917848120171603L;

    private boolean isDefault = false;

    private String parentId = "";
    
    private int type = 0;

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }
    
    public void setType(int type){
        this.type = type;
    }

    public boolean isIsDefault()
    {
        return isDefault;
    }

    public String getParentId()
    {
        return parentId;
    }
    
    public int getType()
    {
        return type;
    }

    public DNScheme()
    {
        super();
    }
    
    /**
     * Assigns the fields directly, including the id, name and alias inherited from DNObject,
     * instead of calling the setters.
     */
    public DNScheme(String id, String name, String alias, String parentId, int type, boolean isDefault)
    {
        super();
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.parentId = parentId;
        this.type = type;
        this.isDefault = isDefault;
    }

    public AbstractMetadata _fetchSelfMetadata()
    {
        // Returns null, so this class supplies no storage metadata of its own.
        return null;
    }

    /**
     * A null node leaves the object unchanged. Missing children take the defaults given, such as
     * false for IsDefault and 0 for Type.
     */
    public void readXML(Element node)
    {
        if (node == null)
        {
            return;
        }

        setId(DNUtil.getStringValue(node, "Id", ""));
        setAlias(DNUtil.getStringValue(node, "Alias", ""));
        setName(DNUtil.getStringValue(node, "Name", ""));
        setIsDefault(DNUtil.getBooleanValue(node, "IsDefault", false));
        setParentId(DNUtil.getStringValue(node, "ParentId", ""));
        setType(DNUtil.getIntValue(node, "Type", 0));
        
    }

    /**
     * Mirrors the JDOM reader for dom4j elements, with the same child names and defaults.
     */
    public void readXML(org.dom4j.Element node)
    {
        if (node == null)
        {
            return;
        }

        setId(DNUtil.getStringValue(node, "Id", ""));
        setAlias(DNUtil.getStringValue(node, "Alias", ""));
        setName(DNUtil.getStringValue(node, "Name", ""));
        setIsDefault(DNUtil.getBooleanValue(node, "IsDefault", false));
        setParentId(DNUtil.getStringValue(node, "ParentId", ""));
        setType(DNUtil.getIntValue(node, "Type", 0));
    }    
    
    public Element writeXML()
    {
        Element node = new Element("Scheme");
        
        DNUtil.setStringValue(node, "Id", this.getId());
        DNUtil.setStringValue(node, "Alias", this.getAlias());
        DNUtil.setStringValue(node, "Name", this.getName());
        DNUtil.setBooleanValue(node, "IsDefault", this.isIsDefault());
        DNUtil.setStringValue(node, "ParentId", this.getParentId());
        DNUtil.setIntValue(node, "Type", this.getType());
        
        return node;
    }

    /**
     * The char argument only selects this dom4j overload. Its value is never read.
     */
    public org.dom4j.Element writeXML(char dom4jImplementation)
    {
        org.dom4j.Element node = new DefaultElement("Scheme");
        
        DNUtil.setStringValue(node, "Id", this.getId());
        DNUtil.setStringValue(node, "Alias", this.getAlias());
        DNUtil.setStringValue(node, "Name", this.getName());
        DNUtil.setBooleanValue(node, "IsDefault", this.isIsDefault());
        DNUtil.setStringValue(node, "ParentId", this.getParentId());
        DNUtil.setIntValue(node, "Type", this.getType());
        
        return node;    	        
    } 
    
    /**
     * Sets the three fields declared here on the clone after super.clone has run.
     */
    public Object clone()
    {
        DNScheme result = (DNScheme)super.clone();
        result.setType(this.type);
        result.setIsDefault(this.isDefault);
        result.setParentId(this.parentId);
        return result;        
    }
    
    /**
     * Folds the superclass hash with the same fields equals compares, using 1231 or 1237 for the
     * flag. For example, with a super hash of 0, a true flag, a null parent id and type 2, the
     * result is ((0*31+1231)*31+0)*31+2 = 1183993.
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = super.hashCode();
        result = PRIME * result + (isDefault ? 1231 : 1237);
        result = PRIME * result + ((parentId == null) ? 0 : parentId.hashCode());
        result = PRIME * result + type;
        return result;
    }
    
    /**
     * The superclass check runs first. After that, a null parentId matches only another null
     * parentId.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DNScheme other = (DNScheme)obj;
        if (isDefault != other.isDefault)
            return false;
        if (parentId == null)
        {
            if (other.parentId != null)
                return false;
        }
        else if (!parentId.equals(other.parentId))
            return false;
        if (type != other.type)
            return false;
        return true;
    }
    
}
