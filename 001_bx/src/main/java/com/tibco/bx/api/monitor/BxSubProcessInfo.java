/*
 * Marks process info as that of a subprocess; it adds no members.
 */
package com.tibco.bx.api.monitor;

public interface BxSubProcessInfo extends BxProcessInfo
{
}
