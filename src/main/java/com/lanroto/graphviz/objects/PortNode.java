package com.lanroto.graphviz.objects;

/**
 * One end of an edge: a node and its port as written (":p" or ":p:n"; empty when none).
 */
public class PortNode
{
	private Node node = null;
	private String port = "";

	public PortNode( Node node, String port )
	{
		this.node = node;
		this.port = port;
	}

	public Node getNode()
	{
		return node;
	}

	@Override
	public String toString()
	{
		return node.getId() + port;
	}
}
