/*
 * Declares an EMF object whose single content is a list of policy sets.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface PolicySetContainer extends org.eclipse.emf.ecore.EObject
{
  EList getPolicySet();
}
