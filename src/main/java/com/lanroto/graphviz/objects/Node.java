/*
 * Holds a graph node's Id, its attribute table and a flag marking nodes that stand for subgraphs,
 * and prints itself as a DOT node statement.
 */
package com.lanroto.graphviz.objects;

import java.util.Enumeration;
import java.util.Hashtable;

public class Node
{

	private Id id = null;
	private Hashtable<String, String> attr = new Hashtable<String, String>(); //attributes
	private boolean isSubgraph = false; // Because the representation of Subraphs.
	

	public Id getId()
	{
		return id;
	}

	/**
	 * The identifier and the label must agree. If both are empty, or both are set but differ, the
	 * process exits with status -100; otherwise whichever one is non-empty is returned.
	 */
	public String getLabel()
	{
		String nodeId = id.getId();
		String nodeLabel = id.getLabel();

		if( nodeId.isEmpty() && nodeLabel.isEmpty() )
		{
			System.err.println("Node (" + toString() + ") has an empty ID!");
			System.exit(-100);
		}

		if( !nodeId.isEmpty() && !nodeLabel.isEmpty() && !nodeId.equals(nodeLabel) )
		{
			System.err.println("Node (" + toString() + ") has Id and label not identical!");
			System.exit(-100);
		}

		if( nodeId.isEmpty() )
			return nodeLabel;

		if( nodeLabel.isEmpty() )
			return nodeId;

		if( nodeId.equals(nodeLabel) )
			return nodeId;

		return null;
	}

	public void setId( Id id )
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		// A subgraph node prints nothing. Otherwise a non-empty identifier is printed bare, and
		// only when it is empty is the label printed inside quotes, followed by the attributes and
		// ";".
		if( isSubgraph() )
			return "";

		StringBuffer r = new StringBuffer("");
		if( !id.getId().equals("") )
		{
			r.append(id.getId());
		}
		else if( !id.getLabel().equals("") )
		{
			r.append("\"");
			r.append(id.getLabel());
			r.append("\"");
		}
		r.append(attributesToString(attr));
		r.append(";\n");
		return r.toString();
	}

	/**
	 * Prints the attributes as " [k="v", ...]", or nothing when there are none. Node, Edge and Graph
	 * print their attributes with it.
	 */
	static String attributesToString( Hashtable<String, String> attr )
	{
		StringBuffer r = new StringBuffer("");
		if( attr.size() > 0 )
		{
			r.append(" [");
			for (Enumeration<String> e = attr.keys(); e.hasMoreElements();)
			{
				String k = e.nextElement();
				// Empty values are skipped, so {shape=box, color=""} prints [shape="box"], and a
				// table holding only empty values prints " []". Keys follow Hashtable enumeration
				// order.
				if( !attr.get(k).equals("") )
				{
					r.append(k);
					r.append("=");
					r.append("\"");
					r.append(attr.get(k));
					r.append("\"");
					r.append(", ");
				}
			}
			// strip the trailing separator, if any attribute was written
			if( r.toString().endsWith(", ") )
				r.delete(r.length() - 2, r.length());
			r.append("]");
		}
		return r.toString();
	}

	public String getAttribute( String key )
	{
		return attr.get(key);
	}

	public void setAttribute( String key, String value )
	{
		attr.put(key, value);
	}

	/**
	 * @return the isSubgraph
	 */
	public boolean isSubgraph()
	{
		return isSubgraph;
	}

	/**
	 * @param isSubgraph the isSubgraph to set
	 */
	public void representsSubgraph( boolean isSubgraph )
	{
		this.isSubgraph = isSubgraph;
	}

	/**
	 * Returns the live table, not a copy; GraphFixer clones it before reusing it.
	 */
	public Hashtable<String, String> getAttributes()
	{
		return attr;
	}
}
