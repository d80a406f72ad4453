/*
 * Unchecked exception that carries only a message, so pool callers need not declare or catch it.
 */
package com.valrerio.knowledge.pool;

/**
 * 缓存池操作失败（缓存管理器或缓存不存在、对象为空等）。
 */
public class PoolException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PoolException(String message) {
		super(message);
	}
}
