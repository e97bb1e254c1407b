/*
 * Builds an extension configuration with a string, a boolean, a date and a byte-array attribute
 * definition. It saves the configuration through the extension-activity resource factory into
 * files in a temporary folder, reloads it in a new resource set and checks every value. Each
 * definition is written to a resource of its own before the configuration is saved. This way the
 * configuration's file can refer to those files, and the reloaded configuration reads the
 * definitions back through those references.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.bpelExtension.extensionActivity.util.ExtensionActivityResourceFactoryImpl;

import java.util.Date;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtensionActivityRoundTripTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so files from one run
     * never meet another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each call yields a new resource set with the factory mapped to the "extensionActivity" file
     * extension. The load therefore uses a set that holds none of the objects created for saving,
     * and has to read everything from the files.
     */
    private ResourceSet resourceSet() {
        ResourceSet rs = new ResourceSetImpl();
        rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("extensionActivity", new ExtensionActivityResourceFactoryImpl());
        return rs;
    }

    private URI uri(String name) {
        // For example, uri("attr0") gives <tmp>/attr0.extensionActivity, whose extension matches
        // the factory registration.
        return URI.createFileURI(dir.getRoot().getAbsolutePath() + "/" + name + ".extensionActivity");
    }

    /** attributes is a non-containment reference: each definition is saved in a resource of its own. */
    @Test
    public void configurationAndItsAttributeDefinitionsSurviveSaveAndLoad() throws Exception {
        ExtensionActivityFactory f = ExtensionActivityFactory.eINSTANCE;
        BxExtensionConfiguration config = f.createBxExtensionConfiguration();
        config.setNamespaceURI("urn:ext");
        config.setLocalName("Notify");
        StringAttributeDefinition text = f.createStringAttributeDefinition();
        text.setName("subject");
        text.setInitialValue("hello");
        BooleanAttributeDefinition flag = f.createBooleanAttributeDefinition();
        flag.setInitialValue(true);
        DateAttributeDefinition due = f.createDateAttributeDefinition();
        due.setInitialValue(new Date(1700000000000L));
        ByteArrayAttributeDefinition blob = f.createByteArrayAttributeDefinition();
        blob.setInitialValue(new byte[] {1, 2, 3});

        ResourceSet out = resourceSet();
        AttributeDefinition[] attrs = {text, flag, due, blob};
        // The index fixes the list order (attr0 text, attr1 flag, attr2 due, attr3 blob), and the
        // assertions below read the reloaded attributes by these positions. Each definition is
        // saved at once into its own resource, since the configuration only refers to them.
        for (int i = 0; i < attrs.length; i++) {
            Resource r = out.createResource(uri("attr" + i));
            r.getContents().add(attrs[i]);
            config.getAttributes().add(attrs[i]);
            r.save(null);
        }
        // The configuration is saved last, once every definition it refers to already sits in a
        // resource with a file URI.
        Resource configResource = out.createResource(uri("notify"));
        configResource.getContents().add(config);
        configResource.save(null);

        // Only the configuration's file is requested; it has a single root, the configuration.
        BxExtensionConfiguration c = (BxExtensionConfiguration) resourceSet().getResource(uri("notify"), true).getContents().get(0);
        assertEquals("urn:ext", c.getNamespaceURI());
        assertEquals("Notify", c.getLocalName());
        assertEquals(4, c.getAttributes().size());
        assertEquals("subject", c.getAttributes().get(0).getName());
        assertEquals("hello", ((StringAttributeDefinition) c.getAttributes().get(0)).getInitialValue());
        assertTrue(((BooleanAttributeDefinition) c.getAttributes().get(1)).isInitialValue());
        // Date equality compares the millisecond value, so this checks the time survived exactly.
        assertEquals(new Date(1700000000000L), ((DateAttributeDefinition) c.getAttributes().get(2)).getInitialValue());
        // Array equals is identity, so the contents are compared element by element instead.
        assertArrayEquals(new byte[] {1, 2, 3}, ((ByteArrayAttributeDefinition) c.getAttributes().get(3)).getInitialValue());
    }
}
