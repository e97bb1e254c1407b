// Stand-in for the Eclipse WST WSDL model's WSDLElementImpl: root of the WSDL and BPEL model objects, features kept reflectively.
package org.eclipse.wst.wsdl.internal.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.wst.wsdl.WSDLElement;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.w3c.dom.Element;

/**
 * The features of this class and of its stand-in subclasses are kept in an array, through the
 * features' setting delegates; generated subclasses keep their own features in fields and hand
 * the inherited ones up here.
 */
public class WSDLElementImpl extends EObjectImpl implements WSDLElement {
	private static final Map<Class<?>, EClass> STATIC_CLASSES = new ConcurrentHashMap<Class<?>, EClass>();

	/** True while the DOM element is being created for the model object. */
	protected boolean isReconciling = false;

	protected WSDLElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return staticClass(WSDLPackage.eINSTANCE);
	}

	/** The class of the given package named like the first "...Impl" class of this object. */
	protected EClass staticClass(EPackage ePackage) {
		EClass result = STATIC_CLASSES.get(getClass());
		if (result == null) {
			Class<?> c = getClass();
			while (!c.getSimpleName().endsWith("Impl")) {
				c = c.getSuperclass();
			}
			String name = c.getSimpleName();
			result = (EClass) ePackage.getEClassifier(name.substring(0, name.length() - 4));
			STATIC_CLASSES.put(getClass(), result);
		}
		return result;
	}

	private Object[] values;

	private final EStructuralFeature.Internal.DynamicValueHolder holder = new EStructuralFeature.Internal.DynamicValueHolder() {
		public Object dynamicGet(int featureID) {
			return values == null ? null : values[featureID];
		}

		public void dynamicSet(int featureID, Object value) {
			if (values == null) {
				values = new Object[eClass().getFeatureCount()];
			}
			values[featureID] = value;
		}

		public void dynamicUnset(int featureID) {
			if (values != null) {
				values[featureID] = null;
			}
		}
	};

	private EStructuralFeature.Internal.SettingDelegate delegate(int featureID) {
		return ((EStructuralFeature.Internal) eClass().getEStructuralFeature(featureID)).getSettingDelegate();
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		return delegate(featureID).dynamicGet(this, holder, featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		delegate(featureID).dynamicSet(this, holder, featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		delegate(featureID).dynamicUnset(this, holder, featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		return delegate(featureID).dynamicIsSet(this, holder, featureID);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		return delegate(featureID).dynamicInverseRemove(this, holder, featureID, otherEnd, msgs);
	}

	/** The value of the named feature. */
	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	/** The list value of the named many-valued feature. */
	@SuppressWarnings("unchecked")
	protected <T> EList<T> list(String feature) {
		return (EList<T>) get(feature);
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	public Element getElement() {
		return (Element) get("element");
	}

	public void setElement(Element value) {
		set("element", value);
	}

	/**
	 * This stand-in keeps no DOM in step with the model: models are written out as XML by the BPEL writer
	 * and the extension serializers.
	 */
	protected Element createElement() {
		throw new UnsupportedOperationException("DOM reconciliation is not supported: write the model with the BPEL writer");
	}

	/** Nothing to push into a DOM element: see {@link #createElement()}. */
	protected void changeAttribute(EAttribute eAttribute) {
	}

	/** Nothing to push into a DOM element: see {@link #createElement()}. */
	protected void changeReference(EReference eReference) {
	}

	/** Makes sure this object and its contained WSDL elements have their DOM elements. */
	public void updateElement() {
		if (getElement() == null) {
			isReconciling = true;
			createElement();
			isReconciling = false;
		}
		changeAttribute(null);
		changeReference(null);
		for (EObject child : eContents()) {
			if (child instanceof WSDLElementImpl) {
				((WSDLElementImpl) child).updateElement();
			}
		}
	}
}
