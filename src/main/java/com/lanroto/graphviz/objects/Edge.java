package com.lanroto.graphviz.objects;

import java.util.Hashtable;

public class Edge
{
	private PortNode source = null;
	private PortNode target = null;
	private boolean directed = false;
	private Hashtable<String, String> attr = null; //attributes

	/**
	 * The edge keeps its own copy of the attributes.
	 */
	public Edge( PortNode source, PortNode target, boolean directed, Hashtable<String, String> attributes )
	{
		this.source = source;
		this.target = target;
		this.directed = directed;
		this.attr = new Hashtable<String, String>(attributes);
	}

	public PortNode getSource()
	{
		return source;
	}

	public PortNode getTarget()
	{
		return target;
	}

	/**
	 * This is the edge's own table, so changes to it change the edge.
	 */
	public Hashtable<String, String> getAttributes()
	{
		return attr;
	}

	@Override
	public String toString()
	{
		return source + (directed ? " -> " : " -- ") + target + Node.attributesToString(attr) + ";\n";
	}
}
