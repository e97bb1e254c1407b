// Stand-in for the Eclipse WST WSDL model's Types: the wsdl:types section with its inline schemas.
package org.eclipse.wst.wsdl;

import java.util.List;

public interface Types extends ExtensibleElement {
	List getSchemas();
}
