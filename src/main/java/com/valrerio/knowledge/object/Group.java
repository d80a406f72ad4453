/*
 * Holds a group's description, numeric type and parent id on top of DNObject, with storage
 * described by GroupMetadata.
 */
package com.valrerio.knowledge.object;

public class Group extends DNObject
{

	private static final long serialVersionUID = -4678674665906964474L;
private String description;
  private int type;
  /**
   * New groups start with parent id "0" unless set.
   */
  private String parentId="0";

  public Group()
  {
  }

  public String getDescription()
  {
    return this.description;
  }

  public int getType()
  {
    return this.type;
  }

  public void setDescription(String value)
  {
    this.description = value;
  }

  public void setType(int value)
  {
    this.type = value;
  }

  /**
   * Appends description and type after the base text; parentId is not included.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append(super.toString());
    sb.append("\ndescription=").append(this.description);
    sb.append("\ntype=").append(this.type);

    return sb.toString();
  }

  public AbstractMetadata _fetchSelfMetadata()
  {
    return new GroupMetadata();
  }

  public String getParentId() {
	return parentId;
}

public void setParentId(String parentId) {
	this.parentId = parentId;
}
}
