/*
 * Runs GetConditions and GraphFixer on graphs written with GraphUtils.write and checks the files
 * they produce; the last test swaps in a SecurityManager that turns System.exit into a
 * SecurityException naming the status.
 */
package com.lanroto.graphviz;

import static org.junit.Assert.*;

import com.lanroto.graphviz.cli.GraphFixer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

public class ProgramsTest
{
	@Test
	public void getConditionsWritesConditionLabels() throws IOException
	{
		File dot = File.createTempFile("cfg", ".dot");
		try
		{
			GraphUtils.write("digraph { c1 [cfg_type=Condition, label=\"x > 0\"]; s [cfg_type=statement, label=s];"
					+ " c2 [cfg_type=ITERATION, label=\"\"]; c1 -> s -> c2 }", dot.getPath());
			GetConditions.main(new String[] { dot.getPath() });
			// The expected log holds the label of c1, the node with cfg_type Condition, followed
			// by a line true.
			assertEquals("x > 0\ntrue\n", new String(Files.readAllBytes(Paths.get("log.txt")), "UTF-8"));
		}
		finally
		{
			dot.delete();
			new File("log.txt").delete();
		}
	}

	@Test
	public void graphFixerDropsPassThroughNodes() throws IOException
	{
		Path dir = Paths.get("C:/Users/user/Desktop/malloc/");
		Files.createDirectories(dir);
		try
		{
			GraphUtils.write("digraph { cfg0 -> cfg2 [label=a]; cfg2 -> cfg3; cfg3 -> cfg4; cfg3 -> cfg17; cfg17 -> cfg1;"
					+ " cfg4 -> cfg4; cfg4 -> cfg1; cfg5 -> cfg1; cfg5 -> cfg0 }", dir.resolve("gunzip.graphviz").toString());
			GraphFixer.main(new String[0]);
			// The expected output drops cfg2, which sat between cfg0 and cfg3, for cfg0 -> cfg3
			// keeping the label a of cfg0 -> cfg2, and drops cfg4 with its self-loop for cfg3 ->
			// cfg1; the kept edges stay in order ahead of the new ones.
			assertEquals("digraph {\ncfg0;\ncfg3;\ncfg17;\ncfg1;\ncfg5;\n"
					+ "cfg3 -> cfg17;\ncfg17 -> cfg1;\ncfg5 -> cfg1;\ncfg5 -> cfg0;\ncfg0 -> cfg3 [label=\"a\"];\ncfg3 -> cfg1;\n}\n",
					new String(Files.readAllBytes(dir.resolve("gunzip.dot")), "UTF-8"));
		}
		finally
		{
			try (Stream<Path> files = Files.walk(Paths.get("C:")))
			{
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	@Test
	public void programsStopWhenTheGraphIsMissing()
	{
		System.setSecurityManager(new SecurityManager()
		{
			// Allowing every permission lets the finally block remove this manager again.
			@Override
			public void checkPermission( Permission perm )
			{
			}

			@Override
			public void checkExit( int status )
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			for( Runnable program : new Runnable[] { () -> GetConditions.main(new String[] { "missing.dot" }),
					() -> GraphFixer.main(new String[0]) } )
			{
				try
				{
					program.run();
					fail();
				}
				catch (SecurityException e)
				{
					// Each program, given no graph file to read, must exit with status -1.
					assertEquals("exit -1", e.getMessage());
				}
			}
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}
}
