/*
 * Extension activity with one configuration object and a type string, plus input and output
 * variable names, a data binding expression, input bindings and tags. Unlike ActivityExtension,
 * its config is a single object rather than a list.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.emf.ecore.EObject;

public interface ExtActivity extends ExtensionActivity
{
  EObject getConfig();

  void setConfig(EObject value);

  String getType();

  void setType(String value);

  String getInputVariable();

  void setInputVariable(String value);

  String getOutputVariable();

  void setOutputVariable(String value);

  Expression getInputDataBinding();

  void setInputDataBinding(Expression value);

  InputBindings getInputBindings();

  void setInputBindings(InputBindings value);

  Tags getTags();

  void setTags(Tags value);
}
