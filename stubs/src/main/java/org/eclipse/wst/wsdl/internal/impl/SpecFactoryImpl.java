// Stand-in for the generated factories of the Eclipse WST WSDL and BPEL models: creates the "...Impl" class named after an EClass.
package org.eclipse.wst.wsdl.internal.impl;

import java.lang.reflect.Constructor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class SpecFactoryImpl extends EFactoryImpl {
	private final String[] implPackages;

	/** A factory looking for NameImpl classes in the given Java packages, in order. */
	public SpecFactoryImpl(String... implPackages) {
		this.implPackages = implPackages;
	}

	@Override
	public EObject create(EClass eClass) {
		for (String p : implPackages) {
			try {
				Constructor<?> c = Class.forName(p + "." + eClass.getName() + "Impl").getDeclaredConstructor();
				c.setAccessible(true);
				return (EObject) c.newInstance();
			} catch (ClassNotFoundException e) {
				// try the next package
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' can't be created", e);
			}
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}
}
