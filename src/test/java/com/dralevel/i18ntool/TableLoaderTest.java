package com.dralevel.i18ntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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
}
