package com.lanroto.graphviz.objects;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class Graph
{
	private boolean strict = false;
	private int type = 0; // 1 for graph (undirected), 2 for digraph
	private Id id = null; // null when the graph has no name
	// the graph's attributes under "graph", its node and edge defaults under "node" and "edge"
	private LinkedHashMap<String, Hashtable<String, String>> attr = new LinkedHashMap<String, Hashtable<String, String>>();
	private List<Node> nodes = new ArrayList<Node>();
	private List<Edge> edges = new ArrayList<Edge>();

	public Graph( boolean strict, int type, Id id )
	{
		this.strict = strict;
		this.type = type;
		this.id = id;
		for( String kind : new String[] { "graph", "node", "edge" } )
			attr.put(kind, new Hashtable<String, String>());
	}

	public int getType()
	{
		return type;
	}

	/**
	 * @param kind "graph" for the graph's own attributes, "node" or "edge" for the defaults
	 */
	public Hashtable<String, String> getAttributes( String kind )
	{
		return attr.get(kind);
	}

	/**
	 * This is the graph's own list, in the order of first mention, so changes to it change the
	 * graph.
	 */
	public List<Node> getNodes()
	{
		return nodes;
	}

	/**
	 * With false, the nodes that stand for subgraphs are left out.
	 */
	public List<Node> getNodes( boolean withSubgraphs )
	{
		List<Node> r = new ArrayList<Node>();
		for( Node node : nodes )
			if( withSubgraphs || !node.isSubgraph() )
				r.add(node);
		return r;
	}

	public List<String> getStringNodes()
	{
		List<String> r = new ArrayList<String>();
		for( Node node : nodes )
			r.add(node.getLabel());
		return r;
	}

	/**
	 * This is the graph's own list, so changes to it change the graph.
	 */
	public List<Edge> getEdges()
	{
		return edges;
	}

	/**
	 * The labels of the targets of the edges out of the node with this label, in edge order.
	 */
	public List<String> getChildrenNodes( String label )
	{
		List<String> r = new ArrayList<String>();
		for( Edge edge : edges )
			if( edge.getSource().getNode().getLabel().equals(label) )
				r.add(edge.getTarget().getNode().getLabel());
		return r;
	}

	public List<Node> getChildrenNodes( Node node )
	{
		List<Node> r = new ArrayList<Node>();
		for( Edge edge : edges )
			if( edge.getSource().getNode() == node )
				r.add(edge.getTarget().getNode());
		return r;
	}

	public List<Node> getParentNodes( Node node )
	{
		List<Node> r = new ArrayList<Node>();
		for( Edge edge : edges )
			if( edge.getTarget().getNode() == node )
				r.add(edge.getSource().getNode());
		return r;
	}

	public int getOutDegree( Node node )
	{
		return getChildrenNodes(node).size();
	}

	/**
	 * @return the first edge from source to target, or null
	 */
	public Edge findEdge( Node source, Node target )
	{
		for( Edge edge : edges )
			if( edge.getSource().getNode() == source && edge.getTarget().getNode() == target )
				return edge;
		return null;
	}

	public void addEdge( Node source, Node target, Hashtable<String, String> attributes )
	{
		edges.add(new Edge(new PortNode(source, ""), new PortNode(target, ""), type == 2, attributes));
	}

	/**
	 * The whole graph as DOT, which the Parser reads back.
	 */
	@Override
	public String toString()
	{
		StringBuffer r = new StringBuffer(strict ? "strict " : "");
		r.append(type == 2 ? "digraph " : "graph ");
		if( id != null )
			r.append(id + " ");
		r.append("{\n");
		for( String kind : attr.keySet() )
			if( !attr.get(kind).isEmpty() )
				r.append(kind + Node.attributesToString(attr.get(kind)) + ";\n");
		for( Node node : nodes )
			r.append(node);
		for( Edge edge : edges )
			r.append(edge);
		r.append("}\n");
		return r.toString();
	}
}
