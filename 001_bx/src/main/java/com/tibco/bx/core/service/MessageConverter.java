package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.bpel.BxMessageDefinition;
import com.tibco.bx.bpel.BxMessagePartDefinition;
import com.tibco.bx.bpel.BxMessageRegistry;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.util.exceptions.PmxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Static helpers that convert between a positional array of part values and a PmxWSDLMessage.
 */
public final class MessageConverter {

	/**
	 * Converts the data represented by Object[] objects containing the properly serialized form for the specified
	 * message type into a PmxWSDLMessage
	 * @param context
	 * @param pp
	 * @param dataArr
	 * @param msgName
	 * @param messageType
	 */
	public static PmxWSDLMessage convertToPvmMessage(PmContext context, PmProcess pp, Object[] dataArr, QName msgName, BxMessageType messageType) {
		BxLogger log = BxSystemHelper.getSystem(context).getLog();
		BxMessageDefinition msgDef = getMessageRegistry(context, pp).getMessageDefinition(msgName);
		if (msgDef == null) {
			String sMSG_NAME = "{" + msgName.getNamespaceURI() + "}" + msgName.getLocalPart();
            log.error(context,pp, BxMessageBundle.MESSAGE_DEFINTION_NOT_FOUND,
                    new Object[] {sMSG_NAME}, null, null);
            throw new BxException(BxMessageBundle.MESSAGE_DEFINTION_NOT_FOUND,
                    new String[] {sMSG_NAME}, null, null);
		}
		List<BxMessagePartDefinition> partDefArr = msgDef.getParts();
		List<PmxWSDLMessagePart> parts = new ArrayList<PmxWSDLMessagePart>();
		int cnt = dataArr.length;
		// Parts are matched by position: value i goes to part definition i. So the array length
		// must equal the definition's part count exactly, or the call is logged and rejected.
		if (cnt != partDefArr.size()) {
			String sMSG_NAME = "{" + msgName.getNamespaceURI() + "}" + msgName.getLocalPart();
            log.error(context,pp, BxMessageBundle.MESSAGE_NOT_MATCHING_DEFINTION,
                    new Object[] {sMSG_NAME}, null, null);
            throw new BxException(BxMessageBundle.MESSAGE_NOT_MATCHING_DEFINTION,
                    new String[] {sMSG_NAME}, null, null);
		}
		PmxDataMessageTypes msgType = null;
		// A null type uses the data environment's default. Any leaves msgType null, so each part
		// is built with no message type.
		if (messageType == null) {
			PmxDataEnv dataEnv =  PmxBpelDataEnvManager.getDataEnv(context, pp);
			msgType = dataEnv.getDefaultMessageType();
		} else if (!messageType.equals(BxMessageType.Any)) {
			msgType = PmxDataMessageTypes.getTypeByValue(messageType.getValue());
		}
		for (int i=0; i < cnt; i++) {
			BxMessagePartDefinition def = partDefArr.get(i);
			// Each part takes its type and name from the definition at the same index. The data
			// element is passed as given.
			PmxSimpleWSDLMessagePart part = new PmxSimpleWSDLMessagePart(context,pp, def.getType(), def.getName(), dataArr[i], msgType);
			parts.add(part);
		}
		return new PmxSimpleWSDLMessage(msgName,parts);
	}
	
	/**
	 * Returns the registered message definitions for the provided work unit's process or if none are set,
	 * the module level registered message definitions.
	 * @param context
	 * @param wu
	 */
	public static BxMessageRegistry getMessageRegistry(PmContext context, PmWorkUnit wu) {
		BxMessageRegistry registry = null;
		// A registry on the process takes precedence over the module-level one.
		if (BxAttributes.MESSAGE_REGISTRY.isDefined(context, wu.getPrototype(context).getProcess(context))) {
			registry = (BxMessageRegistry)BxAttributes.MESSAGE_REGISTRY.getValue(context, wu.getPrototype(context).getProcess(context));
		} else {
			registry = (BxMessageRegistry)BxAttributes.MESSAGE_REGISTRY.getValue(context, wu.getPrototype(context).getModule(context));
		}
		return registry;
	}
	 
	/** 
	 * This method will convert a PvmMessage into a Object[] of values serialized for the 
	 * dataEnvironment, converted to the given message type or the data environment's default type.
	 * @param pmxMessage
	 * @param context
	 * @param wu
	 * @param msgType - message type to convert to; if null the data environment's default is used.
	 * @return Object[]
	 */
	public static Object[] convertToNodes(PmxWSDLMessage pmxMessage,PmContext context,PmWorkUnit wu, BxMessageType msgType){
		Object[] nodeArr = null;
		List nodeList = new ArrayList(0);
		PmxDataEnv dataEnv =  PmxBpelDataEnvManager.getDataEnv(context, wu);
		PmxDataMessageTypes type;
		if(msgType != null){
			type = PmxDataMessageTypes.getTypeByValue(msgType.getValue());
		} else {
			type = dataEnv.getDefaultMessageType();
		}
		PmxSerializer serializer = null;
		// Any has no serializer. Values then pass through unconverted and end up in a plain
		// Object[].
		if (type != PmxDataMessageTypes.Any)
			serializer = dataEnv.getSerializerByType(type);
		// A null message still yields an empty array of the shape a non-empty call would return.
		// That is Element[0] for DOM, the serializer's own array type when there is one, and
		// otherwise Object[0].
		if (pmxMessage == null) {
			if(type.equals(PmxDataMessageTypes.DOM)){
				return convertToElementArray(nodeList);
			}
			if (serializer != null)
				return serializer.nodeArray(0);
			return new Object[0];
		}
		// Convert PvmMessage into legacy class
		for (PmxWSDLMessagePart pmxPart : pmxMessage.getParts()) {
			Object obj = pmxPart.getContents(context,wu,true,false);
			if(serializer != null){
				// Each part is converted by the type's serializer before being collected, so every
				// entry is already in the target representation.
				obj =  serializer.convert(obj);
			}
			nodeList.add(obj);
		}
		// Serialize via data environment
		if(!type.equals(PmxDataMessageTypes.DOM)){
			if (serializer == null)
				nodeArr = new Object[nodeList.size()];
			else
				nodeArr = serializer.nodeArray(nodeList.size());
			int i = 0;
			for (Iterator iter = nodeList.iterator(); iter.hasNext(); i++) {
				Object node = iter.next();
				nodeArr[i] = node;
			}
		}else{
			// For DOM, every collected value must be an Element, or the conversion fails with a
			// PmxException.
			nodeArr = (Object[]) convertToElementArray(nodeList);
		}
		return nodeArr;
	} 
	
	/**
	 * Return an array of Elements from the list of Elements.
	 * A plain list.toArray would return an array of type Object[] rather than Element[].
	 * @param msg
	 * @return Element Array
	 */

	public static Element[] convertToElementArray(List msg) {
		try {
			Element[] localArr = new Element[msg.size()];
			for (int i = 0; i < msg.size(); i++) {
				localArr[i] = (Element) msg.get(i);
			}
			return localArr;
		} catch (Exception ex) {
			// Any failure, such as a ClassCastException from a non-Element entry, is wrapped
			// together with the list's string form.
			throw new PmxException(106002, new Object[] { msg.toString() }, ex);
		}
	}
}
