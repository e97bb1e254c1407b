/*
 * Checks static helpers in BxAttrHelper against types and attributes from a live engine context
 * and against a SAML subject. The first test fetches types from the JAVA type system by package
 * and name. It then checks the CDS and GOREF kind tests, filtering attribute definitions by tag
 * bits, the property test, ISO 8601 date formatting and attribute name building. The second test
 * builds an OpenSAML assertion with login name and GUID attributes, puts it into a Subject's
 * public credentials and reads both values back.
 */
package com.tibco.bx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmAttributeFactory;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.security.auth.Subject;

import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.schema.XSString;

/** Kinds of data types, attribute filters, dates and the originator of a request as the engine reads them. */
public class BxAttrHelperTest {

	@Test
	public void typesFiltersAndDates() {
		PmContext context = BxSystemManager.createSystem(BpelToPvmTest.engineContext("attrs")).getContext();
		// The type system registered under JAVA holds every type looked up below.
		PmDataSystem java = (PmDataSystem) context.getSession().getDataSystemCatalog().getTypeSystem("JAVA");
		DataType cds = (DataType) java.getType(new TypeNameImpl<String>("org.eclipse.emf.ecore", "CDS"));
		DataType cdsArray = (DataType) java.getType(new TypeNameImpl<String>("org.eclipse.emf.ecore", "CDS_ARRAY"));
		DataType emf = (DataType) java.getType(new TypeNameImpl<String>("org.eclipse.emf.ecore", "EMF"));
		DataType goref = (DataType) java.getType(new TypeNameImpl<String>("com.tibco.bx", "GOREF"));
		DataType gorefArray = (DataType) java.getType(new TypeNameImpl<String>("com.tibco.bx", "GOREF_ARRAY"));
		DataType ext = (DataType) java.getType(new TypeNameImpl<String>("com.tibco.bx", "EXT"));
		// Both the single and the array form count as CDS while EMF does not; the same split holds
		// for GOREF against EXT.
		assertTrue(BxAttrHelper.isCDSType(cds) && BxAttrHelper.isCDSType(cdsArray) && !BxAttrHelper.isCDSType(emf));
		assertTrue(BxAttrHelper.isGOREFType(goref) && BxAttrHelper.isGOREFType(gorefArray) && !BxAttrHelper.isGOREFType(ext));

		// The last argument is the tag bits: a and c carry 2, b carries 8, and d below is made
		// without tags.
		PmAttribute a = PmAttributeFactory.newCompoundAttrDef("a", ext, null, 1, null, (short) 2);
		PmAttribute b = PmAttributeFactory.newCompoundAttrDef("b", ext, null, 2, null, (short) 8);
		PmAttribute c = PmAttributeFactory.newCompoundAttrDef("c", ext, null, 3, null, (short) 2);
		PmAttribute d = PmAttributeFactory.newAttributeDef("d", ext, 4); // no traits
		// Filtering on tag 2 keeps a and c and drops b and the untagged d; the result lists c
		// before a, so it does not follow input order.
		assertEquals(Arrays.asList(c, a), new BxAttrHelper.PmFilterAttrsByTags((short) 2).filter(Arrays.asList(a, b, c, d)));
		// An attribute tagged 1 is treated as a property; d, which has no tags, is not.
		assertTrue(BxAttrHelper.isPropertyType(PmAttributeFactory.newCompoundAttrDef("p", ext, null, 5, null, (short) 1)));
		assertFalse(BxAttrHelper.isPropertyType(d));

		// A fixed epoch millisecond value, so the round trip can be compared exactly.
		Date date = new Date(1234567890123L);
		String iso = BxAttrHelper.getDateAsISO8601String(date); // e.g. 2009-02-13T23:31:30.123+00:00
		// Parsing the ISO string back gives the same millisecond, so both the milliseconds and the
		// offset are in the text.
		assertEquals(date.getTime(), OffsetDateTime.parse(iso).toInstant().toEpochMilli());
		// The prefix and index are joined directly and the other parts follow after dots.
		assertEquals("reply3.op.mex", BxAttrHelper.constructAttributeName("reply", 3, "op", "mex"));
	}

	@Test
	public void originatorFromTheSamlAssertionOfTheSubject() throws Exception {
		// OpenSAML must be bootstrapped before its builder factory hands out builders.
		DefaultBootstrap.bootstrap();
		XMLObjectBuilderFactory builders = Configuration.getBuilderFactory();
		AttributeStatement statement = (AttributeStatement) builders.getBuilder(AttributeStatement.DEFAULT_ELEMENT_NAME)
				.buildObject(AttributeStatement.DEFAULT_ELEMENT_NAME);
		// Each attribute carries one of the helper's constants as its friendly name and holds one
		// string value.
		for (String[] nameValue : new String[][] { { BxAttrHelper.LOGIN_NAME, "tina" }, { BxAttrHelper.GUID, "g-17" } }) {
			Attribute attribute = (Attribute) builders.getBuilder(Attribute.DEFAULT_ELEMENT_NAME).buildObject(Attribute.DEFAULT_ELEMENT_NAME);
			attribute.setFriendlyName(nameValue[0]);
			// The XSString value is built with the attribute value element name and the string
			// schema type.
			XSString value = (XSString) builders.getBuilder(XSString.TYPE_NAME)
					.buildObject(Attribute.DEFAULT_ELEMENT_NAME, XSString.TYPE_NAME);
			value.setValue(nameValue[1]);
			attribute.getAttributeValues().add(value);
			statement.getAttributes().add(attribute);
		}
		Assertion assertion = (Assertion) builders.getBuilder(Assertion.DEFAULT_ELEMENT_NAME).buildObject(Assertion.DEFAULT_ELEMENT_NAME);
		assertion.getAttributeStatements().add(statement);
		Subject subject = new Subject();
		// A subject without an assertion yields null.
		assertNull(BxAttrHelper.getGuid(subject));
		subject.getPublicCredentials().add(assertion);
		assertEquals("g-17", BxAttrHelper.getGuid(subject));
		assertEquals("tina", BxAttrHelper.getUsername(subject));
		// A null subject also yields null rather than an exception.
		assertNull(BxAttrHelper.getGuid(null));
	}
}
