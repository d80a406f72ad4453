/*
 * Describes one code segment by its start offset and length. The end is start plus length and is
 * fixed in the constructor; e.g. start 2 and length 2 give end 4.
 */
package com.valrerio.creater.data.tree;

public class LevelItem
{
	private int length;
	private int start;
	private int end;

	public LevelItem(int start, int length)
	{
		this.length=length;
		this.start=start;
		this.end=this.start+this.length;
	}
	
	public final void setLength(int length)
	{
		this.length=length;
	}
	
	public final void setStart(int start)
	{
		this.start= start;
	}
	
	public final int getLength()
	{
		return length;
	}
	
	public final int getStart()
	{
		return start;
	}
	
	public final int getEnd()
	{
		return end;
	}
}
