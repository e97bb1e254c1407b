// Stand-in for the Eclipse BPEL model's ExtensionActivity (org.eclipse.bpel.model.ExtensionActivity): an activity of an <extensionActivity>
package org.eclipse.bpel.model;

public interface ExtensionActivity extends Activity {
}
