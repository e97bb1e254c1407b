/*
 * An SCA implementation type that carries one global signal model, exposed through a getter and
 * setter pair.
 */
package com.tibco.bx.amx.model.service;

import com.tibco.amf.sca.model.extensionpoints.Implementation;
import com.tibco.bx.core.model.BxGlobalSignalModel;

public interface BxGlobalSignalImplementation extends Implementation
{
    BxGlobalSignalModel getGlobalSignalModel();

    void setGlobalSignalModel(BxGlobalSignalModel value);
}
