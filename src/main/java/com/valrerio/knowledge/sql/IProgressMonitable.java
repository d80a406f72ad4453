/*
 * A marker interface with no methods, so implementing it adds no behaviour.
 */
package com.valrerio.knowledge.sql;

public interface IProgressMonitable {
}
