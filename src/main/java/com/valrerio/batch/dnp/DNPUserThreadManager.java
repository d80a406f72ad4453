/*
 * Supplies the DNP per-user manager, whose thread limit comes from
 * Config.BATCHPRINT_PER_USER_THREAD_COUNT; everything else is inherited.
 */
package com.valrerio.batch.dnp;

import com.valrerio.batch.AbstractUserThreadManager;
import com.valrerio.batch.VolumeThreadManager;
import com.valrerio.knowledge.config.Config;

public class DNPUserThreadManager extends AbstractUserThreadManager {

	public DNPUserThreadManager(String userId, String identity, VolumeThreadManager volumeThread) {
		super(userId, identity, volumeThread);
	}
	@Override
	public int getTotalThreadCount() {
		return Config.BATCHPRINT_PER_USER_THREAD_COUNT;
	}
	


}
