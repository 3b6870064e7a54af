package org.eclipse.sapphire.modeling;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The XML store of one element. The root resource is read from a file (a missing or empty file is
 * an empty model) and saved back to it; a child resource is an XML element within its parent's.
 * A value is the text of a child element named after the property; a list is a child element
 * named after the property, holding one element per item; an element property is a child element
 * named after the property.
 */
public final class Resource
{
    private final Resource parent;
    private final File file;
    private final Document document;
    private Element xml;
    private final Map<Element,Resource> children = new IdentityHashMap<Element,Resource>();

    /**
     * A root resource over the file, or held in memory only when the file is null.
     */
    public Resource( final File file )
    {
        this.parent = null;
        this.file = file;

        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            if( file != null && file.length() > 0 )
            {
                this.document = factory.newDocumentBuilder().parse( file );
                this.xml = this.document.getDocumentElement();
                stripWhiteSpace( this.xml );
            }
            else
            {
                this.document = factory.newDocumentBuilder().newDocument();
            }
        }
        catch( ParserConfigurationException | SAXException | IOException e )
        {
            throw new IllegalArgumentException( "cannot read " + file + ": " + e.getMessage(), e );
        }
    }

    private Resource( final Resource parent, final Element xml )
    {
        this.parent = parent;
        this.file = null;
        this.document = parent.document;
        this.xml = xml;
    }

    /**
     * A root resource of an empty document gets its root element, named after the element's type.
     */
    void init( final IModelElement element )
    {
        if( this.xml == null )
        {
            this.xml = this.document.createElement( element.type().getSimpleName() );
            this.document.appendChild( this.xml );
        }
    }

    public Resource root()
    {
        return this.parent == null ? this : this.parent.root();
    }

    public ValueBindingImpl binding( final ValueProperty property )
    {
        return new ValueBindingImpl( this, property.name() );
    }

    public ListBindingImpl binding( final ListProperty property )
    {
        return new ListBindingImpl( this, property );
    }

    /**
     * The resource of an element property's child element; with create, the child element is
     * made when missing, else a missing one gives null.
     */
    public Resource element( final ElementProperty property, final boolean create )
    {
        final Element child = child( property.name(), create );
        return child == null ? null : resource( child );
    }

    /**
     * Writes the whole document to the root's file, indented. A resource held in memory only
     * writes nothing.
     */
    public void save() throws IOException
    {
        final Resource root = root();

        if( root.file == null )
        {
            return;
        }

        try( OutputStream out = new FileOutputStream( root.file ) )
        {
            write( this.document, out );
        }
    }

    public static void write( final Document document, final OutputStream out ) throws IOException
    {
        try
        {
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
            transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2" );
            transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
            out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes( StandardCharsets.UTF_8 ) );
            transformer.transform( new DOMSource( document ), new StreamResult( out ) );
        }
        catch( TransformerException e )
        {
            throw new IOException( e.getMessage(), e );
        }
    }

    /**
     * One resource for each XML element, so that an element's resource stays the same object.
     */
    Resource resource( final Element element )
    {
        return this.children.computeIfAbsent( element, e -> new Resource( this, e ) );
    }

    /**
     * The child element of this resource's element with the name; with create, it is made when
     * missing, else a missing one gives null.
     */
    Element child( final String name, final boolean create )
    {
        final Element child = child( this.xml, name );

        if( child != null || ! create )
        {
            return child;
        }

        return (Element) this.xml.appendChild( this.document.createElement( name ) );
    }

    Element xml()
    {
        return this.xml;
    }

    Document document()
    {
        return this.document;
    }

    static Element child( final Element parent, final String name )
    {
        for( Element child : children( parent ) )
        {
            if( child.getTagName().equals( name ) )
            {
                return child;
            }
        }

        return null;
    }

    static List<Element> children( final Element parent )
    {
        final List<Element> list = new ArrayList<Element>();

        for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
        {
            if( node instanceof Element )
            {
                list.add( (Element) node );
            }
        }

        return list;
    }

    /**
     * Drops the white space text between elements that indenting left, so that saving again
     * indents anew.
     */
    public static void stripWhiteSpace( final Element element )
    {
        if( children( element ).isEmpty() )
        {
            return;
        }

        for( Node node = element.getFirstChild(); node != null; )
        {
            final Node next = node.getNextSibling();

            if( node.getNodeType() == Node.TEXT_NODE && node.getTextContent().trim().isEmpty() )
            {
                element.removeChild( node );
            }
            else if( node instanceof Element )
            {
                stripWhiteSpace( (Element) node );
            }

            node = next;
        }
    }
}
