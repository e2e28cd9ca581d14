package com.lanroto.graphviz;

import com.lanroto.graphviz.objects.Edge;
import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Id;
import com.lanroto.graphviz.objects.Node;
import com.lanroto.graphviz.objects.PortNode;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the DOT language into graphs. The text is cut into tokens first, then read statement by
 * statement.
 */
public class Parser
{
	// white space and comments (dropped), quoted strings, numbers, identifiers, edge operators and
	// punctuation
	private static final Pattern TOKEN = Pattern.compile("\\s+|//[^\n]*|/\\*.*?\\*/|^#[^\n]*"
			+ "|\"(?:[^\"\\\\]++|\\\\.)*+\"|-?(?:\\.[0-9]+|[0-9]+(?:\\.[0-9]*)?)"
			+ "|[a-zA-Z_\\u0080-\\uffff][a-zA-Z_0-9\\u0080-\\uffff]*|->|--|[{}\\[\\]=;,:]",
			Pattern.DOTALL | Pattern.MULTILINE);
	private static final List<String> PUNCTUATION = Arrays.asList("{", "}", "[", "]", "=", ";", ",", ":", "->", "--");
	private static final List<String> KEYWORDS = Arrays.asList("strict", "graph", "digraph", "node", "edge", "subgraph");

	private ArrayList<Graph> graphs = new ArrayList<Graph>();
	private List<String> tokens = null;
	private int pos = 0;
	private Graph graph = null; // the graph being read
	private HashMap<String, Node> names = null; // its nodes by label
	private List<Node> mentions = null; // every node named so far, in order

	public ArrayList<Graph> getGraphs()
	{
		return graphs;
	}

	/**
	 * Reads the whole text and closes the reader.
	 */
	public void parse( Reader reader ) throws ParseException
	{
		StringBuffer text = new StringBuffer();
		char[] buffer = new char[4096];
		try
		{
			for( int n; (n = reader.read(buffer)) != -1; )
				text.append(buffer, 0, n);
			reader.close();
		}
		catch (IOException e)
		{
			throw new ParseException(e.getMessage());
		}
		parse(text);
	}

	/**
	 * Adds every graph of the text to getGraphs().
	 */
	public void parse( StringBuffer text ) throws ParseException
	{
		tokens = new ArrayList<String>();
		pos = 0;
		Matcher m = TOKEN.matcher(text).useAnchoringBounds(false);
		for( int i = 0; i < text.length(); i = m.end() )
		{
			if( !m.region(i, text.length()).lookingAt() )
				throw new ParseException("Unexpected character at " + i);
			String t = m.group();
			if( !Character.isWhitespace(t.charAt(0)) && !t.startsWith("//") && !t.startsWith("/*") && !t.startsWith("#") )
				tokens.add(t);
		}

		while( pos < tokens.size() )
		{
			boolean strict = accept("strict");
			int type = accept("graph") ? 1 : accept("digraph") ? 2 : 0;
			if( type == 0 )
				throw new ParseException("Expected graph or digraph but found " + peek());
			graph = new Graph(strict, type, isId(peek()) ? id() : null);
			names = new HashMap<String, Node>();
			mentions = new ArrayList<Node>();
			expect("{");
			statements(true);
			graphs.add(graph);
		}
	}

	/**
	 * Reads statements up to the closing brace. Attribute statements are kept only when keep is
	 * set, that is, outside subgraphs.
	 */
	private void statements( boolean keep ) throws ParseException
	{
		while( !accept("}") )
		{
			statement(keep);
			accept(";");
		}
	}

	private void statement( boolean keep ) throws ParseException
	{
		String first = peek();
		if( accept("graph") || accept("node") || accept("edge") )
		{
			Hashtable<String, String> attributes = attributes();
			if( keep )
				graph.getAttributes(first.toLowerCase()).putAll(attributes);
			return;
		}
		if( isId(first) && pos + 1 < tokens.size() && tokens.get(pos + 1).equals("=") )
		{
			String key = id().getLabel();
			expect("=");
			String value = id().getLabel();
			if( keep )
				graph.getAttributes("graph").put(key, value);
			return;
		}

		List<List<PortNode>> ends = new ArrayList<List<PortNode>>();
		ends.add(end());
		String operator = graph.getType() == 2 ? "->" : "--";
		while( peek().equals("->") || peek().equals("--") )
		{
			if( !accept(operator) )
				throw new ParseException(peek() + " does not belong in this graph");
			ends.add(end());
		}
		Hashtable<String, String> attributes = attributes();
		if( ends.size() == 1 && isId(first) )
			ends.get(0).get(0).getNode().getAttributes().putAll(attributes);
		for( int i = 1; i < ends.size(); i++ )
			for( PortNode source : ends.get(i - 1) )
				for( PortNode target : ends.get(i) )
					graph.getEdges().add(new Edge(source, target, graph.getType() == 2, attributes));
	}

	/**
	 * Reads a node with its port, or a subgraph, which stands for every node named in it.
	 */
	private List<PortNode> end() throws ParseException
	{
		List<PortNode> r = new ArrayList<PortNode>();
		if( accept("subgraph") || peek().equals("{") )
		{
			if( isId(peek()) )
				id();
			expect("{");
			int from = mentions.size();
			statements(false);
			for( Node node : new LinkedHashSet<Node>(mentions.subList(from, mentions.size())) )
				r.add(new PortNode(node, ""));
			return r;
		}

		Id id = id();
		Node node = names.get(id.getLabel());
		if( node == null )
		{
			node = new Node();
			node.setId(id);
			names.put(id.getLabel(), node);
			graph.getNodes().add(node);
		}
		mentions.add(node);
		String port = "";
		while( accept(":") )
		{
			port += ":" + peek();
			id();
		}
		r.add(new PortNode(node, port));
		return r;
	}

	/**
	 * Reads any number of attribute lists, [k=v, k2=v2; k3=v3][k4=v4], into one table.
	 */
	private Hashtable<String, String> attributes() throws ParseException
	{
		Hashtable<String, String> r = new Hashtable<String, String>();
		while( accept("[") )
		{
			while( !accept("]") )
			{
				String key = id().getLabel();
				expect("=");
				r.put(key, id().getLabel());
				if( !accept(",") )
					accept(";");
			}
		}
		return r;
	}

	/**
	 * Reads a name. A bare name is both id and label; a quoted one is the label alone, without its
	 * quotes.
	 */
	private Id id() throws ParseException
	{
		String token = peek();
		if( !isId(token) )
			throw new ParseException("Expected a name but found " + token);
		pos++;
		Id id = new Id();
		if( token.startsWith("\"") )
		{
			id.setLabel(token.substring(1, token.length() - 1));
		}
		else
		{
			id.setId(token);
			id.setLabel(token);
		}
		return id;
	}

	private boolean isId( String token )
	{
		return !token.isEmpty() && !PUNCTUATION.contains(token) && !KEYWORDS.contains(token.toLowerCase());
	}

	/**
	 * @return the next token, or "" at the end of the text
	 */
	private String peek()
	{
		return pos < tokens.size() ? tokens.get(pos) : "";
	}

	/**
	 * Takes the next token when it is this one; keywords in any case.
	 */
	private boolean accept( String token )
	{
		if( !peek().equalsIgnoreCase(token) )
			return false;
		pos++;
		return true;
	}

	private void expect( String token ) throws ParseException
	{
		if( !accept(token) )
			throw new ParseException("Expected " + token + " but found " + peek());
	}
}
