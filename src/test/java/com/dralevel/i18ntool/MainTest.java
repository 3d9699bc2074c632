/*
 * Runs the tool end to end on a temporary tree of lang message files and checks what it writes: a
 * name-to-number table under res/idmap, cleaned copies of each language file under res/lang, and
 * two Java sources. The sources are compiled with the system compiler and loaded in isolation, so
 * the id constants and the get accessor are exercised for real under two default locales. A second
 * test checks that bad input ends the tool with status 1 before output appears.
 */
package com.dralevel.i18ntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesIdClassTablesAndWorkingAccessor() throws Exception
	{
		File in = tmp.newFolder("in");
		File out = new File(tmp.getRoot(), "out");
		// One file covers the rules: a comment line, a trailing comment, a value holding '=', a
		// repeated key whose first value wins, and a key that is not a Java identifier and is
		// dropped.
		writeMessages(in, "messages.txt",
				"# comment\nhello=Hello\nbye=Bye # trailing\neq=a=b\nhello=Again\n1bad=x\n");
		// The Japanese file keeps only keys found in the base file, so unknown is expected to
		// vanish.
		writeMessages(in, "messages-ja.txt", "hello=こんにちは\nunknown=zzz\n");

		Main.main(new String[] { in.getPath(), out.getPath(), "com.example.app", "Text", "Ids" });

		File pkg = new File(out, "com/example/app");
		Map<String, String> idmap = TableLoader.load(new File(pkg, "res/idmap"), UTF8);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("hello", "Hello");
		expected.put("bye", "Bye");
		expected.put("eq", "a=b");
		assertEquals(expected, TableLoader.load(new File(pkg, "res/lang/messages.txt"), UTF8));
		// Each surviving key gets a number, later compared with the compiled constant of the same
		// name.
		assertEquals(expected.keySet(), idmap.keySet());
		assertEquals(Collections.singletonMap("hello", "こんにちは"),
				TableLoader.load(new File(pkg, "res/lang/messages-ja.txt"), UTF8));

		File idsFile = new File(pkg, "Ids.java");
		File textFile = new File(pkg, "Text.java");
		// Zero means both generated sources compiled without errors.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-encoding", "UTF-8", "-d", out.getPath(), idsFile.getPath(), textFile.getPath()));

		Locale saved = Locale.getDefault();
		try {
			// A null parent keeps class lookup to the output folder, and the finally block
			// restores the default locale for later tests.
			URLClassLoader loader = new URLClassLoader(new URL[] { out.toURI().toURL() }, null);
			Class<?> ids = loader.loadClass("com.example.app.Ids");
			for(String name: idmap.keySet()) {
				assertEquals(Integer.parseInt(idmap.get(name)), ids.getField(name).getInt(null));
			}
			int hello = ids.getField("hello").getInt(null);
			int eq = ids.getField("eq").getInt(null);

			Locale.setDefault(Locale.ENGLISH);
			Method get = loader.loadClass("com.example.app.Text").getMethod("get", int.class);
			assertEquals("Hello", get.invoke(null, hello));
			assertEquals("a=b", get.invoke(null, eq));

			Locale.setDefault(Locale.JAPANESE);
			// A new loader loads Text again, so the Japanese lookup does not reuse the class
			// loaded under English; eq has no Japanese entry and is expected to fall back to the
			// base text.
			loader = new URLClassLoader(new URL[] { out.toURI().toURL() }, null);
			get = loader.loadClass("com.example.app.Text").getMethod("get", int.class);
			assertEquals("こんにちは", get.invoke(null, hello));
			assertEquals("a=b", get.invoke(null, eq));
		}
		finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void errorsExitOneBeforeWritingFiles() throws Exception
	{
		File in = tmp.newFolder("in");
		File out = new File(tmp.getRoot(), "out");

		writeMessages(in, "messages.txt", "hello=Hello\n");
		// A reserved word as class name must fail before the out directory is created.
		assertEquals(1, runMain(in.getPath(), out.getPath(), "com.example.app", "class"));
		assertFalse(out.exists());

		assertTrue(new File(in, "lang/messages.txt").delete());
		// With the base messages file gone, the three-argument form must also fail and leave no
		// MsgID source behind.
		assertEquals(1, runMain(in.getPath(), out.getPath(), "com.example.app"));
		assertFalse(new File(out, "com/example/app/MsgID.java").exists());
	}

	/**
	 * Runs Main in a child JVM on the current class path with the console inherited, and returns
	 * the child's exit status.
	 */
	private static int runMain(String ...args) throws Exception
	{
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = Main.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	/**
	 * Writes the text as UTF-8 into in/lang, creating that folder on first use.
	 */
	private static void writeMessages(File in, String name, String text) throws Exception
	{
		File lang = new File(in, "lang");
		lang.mkdirs();
		Files.write(new File(lang, name).toPath(), text.getBytes(UTF8));
	}
}
