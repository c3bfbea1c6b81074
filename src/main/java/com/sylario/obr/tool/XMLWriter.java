package com.sylario.obr.tool;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class writes indented XML nodes.
 * 
 */
public class XMLWriter extends BufferedWriter
{

   /**
    * This is the nesting depth, written as one tab per level. Every non-empty opening node raises
    * it and every closing node lowers it, so the two calls must stay paired.
    */
   private int indent = 0;

   /**
    * Default constructor
    * 
    * @param w the writer
    * @param sz the size of the buffer
    */
   public XMLWriter(Writer w, int sz)
   {
      super(w, sz);
   }

   /**
    * Default constructor
    * 
    * @param w the writer
    */
   public XMLWriter(Writer w)
   {
      super(w);
   }

   // ///////////////////////////////////
   // Service
   // ///////////////////////////////////

   /**
    * Writes the tabulations of the current indentation level
    * 
    * @throws IOException if an I/O error occurs
    */
   public void indent() throws IOException
   {
      StringBuffer sIndent = new StringBuffer();
      for (int i = indent; i > 0; i--)
      {
         sIndent.append('\t');
      }

      super.write(sIndent.toString());
   }

   /**
    * Write an openning node like this <node attrbut#1="value1" ...>
    * 
    * @param name the node name
    * @param attributes the properties corresponding to its attributes
    * @param empty true to write an empty node that needs no closing node
    * @throws IOException
    */
   public void writeOpeningNode(String name, Properties attributes, boolean empty) throws IOException
   {
      // XML indentation
      indent();

      StringBuffer node = new StringBuffer();
      node.append("<").append(name);

      // Write attributes in node tag
      if (attributes != null)
      {
         // Attributes come out in the Properties enumeration order, which is not insertion order.
         Enumeration keys = attributes.keys();
         while (keys.hasMoreElements())
         {
            String key = (String)keys.nextElement();

            node.append(' ').append(key).append("=\"").append(attributes.get(key)).append('\"');
         }
      }

      // Specify that the node doesn't need a closing node
      if (empty)
         node.append("/");
      // Normal node
      else
         indent++;

      // With empty set, this produces "<name .../>" and the depth is left unchanged.
      node.append(">");
      super.write(node.toString());
      super.newLine();
   }

   /**
    * Write a simple string with an indentation
    * 
    * @param s the string
    * @throws IOException
    */
   public void writeText(String s) throws IOException
   {
      // XML indentation
      indent();
      super.write(s);
      super.newLine();
   }

   /**
    * Write a closing node like this : <code></node></code>
    * 
    * @param name
    * @throws IOException
    */
   public void writeClosingNode(String name) throws IOException
   {
      // The depth is lowered before indenting so the closing tag lines up with its opening tag.
      indent--;
      indent();
      super.write("</" + name + ">");
      super.newLine();
   }

   /**
    * Write a complete XML node : openning nodes, text and closing node
    * 
    * @param name
    * @param text the text
    * @param attributes
    * @throws IOException
    */
   public void writeCompleteTextNode(String name, String text, Properties attributes) throws IOException
   {
      writeOpeningNode(name, attributes, false);
      // When the text is null or empty, only the opening and closing tags are written, each on its
      // own line.
      if (text != null && !text.equals("")) 
    	  writeText(text);
      writeClosingNode(name);
   }
}
