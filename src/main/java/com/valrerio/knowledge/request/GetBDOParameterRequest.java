/*
 * Names one BDO by id, name, object type and socket name, and can also carry a DNObject. The
 * constructor presets the object type, and toString lists every field except the DNObject.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.DNObject;

import java.util.ResourceBundle;

public class GetBDOParameterRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private int dnObjectType;
    private String bdoId;
    private String bdoName;
    private String socketName;
    /**
     * Held as the reference given to setBdo, and left out of toString.
     */
    private DNObject bdo;


    public GetBDOParameterRequest()
    {
        // Presets dnObjectType to 8, so a caller that never calls setDnObjectType sends that
        // value.
        this.dnObjectType = 8;
    }

    public void setBdoId(String bdoId)
    {
        this.bdoId = bdoId;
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
        // Writes each field on its own line, with a null shown as the text null; the dashed line
        // follows socketName directly with no newline.
        sb.append("\ndnObjectType=").append(this.dnObjectType);
        sb.append("\nbdoId=").append(this.bdoId);
        sb.append("\nbdoName=").append(this.bdoName);
        sb.append("\nsocketName=").append(this.socketName);
        sb.append("----------------------\n");
        return sb.toString();
    }

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

	public DNObject getBdo() {
		return bdo;
	}

	public void setBdo(DNObject bdo) {
		this.bdo = bdo;
	}
}
