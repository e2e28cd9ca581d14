package com.lanroto.graphviz.objects;

/**
 * A name as written in DOT. A bare name (identifier or number) is both id and label; a quoted
 * name is the label alone, without its quotes, with its backslash escapes kept as written.
 */
public class Id
{
	private String id = "";
	private String label = "";

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	/**
	 * The name as Node.toString prints it: the id bare, or else the label quoted.
	 */
	@Override
	public String toString()
	{
		if( !id.equals("") )
			return id;
		return "\"" + label + "\"";
	}
}
