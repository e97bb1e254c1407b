// Stand-in for GenXDM (org.genxdm): the processing context of a tree model.
package org.genxdm;

public interface ProcessingContext<N> {
    Model<N> getModel();
}
