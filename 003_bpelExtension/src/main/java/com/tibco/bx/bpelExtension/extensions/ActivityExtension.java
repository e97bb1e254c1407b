/*
 * Model contract for an extension activity that also carries policy data. It holds input and
 * output variable names, a data binding expression, input bindings, a configuration list,
 * correlations, a fault handler, governed object types, policy references and tags.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.emf.common.util.EList;

public interface ActivityExtension extends ExtensionActivity, PolicyEnabled
{
  String getInputVariable();

  void setInputVariable(String value);

  String getOutputVariable();

  void setOutputVariable(String value);

  /**
   * The Expression type here is this package's own type, not the BPEL model's Expression.
   */
  Expression getInputDataBinding();

  void setInputDataBinding(Expression value);

  InputBindings getInputBindings();

  void setInputBindings(InputBindings value);

  EList getConfig();

  Correlations getCorrelations();

  void setCorrelations(Correlations value);

  FaultHandler getFaultHandler();

  void setFaultHandler(FaultHandler value);

  EList getGovernedObjectTypes();

  EList getPolicyRefs();

  Tags getTags();

  void setTags(Tags value);
}
