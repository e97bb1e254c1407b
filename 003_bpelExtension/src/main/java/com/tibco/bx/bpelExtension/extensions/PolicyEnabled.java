/*
 * Declares an EMF object that exposes a list of intents and a list of policy set names.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface PolicyEnabled extends org.eclipse.emf.ecore.EObject
{
  EList getIntents();
  EList getPolicySetNames();

}
