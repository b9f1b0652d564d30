/*
 * Checks readAllParameters on in-memory documents. The cases are both parameter kinds with
 * trimming and a repeated name, a servlet 2.3 DOCTYPE whose DTD must not be fetched, and input
 * that is not XML. It also checks that NsPathUtil.getFullPath joins with a single slash.
 */
package fr.veldafen.nsconfig.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NsXmlUtilTest
{
    private static Map<String, String> read( String xml )
    {
        return NsXmlUtil.readAllParameters( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) );
    }

    @Test
    void readsBothParameterKindsTrimmedWithTheLaterDuplicateWinning()
    {
        // The default namespace must not hide the elements from tag-name matching, and the
        // init-param nested in servlet is found. The second "a" replaces the trimmed value "first"
        // with "second" but keeps a's first position in the key order.
        Map<String, String> params = read( "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\">"
                + "<context-param><param-name> a </param-name><param-value>\n first \n</param-value></context-param>"
                + "<servlet><servlet-name>s</servlet-name>"
                + "<init-param><param-name>b</param-name><param-value>servlet</param-value></init-param></servlet>"
                + "<context-param><param-name>a</param-name><param-value>second</param-value></context-param>"
                + "</web-app>" );
        assertEquals( Arrays.asList( "a", "b" ), new ArrayList<String>( params.keySet() ) );
        assertEquals( "second", params.get( "a" ) );
        assertEquals( "servlet", params.get( "b" ) );
    }

    @Test
    void readsA23DoctypeWithoutFetchingTheDtd()
    {
        // No network is needed: the entity resolver answers the DTD's URL with an empty stream, so
        // the parameter is read as usual.
        Map<String, String> params = read( "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC "
                + "\"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
                + "<web-app><context-param><param-name>a</param-name><param-value>1</param-value></context-param></web-app>" );
        assertEquals( "1", params.get( "a" ) );
    }

    @Test
    void aStreamThatIsNotXmlGivesAnEmptyMap()
    {
        // The parse error is logged, not thrown, and nothing is collected.
        assertTrue( read( "not xml" ).isEmpty() );
    }

    @Test
    void pathsAreJoinedWithOneSlash()
    {
        assertEquals( "./WEB-INF/web.xml", NsPathUtil.getFullPath( ".", "/WEB-INF/web.xml" ) );
        // A trailing slash on the root and none on the path also give exactly one slash.
        assertEquals( "/srv/app/conf/a.xml", NsPathUtil.getFullPath( "/srv/app/", "conf/a.xml" ) );
    }
}
