/*
 * Checks the line rules TableLoader.load applies when reading a key=value file, and how load and
 * save report failure: load returns null for a missing or unreadable path, and save returns false
 * when writing fails.
 */
package com.dralevel.i18ntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableLoaderTest
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadAppliesTheLineRules() throws Exception
	{
		File file = tmp.newFile("messages.txt");
		// Expected: key and value are trimmed, a trailing # comment is cut, text after the first
		// '=' stays in the value, lines without '=' or with a space in the key are skipped, and
		// the first a wins over a=second.
		Files.write(file.toPath(), ("# only a comment\n"
				+ " a = x=y # comment\n"
				+ "no equals sign\n"
				+ "a=second\n"
				+ "my name=z\n"
				+ "b=日本\n").getBytes(UTF8));

		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "x=y");
		expected.put("b", "日本");
		assertEquals(expected, TableLoader.load(file, UTF8));
		assertNull(TableLoader.load(new File(tmp.getRoot(), "missing.txt"), UTF8));
	}

	@Test
	public void failuresAreReported() throws Exception
	{
		PrintStream saved = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(err, true, "UTF-8"));
			// Verbose level 1 is set before the failing load, whose message on the captured stream
			// must name the path.
			Log.setVerboseLevel(1);
			// A directory with a message file's name exists but cannot be read as one.
			File dir = tmp.newFolder("messages-ja.txt");
			assertNull(TableLoader.load(dir, UTF8));
			assertTrue(err.toString("UTF-8").contains(dir.getPath()));
		}
		finally {
			System.setErr(saved);
		}

		// Writes to /dev/full fail, so save must return false; where the device is absent the
		// check is skipped.
		File full = new File("/dev/full");
		Assume.assumeTrue(full.exists());
		assertFalse(TableLoader.save(full, UTF8, Collections.singletonMap("a", "x")));
	}
}
