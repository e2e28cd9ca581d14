/*
 * Shrinks a control-flow graph read from a fixed file and saves the result beside the input with a
 * .dot extension. Every node other than cfg0, cfg1 and those accepted by keepIt is removed when it
 * has exactly one outgoing edge or a self loop, and its parents are linked straight to its
 * children. All helpers work on the static graph field, so main must load it first.
 */
package com.lanroto.graphviz.cli;

import com.lanroto.graphviz.GraphUtils;
import com.lanroto.graphviz.objects.Edge;
import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Node;

import java.util.Hashtable;
import java.util.List;

public class GraphFixer
{
	private static String INPUT_DIR	 = "C:/Users/user/Desktop/malloc/";
	private static String INPUT_FILE = INPUT_DIR + "gunzip";
	
	private static Graph graph;
	
	private static boolean keepIt( String statement )
	{
		int[] numbers =
		{ 17, 22, 10, 26, 81, 76, 77, 79 };

		for( int number : numbers )
			if( statement.equals("cfg" + number) )
				return true;

		return false;
	}

	public static void main( String[] args )
	{
		Node node = null;
		graph = GraphUtils.read(INPUT_FILE + ".graphviz");
		if( graph == null )
			System.exit(-1);
		for( int i = 0; i < graph.getNodes().size(); i++ )
		{
			node = graph.getNodes().get(i);
			if( node.getLabel().equals("cfg0") || node.getLabel().equals("cfg1") || keepIt(node.getLabel()) )
				continue;

			// isSelfLoopNode runs only when the out-degree is not 1, and it deletes the self-loop
			// edge as a side effect. Removing a node shifts the list, so i is stepped back to
			// revisit the same index.
			if( graph.getOutDegree(node) == 1 || isSelfLoopNode(node) )
			{
				DeleteNode(node);
				i--;
			}
		}
		GraphUtils.write(graph, INPUT_FILE + ".dot");
	}

	private static boolean isSelfLoopNode( Node node )
	{
		List<Node> children = graph.getChildrenNodes(node);
		if( children.contains(node) )
		{
			DeleteEdge(graph.findEdge(node, node));
			return true;
		}
		else
		{
			return false;
		}

	}

	// Delete Node with one outgoing edge or self loop node.
	private static void DeleteNode( Node node )
	{
		List<Node> parents = graph.getParentNodes(node);
		List<Node> children = graph.getChildrenNodes(node);
		Hashtable<String, String> attributes = null;
		Edge edge = null;

		for( Node parent : parents )
		{
			edge = graph.findEdge(parent, node);
			// Each new parent-to-child edge takes a copy of the attributes of the removed edge
			// from that parent. It is not added when that parent already has an edge to the child.
			attributes = (Hashtable<String, String>) edge.getAttributes().clone();
			DeleteEdge(edge);

			for( Node child : children )
			{
				DeleteEdge(graph.findEdge(node, child));
				if( graph.findEdge(parent, child) == null )
					AddEdge(parent, child, attributes);
			}
		}
		// the edges to the children go also when the node has no parents
		for( Node child : children )
			DeleteEdge(graph.findEdge(node, child));
		graph.getNodes().remove(node);

	}

	private static void DeleteEdge( Edge edge )
	{
		graph.getEdges().remove(edge);
	}

	private static void AddEdge( Node source, Node target, Hashtable<String, String> attrs )
	{
		graph.addEdge(source, target, attrs);
	}
}
