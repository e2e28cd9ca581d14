package com.lanroto.graphviz;

/**
 * Thrown by the Parser on text that is not DOT.
 */
public class ParseException extends Exception
{
	public ParseException( String message )
	{
		super(message);
	}
}
