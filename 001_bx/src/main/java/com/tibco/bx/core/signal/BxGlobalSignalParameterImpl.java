/*
 * Adapts a model global signal parameter into the API view, copying its name, correlation and
 * mandatory flags and class name once in the constructor. The model data type and its array flag
 * are folded into a single ActivityContext variable type by setType. isSimpleType and isArray then
 * answer by testing which group that stored type falls in. The class is Serializable, and no field
 * is transient, so all of its state travels with it.
 */
package com.tibco.bx.core.signal;

import com.tibco.bx.api.signal.BxGlobalSignalParameter;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.plugin.ActivityContext;

import java.io.Serializable;

public class BxGlobalSignalParameterImpl implements BxGlobalSignalParameter,
        Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;
    /**
     * Not final because setType is public and may replace it after construction; className is not
     * recomputed when that happens, so the two can then disagree.
     */
    private ActivityContext.VariableType type;;
    private final String className;
    private final boolean isCorrelation;
    private final boolean isMandatory;

    /**
     * Assumes param and its parameter type are non-null, since both are dereferenced here; setType
     * runs first so the type field is set before any getter can read it.
     */
    public BxGlobalSignalParameterImpl(GlobalSignalParameter param) {
        this.name = param.getParameterName();
        this.isCorrelation = param.isCorrelation();
        this.isMandatory = param.isMandatory();
        this.setType(param.getParameterType());
        this.className = param.getParameterType().getClassName();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ActivityContext.VariableType getType() {
        return type;
    }
    
    /**
     * Returns false only for the four reference-like types, BOM data (CDS, CDS_ARRAY) and case
     * references (GOREF, GOREF_ARRAY). So STRING_ARRAY counts as simple, while a single CDS does
     * not.
     */
    @Override
    public boolean isSimpleType() {
        return  !(this.type.equals(ActivityContext.VariableType.GOREF) ||
                this.type.equals(ActivityContext.VariableType.CDS) || 
                this.type.equals(ActivityContext.VariableType.GOREF_ARRAY) || 
                this.type.equals(ActivityContext.VariableType.CDS_ARRAY)) ;
    }   

    // BOM data maps to CDS variables, case references map to GOREF variables.
    public void setType(GlobalSignalDataType type) {
        // Each case picks the array variant when isIsArray is true, so a DATE_TIME parameter with
        // the array flag set becomes DATETIME_ARRAY. There is no default branch, so a data type
        // outside these nine leaves the stored type unchanged.
        switch (type.getDataType()) {
        case STRING:
            this.type = type.isIsArray() ? ActivityContext.VariableType.STRING_ARRAY : ActivityContext.VariableType.STRING;
            break;
        case FLOAT:
            this.type = type.isIsArray() ? ActivityContext.VariableType.FLOAT_ARRAY : ActivityContext.VariableType.FLOAT;
            break;
        case INTEGER:
            this.type = type.isIsArray() ? ActivityContext.VariableType.INTEGER_ARRAY : ActivityContext.VariableType.INTEGER;
            break;
        case BOOLEAN:
            this.type = type.isIsArray() ? ActivityContext.VariableType.BOOLEAN_ARRAY : ActivityContext.VariableType.BOOLEAN;
            break;
        case DATE:
            this.type = type.isIsArray() ? ActivityContext.VariableType.DATE_ARRAY : ActivityContext.VariableType.DATE;
            break;
        case TIME:
            this.type = type.isIsArray() ? ActivityContext.VariableType.TIME_ARRAY : ActivityContext.VariableType.TIME;
            break;
        case DATE_TIME:
            this.type = type.isIsArray() ? ActivityContext.VariableType.DATETIME_ARRAY : ActivityContext.VariableType.DATETIME;
            break;
        case BOM:
            this.type = type.isIsArray() ? ActivityContext.VariableType.CDS_ARRAY : ActivityContext.VariableType.CDS;
            break;
        case CASE_REFERENCE:
            this.type = type.isIsArray() ? ActivityContext.VariableType.GOREF_ARRAY : ActivityContext.VariableType.GOREF;
            break;
        }
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public boolean isCorrelation() {
        return this.isCorrelation;
    }

    @Override
    public boolean isMandatory() {
        return this.isMandatory;
    }

    /**
     * Checks the stored type against the nine array variants that setType can produce, so
     * INTEGER_ARRAY yields true and INTEGER yields false.
     */
    @Override
    public boolean isArray() {
        if (this.type.equals(ActivityContext.VariableType.CDS_ARRAY)
                || this.type.equals(ActivityContext.VariableType.BOOLEAN_ARRAY)
                || this.type.equals(ActivityContext.VariableType.GOREF_ARRAY)
                || this.type.equals(ActivityContext.VariableType.DATE_ARRAY)
                || this.type.equals(ActivityContext.VariableType.DATETIME_ARRAY)
                || this.type.equals(ActivityContext.VariableType.FLOAT_ARRAY)
                || this.type.equals(ActivityContext.VariableType.INTEGER_ARRAY)
                || this.type.equals(ActivityContext.VariableType.STRING_ARRAY)
                || this.type.equals(ActivityContext.VariableType.TIME_ARRAY)) {
            return true;
        }

        return false;
    }

}
