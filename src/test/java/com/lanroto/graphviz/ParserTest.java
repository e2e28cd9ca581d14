/*
 * Tests the Parser through parseAll, which returns every graph of a text, and parse, which keeps
 * the first and is shared with GraphUtilsTest: names, attribute tables, edges with ports and
 * subgraphs, comments, several graphs per text, and texts that must fail.
 */
package com.lanroto.graphviz;

import static org.junit.Assert.*;

import com.lanroto.graphviz.objects.Edge;
import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Node;

import java.util.List;

import org.junit.Test;

public class ParserTest
{
	static List<Graph> parseAll( String text ) throws ParseException
	{
		Parser p = new Parser();
		p.parse(new StringBuffer(text));
		return p.getGraphs();
	}

	static Graph parse( String text ) throws ParseException
	{
		return parseAll(text).get(0);
	}

	@Test
	public void namesBareAndQuoted() throws ParseException
	{
		// Keywords match in any case; "a" has the same label as bare a and so names the same node,
		// which is why six names give five nodes.
		Graph g = parse("DiGraph { a; \"b c\"; \"a\"; -1.5; .5; \"q\\\"x\" }");
		assertEquals("[a, b c, -1.5, .5, q\\\"x]", g.getStringNodes().toString());
		Node quoted = g.getNodes().get(1);
		assertEquals("", quoted.getId().getId());
		assertEquals("a;\n", g.getNodes().get(0).toString());
		assertEquals("\"b c\";\n", quoted.toString());
		assertEquals("\"q\\\"x\";\n", g.getNodes().get(4).toString());
	}

	@Test
	public void attributesMergeAndDefaultsStayApart() throws ParseException
	{
		Graph g = parse("digraph G { graph [rankdir=LR] size=\"4\"; node [shape=box]; edge [color=red];"
				+ " a [k=v, k2=\"v 2\"; k3=v3][k4=v4]; a [k5=v5]; b }");
		Node a = g.getNodes().get(0);
		assertEquals(2, g.getNodes().size());
		// The two statements on a merge into one table: k to k4 from the first, k5 from the
		// second.
		assertEquals(5, a.getAttributes().size());
		assertEquals("v 2", a.getAttribute("k2"));
		assertTrue(g.getNodes().get(1).getAttributes().isEmpty());
		// rankdir from the list and the bare size assignment both land in the graph table.
		assertEquals("LR", g.getAttributes("graph").get("rankdir"));
		assertEquals("4", g.getAttributes("graph").get("size"));
		assertEquals("box", g.getAttributes("node").get("shape"));
		assertEquals("red", g.getAttributes("edge").get("color"));
	}

	@Test
	public void edgesPortsAndSubgraphs() throws ParseException
	{
		Graph g = parse("digraph { a:p:n -> b -> c [w=1]; a -> {d e}; subgraph s { rank=same; node [x=y]; f -> g } h -> subgraph { i } }");
		assertEquals("[a, b, c, d, e, f, g, h, i]", g.getStringNodes().toString());
		assertEquals("a:p:n -> b [w=\"1\"];\n", g.getEdges().get(0).toString());
		assertEquals("b -> c [w=\"1\"];\n", g.getEdges().get(1).toString());
		// a -> b -> c makes two edges, each with its own copy of [w=1].
		assertNotSame(g.getEdges().get(0).getAttributes(), g.getEdges().get(1).getAttributes());
		// Edges 2 and 3 come from a -> {d e}, which stands for both d and e.
		assertEquals("[b, d, e]", g.getChildrenNodes("a").toString());
		assertEquals("[g]", g.getChildrenNodes("f").toString());
		assertEquals("[i]", g.getChildrenNodes("h").toString());
		assertSame(g.getNodes().get(0), g.getEdges().get(2).getSource().getNode());
		// rank=same and node [x=y] sit inside subgraph s, so they are dropped.
		assertTrue(g.getAttributes("graph").isEmpty());
		assertTrue(g.getAttributes("node").isEmpty());

		Edge undirected = parse("graph { a -- b }").getEdges().get(0);
		assertEquals("a -- b;\n", undirected.toString());
	}

	@Test
	public void commentsAndSeveralGraphs() throws ParseException
	{
		// A # at a line start is a comment too, so this text has no tokens and no graph.
		assertEquals(0, parseAll(" // none\n/* none */\n#line 1\n").size());
		List<Graph> graphs = parseAll("strict graph { a } digraph x { /* { */ b // }\n }");
		assertEquals(2, graphs.size());
		assertEquals(1, graphs.get(0).getType());
		assertEquals("strict graph {\na;\n}\n", graphs.get(0).toString());
		assertEquals(2, graphs.get(1).getType());
	}

	@Test
	public void errors()
	{
		// Wrong edge operators, an attribute without a value, an unclosed brace, quote or comment,
		// an unknown graph keyword, a # mid-line and a keyword as an edge end must each throw.
		String[] wrong = { "digraph { a -- b }", "graph { a -> b }", "digraph { a [k] }", "digraph { a",
				"digraph { \"open }", "digraph { /* open }", "foo { }", "digraph { a # b }", "digraph { node -> a }" };
		for( String text : wrong )
		{
			try
			{
				parseAll(text);
				fail(text);
			}
			catch (ParseException e)
			{
			}
		}
	}
}
