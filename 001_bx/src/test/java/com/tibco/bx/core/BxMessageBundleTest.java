/*
 * Checks that engine messages fill their arguments into the bundle text, both through an
 * exception's message and through the logger's entry map. It also checks that every BundleMessage
 * field of BxMessageBundle has a key of its own name in the bundle, with a pattern MessageFormat
 * can parse.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.core.faults.DuplicateKeyException;
import com.tibco.neo.localized.BundleMessage;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.junit.Test;

/** The engine's messages read their text from com/tibco/bx/core/Resources.properties, with the callers' arguments filled in. */
public class BxMessageBundleTest {

	@Test
	public void thrownAndLoggedMessagesShowTheirArguments() {
		// The first constructor argument is null; the other two fill the key and the owner into
		// the text in that order.
		assertEquals("Duplicate key order-7, owned by bx://process/42",
				new DuplicateKeyException(null, "order-7", "bx://process/42").getMessage());

		HashMap<String, Object> entry = new HashMap<String, Object>();
		// The logger writes the formatted text and the message's field name into the entry map it
		// is given, under MESSAGE and MESSAGE_ID.
		new BxLoggerImpl(getClass()).error(BxMessageBundle.CREATE_MODULE_FAILED, new Object[] { "orders", "1.0.0", "shop 2.1" }, entry, null);
		assertEquals("Create of module orders version 1.0.0, application shop 2.1 failed", entry.get(BxLogger.MESSAGE));
		assertEquals("CREATE_MODULE_FAILED", entry.get(BxLogger.MESSAGE_ID));
	}

	@Test
	public void everyMessageHasAWellFormedText() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle(BxMessageBundle.BUNDLE_NAME);
		int count = 0;
		// Only fields of type BundleMessage are checked, and each field's name is its bundle key.
		for (Field f : BxMessageBundle.class.getDeclaredFields()) {
			if (f.getType() != BundleMessage.class) {
				continue;
			}
			assertTrue(f.getName() + " has no text", bundle.containsKey(f.getName()));
			new MessageFormat(bundle.getString(f.getName())); // throws on a malformed pattern
			count++;
		}
		// Keeps the test from passing when no field matches at all.
		assertTrue(count > 0);
	}
}
