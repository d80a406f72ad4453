/*
 * Declares an empty interface for column rights; it has no members.
 */
package com.valrerio.creater.right;

public interface IColumnRight
{
}
