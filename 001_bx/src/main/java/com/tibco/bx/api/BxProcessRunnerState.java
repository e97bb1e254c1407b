package com.tibco.bx.api;

import java.io.Serializable;

/**
 * A public marker interface to represent a runner state "Passivator"
 */
public interface BxProcessRunnerState extends Serializable
{
}
