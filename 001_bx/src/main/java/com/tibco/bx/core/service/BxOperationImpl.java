/*
 * Holds a WSDL operation's name, style, input and output message names, and fault message names in
 * plain fields, so the data can be serialized apart from the WSDL model. It is built either from
 * explicit values or by copying them out of a javax.wsdl Operation.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxOperation;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Fault;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Serializable implementation of a BxOperation.
 */
public class BxOperationImpl
    implements Serializable, BxOperation
{
    static private final long serialVersionUID = 1L;

    private String name;
    private OperationType opType;
    private QName inputMessageName;
    private QName outputMessageName;
    private Map<String, QName> faults;
    
    /**
     * Constructor from individual elements.
     * 
     * @param name Operation name
     * @param opType OperationType type (one-way, response, etc)
     * @param inputMessageName Operation input message
     * @param outputMessageName Operation output message
     * @param faults Operation faults
     */
    public BxOperationImpl(String name, 
                           OperationType opType, 
                           QName inputMessageName,
                           QName outputMessageName,
                           Map<String, QName> faults)
    {
        this.name = name;
        this.opType = opType;
        this.inputMessageName = inputMessageName;
        this.outputMessageName = outputMessageName;
        // The faults map is kept by reference, so later changes to the caller's map show through
        // getFaultMessageName.
        this.faults = faults;
    }
    
    /**
     * Constructor from a WSDL operation.
     *  
     * @param operation WSDL operation from which operation properties are obtained
     */
    @SuppressWarnings("unchecked")
    public BxOperationImpl(Operation operation)
    {
        // faults stays null when the operation declares no faults, which getFaultMessageName
        // treats as no match.
        Map faults = null;
        Map opFaults = operation.getFaults();
        if (opFaults != null && !opFaults.isEmpty()) {
            faults = new HashMap<String, QName>();
            // Keyed by fault name, with the QName of the fault's message as the value.
            for (Fault fault : (Collection<Fault>)opFaults.values())
                faults.put(fault.getName(), fault.getMessage().getQName());
        }
            
        this.name = operation.getName();
        this.opType = operation.getStyle();
        // A missing input or output, such as the absent output of a one-way operation, leaves that
        // name null.
        this.inputMessageName = operation.getInput() == null ? null : operation.getInput().getMessage().getQName();
        this.outputMessageName = operation.getOutput() == null ? null : operation.getOutput().getMessage().getQName();
        this.faults = faults;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public QName getInputMessageName()
    {
        return this.inputMessageName;
    }

    public QName getOutputMessageName()
    {
        return this.outputMessageName;
    }

    public QName getFaultMessageName(String faultName)
    {
        // Returns null both when no faults were recorded and when the name is not among them.
        return faults == null ? null : (QName)faults.get(faultName);
    }

    public OperationType getStyle()
    {
        return this.opType;
    }

}
