/*
 * Reads the DOT graph named by the first argument and writes the label of every node whose
 * cfg_type is condition or iteration, compared without case, to log.txt, one per line. A graph
 * that cannot be loaded ends the process with status -1.
 */
package com.lanroto.graphviz;

import com.lanroto.graphviz.objects.Graph;
import com.lanroto.graphviz.objects.Node;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class GetConditions
{
	public static void main( String[] args )
	{
		String filepath = args[0];
		Graph g = GraphUtils.read(filepath);
		if( g == null )
			System.exit(-1);
		
		try (FileWriter writer = new FileWriter("log.txt"))
		{		
			List<Node> nodes = g.getNodes();
			for( Node node : nodes )
			{
				// only interested in conditional and iteration statements.
				String type = node.getAttribute("cfg_type").toLowerCase();
				if( !type.equals("condition") && !type.equals("iteration"))
					continue;
				
				String value = node.getAttribute("label");		
				if( value != null )
				{
					// An empty label is written as true.
					if(value.isEmpty()) value = "true";
					writer.write(value + "\n");
				}
			}
			writer.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
