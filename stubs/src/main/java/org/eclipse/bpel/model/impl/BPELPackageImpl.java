// Stand-in for the Eclipse BPEL model's package implementation: the BPEL 2.0 classes and features the engine reads.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.eclipse.wst.wsdl.internal.impl.SpecPackageImpl;
import org.eclipse.xsd.XSDPackage;

public class BPELPackageImpl extends SpecPackageImpl implements BPELPackage {
	private static BPELPackageImpl instance;

	private BPELPackageImpl() {
		super("bpel", eNS_URI, "bpel");
	}

	public static synchronized BPELPackage init() {
		if (instance == null) {
			instance = new BPELPackageImpl();
			instance.build(new EPackage[] { WSDLPackage.eINSTANCE, XSDPackage.eINSTANCE },
					"~ExtensibleElement:wsdl.ExtensibleElement documentation:Documentation+",
					"Documentation:ExtensibleElement value:S lang:S source:S",
					"~Activity:ExtensibleElement name:S suppressJoinFailure:B targets:Targets+ sources:Sources+",
					"Process:ExtensibleElement name:S targetNamespace:S queryLanguage:S expressionLanguage:S suppressJoinFailure:B exitOnStandardFault:B extensions:Extensions+ imports:Import+* partnerLinks:PartnerLinks+ messageExchanges:MessageExchanges+ variables:Variables+ correlationSets:CorrelationSets+ faultHandlers:FaultHandler+ eventHandlers:EventHandler+ activity:Activity+",
					"Extensions:ExtensibleElement children:Extension+*",
					"Extension:ExtensibleElement namespace:S mustUnderstand:B",
					"Import:ExtensibleElement namespace:S location:S importType:S",
					"PartnerLinks:ExtensibleElement children:PartnerLink+*",
					"PartnerLink:ExtensibleElement name:S partnerLinkType:Q myRole:S partnerRole:S initializePartnerRole:B",
					"MessageExchanges:ExtensibleElement children:MessageExchange+*",
					"MessageExchange:ExtensibleElement name:S",
					"Variables:ExtensibleElement children:Variable+*",
					"Variable:ExtensibleElement name:S messageType:J type:xsd.XSDTypeDefinition XSDElement:xsd.XSDElementDeclaration from:From+",
					"CorrelationSets:ExtensibleElement children:CorrelationSet+*",
					"CorrelationSet:ExtensibleElement name:S properties:Property*",
					"Correlations:ExtensibleElement children:Correlation+*",
					"Correlation:ExtensibleElement set:CorrelationSet initiate:S pattern:J",
					"FaultHandler:ExtensibleElement catch:Catch+* catchAll:CatchAll+",
					"Catch:ExtensibleElement faultName:Q faultVariable:Variable+ faultMessageType:J faultElement:xsd.XSDElementDeclaration activity:Activity+",
					"CatchAll:ExtensibleElement activity:Activity+",
					"CompensationHandler:ExtensibleElement activity:Activity+",
					"TerminationHandler:ExtensibleElement activity:Activity+",
					"EventHandler:ExtensibleElement events:OnEvent+* alarm:OnAlarm+*",
					"OnEvent:ExtensibleElement partnerLink:PartnerLink portType:J operation:J messageType:J XSDElement:xsd.XSDElementDeclaration variable:Variable+ correlations:Correlations+ fromParts:FromParts+ messageExchange:MessageExchange activity:Activity+",
					"OnAlarm:ExtensibleElement for:Expression+ until:Expression+ repeatEvery:Expression+ activity:Activity+",
					"OnMessage:ExtensibleElement partnerLink:PartnerLink portType:J operation:J variable:Variable correlations:Correlations+ fromParts:FromParts+ messageExchange:MessageExchange activity:Activity+",
					"Expression:ExtensibleElement body:J expressionLanguage:S",
					"Condition:Expression",
					"Query:ExtensibleElement value:S queryLanguage:S",
					"From:ExtensibleElement variable:Variable part:J partnerLink:PartnerLink endpointReference:S property:Property query:Query+ expression:Expression+ literal:S opaque:B",
					"To:ExtensibleElement variable:Variable part:J partnerLink:PartnerLink property:Property query:Query+ expression:Expression+",
					"Copy:ExtensibleElement from:From+ to:To+ keepSrcElementName:B ignoreMissingFromData:B",
					"Assign:Activity copy:Copy+* validate:B",
					"Validate:Activity variables:Variable*",
					"Empty:Activity",
					"Exit:Activity",
					"Rethrow:Activity",
					"Throw:Activity faultName:Q faultVariable:Variable",
					"Wait:Activity for:Expression+ until:Expression+",
					"While:Activity condition:Condition+ activity:Activity+",
					"RepeatUntil:Activity condition:Condition+ activity:Activity+",
					"If:Activity condition:Condition+ activity:Activity+ elseIf:ElseIf+* else:Else+",
					"ElseIf:ExtensibleElement condition:Condition+ activity:Activity+",
					"Else:ExtensibleElement activity:Activity+",
					"Sequence:Activity activities:Activity+*",
					"Flow:Activity links:Links+ activities:Activity+*",
					"Links:ExtensibleElement children:Link+*",
					"Link:ExtensibleElement name:S sources:Source* targets:Target*",
					"Sources:ExtensibleElement children:Source+*",
					"Source:ExtensibleElement link:Link activity:Activity transitionCondition:Condition+",
					"Targets:ExtensibleElement joinCondition:Condition+ children:Target+*",
					"Target:ExtensibleElement link:Link activity:Activity",
					"Pick:Activity createInstance:B messages:OnMessage+* alarm:OnAlarm+*",
					"Scope:Activity isolated:B exitOnStandardFault:B partnerLinks:PartnerLinks+ messageExchanges:MessageExchanges+ variables:Variables+ correlationSets:CorrelationSets+ faultHandlers:FaultHandler+ compensationHandler:CompensationHandler+ terminationHandler:TerminationHandler+ eventHandlers:EventHandler+ activity:Activity+",
					"ForEach:Activity counterName:Variable+ parallel:B startCounterValue:Expression+ finalCounterValue:Expression+ completionCondition:CompletionCondition+ activity:Activity+",
					"CompletionCondition:ExtensibleElement branches:Branches+",
					"Branches:Expression countCompletedBranchesOnly:B",
					"Compensate:Activity",
					"CompensateScope:Activity target:Activity",
					"~PartnerActivity:Activity partnerLink:PartnerLink portType:J operation:J correlations:Correlations+",
					"Receive:PartnerActivity createInstance:B variable:Variable fromParts:FromParts+ messageExchange:MessageExchange",
					"Reply:PartnerActivity variable:Variable faultName:Q toParts:ToParts+ messageExchange:MessageExchange",
					"Invoke:PartnerActivity inputVariable:Variable outputVariable:Variable faultHandler:FaultHandler+ compensationHandler:CompensationHandler+ toParts:ToParts+ fromParts:FromParts+",
					"FromParts:ExtensibleElement children:FromPart+*",
					"FromPart:ExtensibleElement part:J toVariable:Variable",
					"ToParts:ExtensibleElement children:ToPart+*",
					"ToPart:ExtensibleElement part:J fromVariable:Variable",
					"ExtensionActivity:Activity",
					"UnknownExtensibilityAttribute:wsdl.UnknownExtensibilityElement",
					"Property:ExtensibleElement name:S qName:Q ID:S");
			instance.setEFactoryInstance(new BPELFactoryImpl());
			instance.freeze();
		}
		return instance;
	}

	public EClass getExtensibleElement() {
		return getEClass("ExtensibleElement");
	}

	public EClass getExtensionActivity() {
		return getEClass("ExtensionActivity");
	}
}
