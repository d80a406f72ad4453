/*
 * Subclass of Activiti's GroupEntityManager that adds no behaviour of its own.
 */
package com.valrerio.workflow.userintf;

import org.activiti.engine.impl.persistence.entity.GroupEntityManager;

public class CustomGroupEntityManager extends GroupEntityManager {
}
