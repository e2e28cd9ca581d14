/*
 * Tests GraphUtils on graphs the Parser reads or that are built by hand: files written to a
 * temporary folder and read back, copying, the topological sorts and DAG check, sorting a map by
 * value, and conversion to JGraphT. file() writes a text and returns its path for GraphUtils.read.
 */
package com.lanroto.graphviz;

import static org.junit.Assert.*;

import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Id;
import com.lanroto.graphviz.objects.Node;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphUtilsTest
{
	private static final String DAG = "digraph { e; a -> b [w=1]; a -> c; c -> b; b -> d; e -> c; a -> b }";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String file( String text )
	{
		// Names files g0.dot, g1.dot and so on by the folder's entry count, so each call writes a
		// new file.
		String path = new File(folder.getRoot(), "g" + folder.getRoot().list().length + ".dot").getPath();
		assertTrue(GraphUtils.write(text, path));
		return path;
	}

	@Test
	public void writeAndReadBack() throws ParseException
	{
		Graph g = GraphUtils.read(file("digraph \"my g\" { graph [rankdir=LR]; edge [color=red]; \"x y\" [label=\"l\"]; \"x y\":p -> z }"));
		String path = new File(folder.getRoot(), "out.dot").getPath();
		assertTrue(GraphUtils.write(g, path));
		assertEquals(g.toString(), GraphUtils.read(path).toString());
		// The graph name and "x y" have no bare id, so they print quoted; z comes second because
		// it is first named in the edge, and the empty node defaults are left out.
		assertEquals("digraph \"my g\" {\ngraph [rankdir=\"LR\"];\nedge [color=\"red\"];\n\"x y\" [label=\"l\"];\nz;\n\"x y\":p -> z;\n}\n",
				g.toString());
	}

	@Test
	public void readRefusesWhatIsNotOneGraph()
	{
		assertNull(GraphUtils.read(new File(folder.getRoot(), "missing.dot").getPath()));
		assertNull(GraphUtils.read(file("digraph { a -> }")));
		assertNull(GraphUtils.read(file("")));
		// Each case must give null: a missing file, a parse error, text with no graph, text with
		// two graphs.
		assertNull(GraphUtils.read(file("graph { } graph { }")));
	}

	@Test
	public void copyGraphIsSeparate() throws ParseException
	{
		Graph g = ParserTest.parse("digraph { a [label=\"say \\\"hi\\\"\"]; a -> b [k=v] }");
		Graph copy = GraphUtils.copyGraph(g);
		assertNotSame(g, copy);
		assertEquals("say hi", copy.getNodes().get(0).getAttribute("label"));
		assertEquals("v", copy.getEdges().get(0).getAttributes().get("k"));
		// Clearing the copy's edges leaves the original's one edge, so the copy's edge list is its
		// own.
		copy.getEdges().clear();
		assertEquals(1, g.getEdges().size());
	}

	@Test
	public void sortsPutEveryEdgeForward() throws ParseException
	{
		Graph g = ParserTest.parse(DAG);
		for( List<String> order : new List[] { GraphUtils.topologicalSort(g), GraphUtils.topologocal_sort(g) } )
		{
			// DAG names e, a, b, c and d; each order must hold all five with every parent before
			// its children.
			assertEquals(5, order.size());
			for( String v : order )
				for( String w : g.getChildrenNodes(v) )
					assertTrue(v + "->" + w, order.indexOf(v) < order.indexOf(w));
		}
		assertTrue(GraphUtils.isDirectedAcyclicGraph(g));
		assertNull(GraphUtils.topologicalSort(ParserTest.parse("digraph { a -> b -> c -> a }")));
		assertFalse(GraphUtils.isDirectedAcyclicGraph(ParserTest.parse("digraph { a -> a }")));
		assertNull(GraphUtils.topologicalSort(ParserTest.parse("graph { a -- b }")));
	}

	@Test
	public void topologicalSortUsesBareIds()
	{
		Graph g = new Graph(false, 2, null);
		for( String name : new String[] { "b", "a" } )
		{
			Id id = new Id();
			id.setId(name);
			Node node = new Node();
			node.setId(id);
			g.getNodes().add(node);
		}
		g.addEdge(g.getNodes().get(1), g.getNodes().get(0), new Hashtable<String, String>());
		// Only setId was called, so both labels are empty and [a, b] for the edge a -> b shows the
		// sort going by ids.
		assertEquals(Arrays.asList("a", "b"), GraphUtils.topologicalSort(g));
	}

	@Test
	public void sortedByValue()
	{
		HashMap<String, Integer> input = new HashMap<String, Integer>();
		input.put("x", 3);
		input.put("y", 1);
		input.put("z", 2);
		// Keys come in ascending value: y=1, z=2, x=3.
		assertEquals("[y, z, x]", GraphUtils.Sorted(input).keySet().toString());
	}

	@Test
	public void convertToJGraphTKeepsDistinctEdges() throws ParseException
	{
		DirectedGraph<String, DefaultEdge> out = GraphUtils.convertToJGraphT(ParserTest.parse(DAG));
		assertEquals(5, out.vertexSet().size());
		// DAG's six edge statements repeat a -> b, so five distinct edges remain.
		assertEquals(5, out.edgeSet().size());
		assertTrue(out.containsEdge("e", "c"));
	}
}
