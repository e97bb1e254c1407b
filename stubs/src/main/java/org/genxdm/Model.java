// Stand-in for GenXDM (org.genxdm): navigation over the nodes of a tree model.
package org.genxdm;

public interface Model<N> {
    N getParent(N node);

    Iterable<N> getChildElements(N node);
}
