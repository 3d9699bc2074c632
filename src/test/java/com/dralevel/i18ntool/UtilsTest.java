/*
 * Pins down the name checks applied to identifiers and package names, and how message text is
 * shortened for doc comments.
 */
package com.dralevel.i18ntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest
{
	@Test
	public void namesMustBeJavaIdentifiers()
	{
		assertTrue(Utils.isValidJavaIdentifier("hello_1"));
		assertFalse(Utils.isValidJavaIdentifier("1hello"));
		assertFalse(Utils.isValidJavaIdentifier("class"));
		assertTrue(Utils.isValidPackageName("com.example.app"));
		assertFalse(Utils.isValidPackageName("com.int.app"));
		assertFalse(Utils.isValidPackageName("com..example"));
		assertFalse(Utils.isValidPackageName(".com"));
		assertFalse(Utils.isValidPackageName("com.example."));
	}

	@Test
	public void shortTextIsSafeInsideJavadoc()
	{
		assertEquals("a &#42;&#47; b", Utils.getShortText("a */ b"));
		assertEquals("__!", Utils.getShortText("日本!"));
		// Thirty-one characters are cut to the first thirty plus an ellipsis; exactly thirty are
		// left unchanged.
		assertEquals("012345678901234567890123456789...",
				Utils.getShortText("0123456789012345678901234567890"));
		assertEquals("012345678901234567890123456789",
				Utils.getShortText("012345678901234567890123456789"));
	}
}
