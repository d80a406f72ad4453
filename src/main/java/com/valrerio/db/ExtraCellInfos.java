/*
 * Groups ExtraCellInfo entries together with a cell count and a layer count. The counts are set
 * separately from the array, so nothing here keeps extraCellCount equal to the array length.
 */
package com.valrerio.db;

import java.io.Serializable;

public class ExtraCellInfos implements Serializable
{
    private int extraCellCount = 0;
    private ExtraCellInfo[] cellInfos = null;  
    private int layerCount = 0;
    
    public ExtraCellInfos()
    {
    }
    public int getExtraCellCount()
    {
        return extraCellCount;
    }
    public int getLayerCount()
    {
        return layerCount;
    }
    public void setCellInfos(ExtraCellInfo[] aCellInfos)
    {
        cellInfos = aCellInfos;
    }
    public void setExtraCellCount(int count)
    {
        extraCellCount = count;
    }
    public void setLayerCount(int aLayerCount)
    {
        layerCount = aLayerCount;
    }
    public ExtraCellInfo[] getCellInfos()
    {
        return cellInfos;
    }
}
