/*
 * Turns a web.xml stream into an ordered map from parameter name to value. readAllParameters
 * parses the whole document with DOM and walks every element. For each context-param or
 * init-param, it stores the trimmed text that getChildText finds in the param-name and param-value
 * descendants. Any exception is logged, and the map built so far is returned instead of throwing.
 */
package fr.veldafen.nsconfig.util;

import fr.veldafen.copyright.NsCopyright;

import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lecture des parametres d'un fichier web.xml.
 */
@NsCopyright
public class NsXmlUtil
{
    private static final Log logger = LogFactory.getLog( NsXmlUtil.class );

    /**
     * Reads every context-param and init-param, in document order; a later name replaces an earlier
     * one. The DTD is never fetched. A stream that is not XML gives an empty map.
     */
    public static Map<String, String> readAllParameters( InputStream is )
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Every external entity, including a DOCTYPE's DTD, resolves to an empty document, so
            // parsing never reaches the network and an old DOCTYPE still parses.
            builder.setEntityResolver( ( publicId, systemId ) -> new InputSource( new StringReader( "" ) ) );
            // "*" matches all elements in document order, so init-params nested inside servlet
            // elements are found along with the top-level context-params.
            NodeList elements = builder.parse( is ).getElementsByTagName( "*" );
            for ( int i = 0; i < elements.getLength(); i++ ) {
                Element element = (Element) elements.item( i );
                String tag = element.getTagName();
                if ( tag.equals( "context-param" ) || tag.equals( "init-param" ) ) {
                    String name = getChildText( element, "param-name" );
                    String value = getChildText( element, "param-value" );
                    // A parameter element that lacks either child is skipped rather than stored
                    // with a null.
                    if ( name != null && value != null ) {
                        // put on an existing key replaces the value but keeps the key's original
                        // position in the LinkedHashMap.
                        params.put( name, value );
                    }
                }
            }
        }
        catch ( Exception e ) {
            logger.error( "Can't read the parameters of the web.xml stream : " + e.getMessage() );
        }
        return params;
    }

    private static String getChildText( Element parent, String tag )
    {
        NodeList children = parent.getElementsByTagName( tag );
        // This searches all descendants, not only direct children, and takes the first match; trim
        // turns "\n first \n" into "first".
        return children.getLength() == 0 ? null : children.item( 0 ).getTextContent().trim();
    }
}
