/*
 * Loads, copies, saves and analyses graphs in the parser's object model. read and copyGraph both
 * drive Parser and keep its first graph. topologicalSort with its recursive DFS, and
 * topologocal_sort, order nodes so every edge points forward; on a cycle the first returns null
 * and the second ends the process. convertToJGraphT rebuilds a graph as a JGraphT directed graph
 * keyed by node label, and Sorted orders a map by its values.
 */
package com.lanroto.graphviz;

import com.lanroto.graphviz.objects.Edge;
import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Node;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class GraphUtils
{

	/**
	 * Returns null after printing a message when the file is missing, fails to parse, or yields
	 * zero or several graphs, so callers must check for null.
	 */
	public static Graph read( String dotFile )
	{
		Parser p = new Parser();

		try
		{
			p.parse(new FileReader(dotFile));
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Graph not found (" + dotFile + ")!");
			return null;
		}
		catch (ParseException e)
		{
			System.err.println("Cannot parse graph (" + dotFile + ")!");
			return null;
		}

		ArrayList<Graph> graphs = p.getGraphs();
		if( graphs.size() != 1 )
		{
			System.err.println("There are a lot of graphs inside!");
			return null;
		}

		return graphs.get(0);
	}

	public static Graph copyGraph( Graph g )
	{
		Parser p = new Parser();

		try
		{
			// Copies by re-parsing the printed text. Before parsing, escaped quotes are dropped,
			// backslashes become slashes and " }" becomes "}", so such characters in labels do not
			// survive the copy. A parse failure exits with status -1000.
			p.parse(new StringBuffer(g.toString().replace("\\\"", "").replace("\\", "/").replace(" }", "}")));
		}
		catch (ParseException e)
		{
			System.err.println("Cannot clone graph!");
			System.exit(-1000);
		}

		return p.getGraphs().get(0);
	}

	public static boolean isDirectedAcyclicGraph( Graph graph )
	{
		if( topologicalSort(graph) != null )
			return true;
		else
			return false;
	}

	/*
	 * topological sort a graph
	 */
	public static List<String> topologicalSort( Graph graph )
	{
		// type 1 is an undirected graph
		if( graph.getType() == 1 )
			return null;

		// seen holds every node DFS has entered and explored the finished ones in topological
		// order; a node that is seen but not yet explored is still on the recursion path.
		LinkedHashSet<String> seen = new LinkedHashSet<String>();
		List<String> explored = new ArrayList<String>();
		String label = "";

		Iterator<Node> iterator = graph.getNodes(false).iterator();
		while (iterator.hasNext())
		{
			Node v = iterator.next();
			label = v.getLabel();

			if( explored.contains(label) )
				continue;

			// Each unfinished node starts a new DFS. One back edge anywhere makes the whole result
			// null, which isDirectedAcyclicGraph reads as false; an undirected graph also gives
			// null.
			if( DFS(graph, seen, explored, label) == false )
			{
				return null;
			}
		}
		return explored;
	}

	// no graph mutation
	public static boolean DFS( Graph graph, LinkedHashSet<String> seen, List<String> explored, String v )
	{
		seen.add(v);
		for (String w : graph.getChildrenNodes(v))
		{
			if( !seen.contains(w) )
			{
				if( DFS(graph, seen, explored, w) == false )
					return false;
			}
			else if( seen.contains(w) && !explored.contains(w) )
			{
				// (v,w) is a back edge
				return false;
			}
		}

		// Prepending each node once all its children are finished gives reverse postorder: for
		// a→b→c, c is added first, then b, then a, leaving [a, b, c].
		explored.add(0, v);
		return true;
	}

	/*
	 * Save a graph to a file
	 */
	public static boolean write( Graph graph, String fout )
	{
		return write(graph.toString(), fout);
	}

	/*
	 * Save a graph to a file
	 */
	public static boolean write( String graphText, String fout )
	{
		try (FileWriter writer = new FileWriter(fout))
		{
			writer.write(graphText);
			writer.flush();
			return true;
		}
		catch (IOException e)
		{
			System.err.println("Couldn't write graph to output file!");
			return false;

		}

	}

	/**
	 * Returns a LinkedHashMap in ascending value order. Each sorted value is matched to the first
	 * remaining key with that value, and that position is removed from both parallel lists, so
	 * duplicate values pair with distinct keys: {x=3, y=1, z=3} gives y=1, then x and z in hash
	 * iteration order.
	 */
	public static HashMap<String, Integer> Sorted( HashMap<String, Integer> input )
	{
		HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
		for (String key : input.keySet())
		{
			tempMap.put(key, input.get(key));
		}

		List<String> mapKeys = new ArrayList<String>(tempMap.keySet());
		List<Integer> unsortedMapValues = new ArrayList<Integer>(tempMap.values());
		List<Integer> sortedMapValues = new ArrayList<Integer>(unsortedMapValues);
		Collections.sort(sortedMapValues);

		LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < sortedMapValues.size(); i++)
		{
			int value = sortedMapValues.get(i);
			int mapValueIndex = unsortedMapValues.indexOf(value);
			sortedMap.put(mapKeys.get(mapValueIndex), value);
			mapKeys.remove(mapValueIndex);
			unsortedMapValues.remove(mapValueIndex);
		}
		return sortedMap;
	}

	public static List<String> topologocal_sort( Graph g )
	{
		// type 2 is a directed graph
		if( g.getType() != 2 )
		{
			System.err.println("Topological sort not defined on undirected graphs.");
			System.exit(-110);
		}

		HashMap<String, Integer> seen = new HashMap<String, Integer>();
		List<String> order_explored = new ArrayList<String>();
		HashMap<String, Integer> explored = new HashMap<String, Integer>();

		// fringe works as a stack. A node stays on it until none of its children is unexplored,
		// and is then popped and prepended to order_explored. A child that is seen but not
		// explored lies on the current path, so it marks a cycle and ends the process.
		List<String> fringe = new ArrayList<String>();
		for( String v : g.getStringNodes() )
		{
			if( explored.containsKey(v) )
				continue;
			fringe.add(v);
			while (fringe.size() != 0)
			{
				String w = fringe.get(fringe.size() - 1);
				if( explored.containsKey(w) )
				{
					fringe.remove(fringe.size() - 1);
					continue;
				}
				seen.put(w, 1);

				// push unvisited children
				List<String> new_nodes = new ArrayList<String>();
				for( String n : g.getChildrenNodes(w) )
				{
					if( !explored.containsKey(n) )
					{
						if( seen.containsKey(n) )
						{
							System.err.println("Graph contains a cycle.");
							System.exit(-110);
						}

						new_nodes.add(n);
					}
				}

				if( new_nodes.size() != 0 )
				{
					fringe.addAll(new_nodes);
				}
				else
				{
					explored.put(w, 1);
					order_explored.add(0, w);
					fringe.remove(fringe.size() - 1);
				}
			}
		}

		return order_explored;
	}

	public static DirectedGraph<String, DefaultEdge> convertToJGraphT( Graph in )
	{
		DirectedGraph<String, DefaultEdge> out = new DefaultDirectedGraph<String, DefaultEdge>(
				DefaultEdge.class);

		for( Node node : in.getNodes() )
			out.addVertex(node.getLabel());

		for( Edge edge : in.getEdges() )
		{
			String source = edge.getSource().getNode().getLabel();
			String target = edge.getTarget().getNode().getLabel();

			// Edge endpoints absent from the node list become vertices too, and
			// DefaultDirectedGraph keeps only one edge per ordered pair.
			if( !out.vertexSet().contains(source) )
				out.addVertex(source);
			if( !out.vertexSet().contains(target) )
				out.addVertex(target);

			out.addEdge(source, target);
		}

		return out;
	}
}
