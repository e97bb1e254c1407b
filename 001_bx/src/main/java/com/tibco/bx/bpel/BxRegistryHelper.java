/*
 * Walks a BPEL process model and collects the XSD schemas and WSDL definitions that registered
 * schema-registry extensions supply into a single Types object. fetchTypes starts the walk: it
 * sets the system, process name and a fresh Types, then visits the process-level fault handlers,
 * event handlers and main activity. doChildActivity recurses through every nested activity and
 * handler, and only hands receive-event and activity-extension nodes to the registering helpers.
 * Those helpers read the extension registry from the shared system and append to the shared types.
 * Because of that shared state, fetchTypes must run before any helper, and each call replaces the
 * results of the previous one.
 */
package com.tibco.bx.bpel;

import com.tibco.bx.api.BxSystem;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.Types;
import com.tibco.bx.bpelExtension.extensions.misc.ModelUtil;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.ExtensionRegistry;
import com.tibco.bx.plugin.SchemaRegistryExtension;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.ElseIf;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.If;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.Pick;
import org.eclipse.bpel.model.RepeatUntil;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.While;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BxRegistryHelper {
	
	/**
	 * Set by fetchTypes and shared with the helpers: system supplies the extension registry, and
	 * types collects every schema and definition found during one walk.
	 */
	protected String procName;
    protected BxSystem system;
    protected Types types;
    
    
	public BxRegistryHelper() {
	}
	
	/**
	 * Visits the process in a fixed order: catches, then catch-all, then alarms, events,
	 * receive-event extensions, and finally the main activity. Items are appended to types in that
	 * visiting order; for example, a process with two catches and a three-step sequence makes
	 * three top-level calls before recursion.
	 */
	public Types fetchTypes(PmContext context, org.eclipse.bpel.model.Process emfProc) {
		
		this.system = BxSystemHelper.getSystem(context);
		this.procName = emfProc.getName();
		this.types = ExtensionsFactory.eINSTANCE.createTypes();		
		
        FaultHandler faultHandler = emfProc.getFaultHandlers();
        if(faultHandler != null ) {
        	@SuppressWarnings("unchecked")
			EList<Catch> list = faultHandler.getCatch();
            for(Catch aCatch : list) {
                doChildActivity(aCatch.getActivity());
            }
            CatchAll aCatchAll = faultHandler.getCatchAll();
            if(aCatchAll != null) {
            	doChildActivity(aCatchAll.getActivity());
            }
        }
        
        EventHandler eventHandler = emfProc.getEventHandlers();
        if(eventHandler != null) {
            @SuppressWarnings("unchecked")
			EList<OnAlarm> alarms = eventHandler.getAlarm();
            for (org.eclipse.bpel.model.OnAlarm aOnAlarm : alarms) {
                doChildActivity(aOnAlarm.getActivity());
            }
            
            @SuppressWarnings("unchecked")
			EList<OnEvent> events = eventHandler.getEvents();
            for (OnEvent aOnEvent : events) {
                doChildActivity(aOnEvent.getActivity());
            }
            
            // Receive-event handlers are stored as extensibility elements rather than as OnEvent
            // entries, so they are found by type-filtering this untyped list.
            EList<?> elist = eventHandler.getEExtensibilityElements();
            for (Object obj : elist) {
                if (obj instanceof OnReceiveEvent) {
                	doChildActivity(((OnReceiveEvent) obj).getActivity());
                }
            }
        }
        
        Activity child = emfProc.getActivity();
        if(child != null) {
        	doChildActivity(child);
        }
		
		return types;
	}
	
	
    /**
     * Dispatches on the activity kind, and the first matching branch wins. Structured kinds
     * recurse into every nested activity, including their handlers. Only ReceiveEvent and
     * ActivityExtension leaves add anything to types, and every other kind adds nothing.
     */
    private void doChildActivity(Activity activity) {
        
        
        String xpdlId = BxPvmGenerator.getExtendedAttribute(activity, BxPvmGenerator.xpdlIdAttribute);
        if( xpdlId != null) {
        	xpdlId.length();
        }
        
        String taskType = BxPvmGenerator.getExtendedAttribute(activity, BxPvmGenerator.taskTypeAttribute);
        
        // For a scope, the order is event handlers, then fault handlers, then the compensation
        // handler, then the scope body.
        if( activity instanceof Scope ) {
            EventHandler eventHandler = ((Scope)activity).getEventHandlers();
            
            if(eventHandler != null) {
                
                @SuppressWarnings("unchecked")
				EList<OnAlarm> alarms = eventHandler.getAlarm();
                for (org.eclipse.bpel.model.OnAlarm aOnAlarm : alarms) {
                    doChildActivity(aOnAlarm.getActivity());
                }
                
                @SuppressWarnings("unchecked")
				EList<OnEvent> events = eventHandler.getEvents();
                for (OnEvent aOnEvent : events) {
                    doChildActivity(aOnEvent.getActivity());
                }
                
                EList<?> elist = eventHandler.getEExtensibilityElements();
                for (Object obj : elist) {
                    if (obj instanceof OnReceiveEvent) {
                        doChildActivity(((OnReceiveEvent) obj).getActivity());
                    }
                }
            }
                
            FaultHandler faultHandler = ((Scope)activity).getFaultHandlers();
            if(faultHandler != null ) {
            	@SuppressWarnings("unchecked")
				EList<Catch> list = faultHandler.getCatch();
                for(Catch aCatch : list) {
                    doChildActivity(aCatch.getActivity());
                }
                CatchAll aCatchAll = faultHandler.getCatchAll();
                if(aCatchAll != null) {
                	doChildActivity(aCatchAll.getActivity());
                }
            }
                
            CompensationHandler compHandler = ((Scope)activity).getCompensationHandler();
            if( compHandler != null) {
            	doChildActivity(compHandler.getActivity());
            }
            
            doChildActivity(((Scope)activity).getActivity());
            
        } else if ( activity instanceof Sequence ) {
        	@SuppressWarnings("unchecked")
			EList<Activity> children = ((Sequence)activity).getActivities();
            for (Activity child : children) {
                doChildActivity(child);
            }
        } else if ( activity instanceof Flow ) {
        	@SuppressWarnings("unchecked")
			EList<Activity> children = ((Flow)activity).getActivities();
            for (Activity child : children) {
                doChildActivity(child);
            }
        } else if ( activity instanceof If ) {
        	doChildActivity(((If)activity).getActivity());
        	@SuppressWarnings("unchecked")
			EList<ElseIf> elseIfs = ((If)activity).getElseIf();
            for (ElseIf elseIf : elseIfs) {
                doChildActivity(elseIf.getActivity());
            }
        	if (((If)activity).getElse() != null) {
        		doChildActivity(((If)activity).getElse().getActivity());
        	}
        } else if ( activity instanceof Pick ) {
        	@SuppressWarnings("unchecked")
			EList<OnAlarm> onAlarms = ((Pick)activity).getAlarm();
            for (OnAlarm onAlarm : onAlarms) {
                doChildActivity(onAlarm.getActivity());
            }
            
            @SuppressWarnings("unchecked")
			EList<OnMessage> onMessages = ((Pick)activity).getMessages();
            for (OnMessage onMessage : onMessages) {
                doChildActivity(onMessage.getActivity());
            }
            
            EList<?> elist = activity.getEExtensibilityElements();
            for (Object obj : elist) {
                if (obj instanceof OnReceiveEvent) {
                    doChildActivity(((OnReceiveEvent) obj).getActivity());
                }
            }
        } else if ( activity instanceof Invoke ) {
            FaultHandler faultHandler = ((Invoke)activity).getFaultHandler();
            if(faultHandler != null ) {
            	@SuppressWarnings("unchecked")
				EList<Catch> list = faultHandler.getCatch();
                for(Catch aCatch : list) {
                    doChildActivity(aCatch.getActivity());
                }
                CatchAll aCatchAll = faultHandler.getCatchAll();
                if(aCatchAll != null) {
                	doChildActivity(aCatchAll.getActivity());
                }
            }
                
            CompensationHandler compHandler = ((Invoke)activity).getCompensationHandler();
            if( compHandler != null) {
            	doChildActivity(compHandler.getActivity());
            }
            
        } else if ( activity instanceof While ) {
        	doChildActivity(((While)activity).getActivity());
        } else if ( activity instanceof RepeatUntil ) {
        	doChildActivity(((RepeatUntil)activity).getActivity());
        } else if ( activity instanceof ForEach ) {
        	doChildActivity(((ForEach)activity).getActivity());
        } else if (activity instanceof ReceiveEvent ) {
        	doReceiveEventExtensionActivity((ReceiveEvent) activity);
        } else if (activity instanceof ActivityExtension ) {
        	doActivityExtension((ActivityExtension) activity);
        } else if (activity instanceof ExtensionActivity ) {
        	// nothing to register
        }
        
    }
    
    
	/**
	 * Finds the extension keyed by the event-source element and asks it for items, passing the
	 * configured event source, true for the second flag and the activity's createInstance setting.
	 * Only XSDSchema and Definition items are kept; any other item type, and a null list, add
	 * nothing.
	 */
	private void doReceiveEventExtensionActivity(ReceiveEvent activity) {
		EObject config = activity.getEventSource();
		boolean createInstance = activity.isCreateInstance();
		Element element = activity.getElement();
		
		QName eventSourceName = findEventSourceName(element);
		// When there is no event-source element, or the registry entry is not a
		// SchemaRegistryExtension, the activity contributes nothing.
		if( eventSourceName != null) {
			ExtensionRegistry extRegistry = system.getExtensionRegistry();
			Object extension = extRegistry.getExtension(eventSourceName);
			
			if( extension instanceof SchemaRegistryExtension ) {
				List<Object> itemsToAdd = ((SchemaRegistryExtension) extension).getItemsToRegister(config, true, createInstance);
				if( itemsToAdd != null) {
					for(Object item : itemsToAdd) {
						if( item instanceof XSDSchema) {
							types.getSchemas().add( item );
						} else if( item instanceof Definition) {
							types.getDefinitions().add( item );
						}
					}
				}
			}
		}
		
	}
	


	/**
	 * Returns null when element is null or has no event-source descendant. The descendant is
	 * matched by its literal prefixed tag name, so it must use the extension prefix. Otherwise the
	 * key is the namespace and local name of the first element child of the first match in
	 * document order.
	 */
	private static QName findEventSourceName(Element element) {

		QName key = null;
		
		if( element != null) {
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList list = element.getElementsByTagName(""+BxBpelHelpers.EXTENSION_PREFIX+":"+ModelUtil.EVENT_SOURCE_ELEMENT);
			if( list != null && list.getLength() > 0) {
				// get the first Element
				Node n1 = list.item(0);
				Element eventSourceElement = getFirstElement( n1 );
				key = new QName(eventSourceElement.getNamespaceURI(), eventSourceElement.getLocalName());
			}
		}
		
		return key;
	}

	
	/**
	 * Skips text, comment and other non-element children, so surrounding whitespace does not hide
	 * the element; returns null when the node has no element child.
	 */
	private static Element getFirstElement( Node parent ) {
		
		Node n = parent.getFirstChild();
	    while (n != null) {
	        if (Node.ELEMENT_NODE == n.getNodeType()) 
	        {
	            break;
	        }
	        n = n.getNextSibling();
	    }
	    
	    if(n == null) {
	    	return null;
	    } else{
	    	return (Element) n;
	    }
		
	}

	
	/**
	 * Descends three levels from the activity's DOM element. It takes the first child in the
	 * extension namespace, then that child's "config" child in the same namespace, then the first
	 * qualifying element inside it. The namespace and local name of that element form the registry
	 * key. Only the first config object is passed to the extension, with both flags false.
	 */
	private void doActivityExtension(ActivityExtension activity) {
		
		EObject config = (EObject) activity.getConfig().get(0);
		Element element = null;
		String configNamespaceURI = BxBpelHelpers.EXTENSION_NAMESPACE_URI;
		
		// The first level matches on namespace alone, so the first extension-namespace child is
		// taken whatever its local name.
		NodeList nodeList = activity.getElement().getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
    			Node node   = nodeList.item(i);
    			String nodeUri  = node.getNamespaceURI();
    			if(configNamespaceURI.equals(nodeUri)) {
					element = (Element)node;
					break;
    			}
    	}
		
		// If the first level found nothing, element stays null and nothing is registered. If the
		// wrapper has no config child, element keeps pointing at the wrapper and the wrapper's own
		// children are scanned next.
		if( element != null) {
        	nodeList = element.getChildNodes();
        	for (int i = 0; i < nodeList.getLength(); i++) {
        			Node node   = nodeList.item(i);
        			String nodeUri  = node.getNamespaceURI();
        			String nodeName = node.getLocalName();
        			if(configNamespaceURI.equals(nodeUri) && "config".equals(nodeName)) {
    					element = (Element)node;
    					break;
        			}
        	}
    	} 
		
    	if( element != null) {
        	nodeList = element.getChildNodes();
        	ExtensionRegistry extRegistry = system.getExtensionRegistry();
        	for (int i = 0; i < nodeList.getLength(); i++) {
        			Node node   = nodeList.item(i);
        			
        			// BPEL elements, non-element nodes, nodes without a local name and
        			// n2bpel-namespace elements are skipped, so the key comes from the first
        			// remaining element.
        			if(BPELUtils.isBPELElement(node)) {
        				continue;
        			}
        			
        			if(!(node instanceof Element)) {
        				continue;
        			}
        			
        			String nodeUri  = node.getNamespaceURI();
        			String nodeName = node.getLocalName();
        			if( nodeName == null) {
        				continue;
        			}
        			
        			if(BxPvmGenerator.n2bpelNamespace.equals(nodeUri)) {
        				continue;
        			}
        			
        			QName key = new QName(nodeUri, nodeName);
    				Object extension = extRegistry.getExtension(key);
    				
    				if( extension instanceof SchemaRegistryExtension) {
    					List<Object> itemsToAdd = ((SchemaRegistryExtension)extension).getItemsToRegister(config, false, false);
    					if( itemsToAdd != null) {
    						for(Object item : itemsToAdd) {
    							if( item instanceof XSDSchema) {
    								types.getSchemas().add( item );
    							} else if( item instanceof Definition) {
    								types.getDefinitions().add( item );
    							}
    						}
    					}
    				}
        			
        			// Stops after the first qualifying element whether or not an extension was
        			// found, so later sibling elements are never looked up.
        			break;
        	}
    	} 
	}
    

}
