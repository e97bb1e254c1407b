/*
 * Keeps a JVM-wide static registry of property variables, grouped by a key built from app name,
 * app version, module name and process name. createPropertyVariable resolves each BPEL variable's
 * value from a literal, a module property or both, converts it by type name, and stores it under
 * its variable name. The two getters read the same registry, and they return null until a variable
 * for that process was created.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.session.PmContext;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.Variable;

public class BxPropertyVariablesUtil {
	
	private static Map<String, Map<String, BxPropertyVariable>> propertyVars = new HashMap<>();
	private static String sharedResourceAttribute = "sharedResourceType";
	private static String scabpelNamespace = "http://docs.oasis-open.org/ns/opencsa/sca-bpel/200801";
	private static String propertySourceAttribute = "propertySource";

	public static void createPropertyVariable(PmProcess process, PmContext ctx, BxExtServiceAgentImpl agent, Variable var) {
	
		Map<String, BxPropertyVariable> vars = null;
		// The key parts are joined with no separator; for example, app "A", version "1.0", module
		// "m" and process "P" give "A1.0mP".
		String uniqueId = generateUniqueId(process, ctx);
		
		if (propertyVars.containsKey(uniqueId)) {
			vars = propertyVars.get(uniqueId);
		} else {
			vars = new HashMap<String, BxPropertyVariable>();
		}
		
		Object value = null;
		From from = var.getFrom();
		String type = var.getType().getName();
		QName qName = new QName(var.getType().getTargetNamespace(), var.getType().getName());
		String sharedResourceType = BxPvmGenerator.getExtendedAttribute(var, sharedResourceAttribute, scabpelNamespace);
		String propertySource = BxPvmGenerator.getExtendedAttribute(var, propertySourceAttribute);
		
		// The literal from the variable's from-spec is used only when neither the
		// sharedResourceType nor the propertySource attribute is present.
		if (from != null && (sharedResourceType == null && propertySource == null)) {
			value = getValue(type, from.getLiteral());
		} else if (sharedResourceType != null || propertySource != null) {
			// A non-empty sharedResourceType replaces the type QName; a module property named by
			// propertySource takes precedence over the literal.
			if (sharedResourceType != null && !("".equals(sharedResourceType))) {
				qName = QName.valueOf(sharedResourceType);
				if (propertySource != null) {
					value = agent.getModuleContext().getProperty(BxExtModuleContext.PropertyType.MODULE,propertySource);
				} else if (from != null) {
					value = from.getLiteral();
				}	
			} else if (propertySource != null) {
				value = agent.getModuleContext().getProperty(BxExtModuleContext.PropertyType.MODULE,propertySource);
			}
			// The cast requires the module property value to be a String, and the conversion still
			// uses the variable's declared type name.
			value = getValue(type, (String)value);
		}
		
		BxPropertyVariable propVar = new BxPropertyVariable(var.getName(), value, qName);
		
		// A second variable with the same name in the same process replaces the first.
		vars.put(var.getName(), propVar);
		propertyVars.put(uniqueId, vars);
	}
	
	/**
	 * Unknown type names yield null. "int" and "long" throw NumberFormatException on non-numeric
	 * text, for example "abc", while "boolean" gives false for anything but "true" in any case.
	 */
	private static Object getValue(String type, String value) {
		if ("string".equalsIgnoreCase(type) || "password".equalsIgnoreCase(type)) {
			return value;
		} else if ("int".equalsIgnoreCase(type)) {
			return Integer.valueOf(value);
		} else if ("boolean".equalsIgnoreCase(type)) {
			return Boolean.valueOf(value);
		} else if ("datetime".equalsIgnoreCase(type)) {
			// dateTime values are kept as their string form
			return value;
		} else if ("long".equalsIgnoreCase(type)) {
			return Long.valueOf(value);
		} 
		return null;
	}
	
	public static Map<String, BxPropertyVariable> getPropertyVariables(PmProcess process, PmContext ctx) {
		return propertyVars.get(generateUniqueId(process, ctx));
	}
	
	/**
	 * Returns null both when the process has no variables and when the name is absent.
	 */
	public static BxPropertyVariable getPropertyVariable(PmProcess process, PmContext ctx, String varName) {
		String uniqueId = generateUniqueId(process, ctx);
		
		if (propertyVars.containsKey(uniqueId)) {
			Map<String, BxPropertyVariable> vars = propertyVars.get(uniqueId);
			return vars.get(varName);
		}
		
		return null;
	}
	
	private static String generateUniqueId (PmProcess process, PmContext ctx) {
		return BxAttributes.APP_NAME.getStringValue(ctx, process.getModule(ctx))
				+ BxAttributes.APP_VERSION.getStringValue(ctx, process.getModule(ctx))
				+ process.getModule(ctx).getName(ctx) + process.getName(ctx);
	}
}
