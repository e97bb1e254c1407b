// Stand-in for the generated package classes of the Eclipse WST WSDL and BPEL models: builds an EPackage from a compact class list.
package org.eclipse.wst.wsdl.internal.impl;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.w3c.dom.Element;

/**
 * Each entry of a spec is "[~]Name[:Super,Super] feature:Type ...": '~' marks an abstract class;
 * a type is S (String), B (Boolean, default false, unsettable), Z (boolean), Q (QName), D (DOM element, transient),
 * J (any Java object) or a class name (of this package, or "Package.Class" of a known package);
 * a trailing '+' makes a reference a containment, a trailing '*' makes a feature many-valued.
 * Classes get their ids in the order given, features in the order given after those inherited.
 */
public abstract class SpecPackageImpl extends EPackageImpl {
	protected static final EcoreFactory F = EcoreFactory.eINSTANCE;

	private EDataType qnameType, elementType;

	protected SpecPackageImpl(String name, String nsURI, String prefix) {
		setName(name);
		setNsURI(nsURI);
		setNsPrefix(prefix);
		EPackage.Registry.INSTANCE.put(nsURI, this);
	}

	protected void build(EPackage[] others, String... spec) {
		for (String entry : spec) {
			String head = entry.split(" ")[0];
			EClass c = F.createEClass();
			c.setAbstract(head.startsWith("~"));
			c.setName(head.replace("~", "").split(":")[0]);
			getEClassifiers().add(c);
		}
		for (String entry : spec) {
			String[] parts = entry.split(" ");
			String[] head = parts[0].replace("~", "").split(":");
			EClass c = (EClass) getEClassifier(head[0]);
			if (head.length > 1) {
				for (String s : head[1].split(",")) {
					c.getESuperTypes().add((EClass) classifier(others, s));
				}
			}
			for (int i = 1; i < parts.length; i++) {
				String[] f = parts[i].split(":");
				String t = f[1].replace("+", "").replace("*", "");
				EStructuralFeature feature;
				if (t.length() == 1) {
					EAttribute a = F.createEAttribute();
					a.setEType(dataType(t.charAt(0)));
					if (t.equals("B")) {
						a.setDefaultValueLiteral("false");
						a.setUnsettable(true);
					}
					a.setTransient(t.equals("D"));
					feature = a;
				} else {
					EReference r = F.createEReference();
					r.setEType(classifier(others, t));
					r.setContainment(f[1].contains("+"));
					feature = r;
				}
				feature.setName(f[0]);
				feature.setUpperBound(f[1].endsWith("*") ? -1 : 1);
				c.getEStructuralFeatures().add(feature);
			}
		}
	}

	private EClassifier classifier(EPackage[] others, String name) {
		int dot = name.indexOf('.');
		if (dot < 0) return getEClassifier(name);
		for (EPackage p : others) {
			if (p.getName().equals(name.substring(0, dot))) return p.getEClassifier(name.substring(dot + 1));
		}
		throw new IllegalArgumentException(name);
	}

	private EDataType dataType(char code) {
		switch (code) {
			case 'S': return EcorePackage.Literals.ESTRING;
			case 'B': return EcorePackage.Literals.EBOOLEAN_OBJECT;
			case 'Z': return EcorePackage.Literals.EBOOLEAN;
			case 'Q': return qnameType = newType(qnameType, "QName", QName.class);
			case 'D': return elementType = newType(elementType, "DOMElement", Element.class);
			default: return EcorePackage.Literals.EJAVA_OBJECT;
		}
	}

	private EDataType newType(EDataType type, String name, Class<?> instanceClass) {
		if (type == null) {
			type = F.createEDataType();
			type.setName(name);
			type.setInstanceClass(instanceClass);
			type.setSerializable(false);
			getEClassifiers().add(type);
		}
		return type;
	}

	public EClass getEClass(String name) {
		return (EClass) getEClassifier(name);
	}
}
