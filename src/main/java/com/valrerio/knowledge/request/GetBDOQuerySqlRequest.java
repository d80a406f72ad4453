/*
 * Names a BDO by id, name, object type and socket name, together with an array of Parameter
 * values. The constructor presets the object type, and toString lists all five fields.
 */
package com.valrerio.knowledge.request;

import com.valrerio.bdo.Parameter;

import java.util.ResourceBundle;

public class GetBDOQuerySqlRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * The array is stored and returned as the same reference, so later changes the caller makes to
     * it show through getParams.
     */
    private Parameter[] params;
    private int dnObjectType;
    private String bdoId;
    private String bdoName;
    private String socketName;

    public GetBDOQuerySqlRequest()
    {
        // Presets dnObjectType to 8 until setDnObjectType replaces it.
        this.dnObjectType = 8;
    }

    public void setBdoId(String bdoId)
    {
        this.bdoId = bdoId;
    }

    public void setParams(Parameter[] params)
    {
        this.params = params;
    }

    public void setDnObjectType(int dnObjectType)
    {
        this.dnObjectType = dnObjectType;
    }

    public void setBdoName(String bdoName)
    {
        this.bdoName = bdoName;
    }

    public String getBdoId()
    {
        return bdoId;
    }

    public Parameter[] getParams()
    {
        return params;
    }

    public int getDnObjectType()
    {
        return dnObjectType;
    }

    public String getBdoName()
    {
        return bdoName;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\ndnObjectType=").append(this.dnObjectType);
        sb.append("\nbdoId=").append(this.bdoId);
        sb.append("\nbdoName=").append(this.bdoName);
        sb.append("\nsocketName=").append(this.socketName);
        // The array goes through String.valueOf, so this line shows the array reference, or null,
        // rather than each Parameter.
        sb.append("\nparams=").append(this.params);
        sb.append("----------------------\n");
        return sb.toString();
    }

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

}
