/*
 * Contract exposing a single int commit result.
 */
package com.valrerio.creater.data;

/** 
 IDbProvider接口
*/

public interface IDbProvider  {
	int getCommitResult();
}
