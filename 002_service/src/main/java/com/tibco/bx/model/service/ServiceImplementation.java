/*
 * A BxModel that also holds a list of service interfaces.
 */
package com.tibco.bx.model.service;

import com.tibco.bx.core.model.BxModel;

import org.eclipse.emf.common.util.EList;

public interface ServiceImplementation extends BxModel
{
    EList<Interface> getInterfaces();
}
