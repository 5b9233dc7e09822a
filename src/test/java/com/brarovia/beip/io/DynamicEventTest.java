/*
 * Tests DynamicEvent parameters, where the first character of each value marks its type: # long, %
 * double, @ string, ~ boolean. parseParameters reads such values, the typed getters and the
 * getParameter overloads that take a default read them back, and saveParameters must write them
 * out unchanged. The second test covers the input that parseParameters refuses with
 * FormatException, and the exceptions the typed getters throw for a missing name or a wrong type.
 */
package com.brarovia.beip.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brarovia.beip.Severity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class DynamicEventTest {

    /**
     * Each call gives a new event with a random id, so no test shares parameters with another.
     */
    private static DynamicEvent event() {
        return new DynamicEvent(UUID.randomUUID(), "Test", Severity.SEVERITY_INFO, 1, "a");
    }

    @Test
    public void parsesPrefixedValuesReadsThemAndSavesThemBack() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("count", "#-7");
        map.put("ratio", "%2.5");
        map.put("label", "@text");
        map.put("empty", "@");
        map.put("flag", "~true");
        DynamicEvent evt = event();
        evt.parseParameters(map);

        assertEquals(-7L, evt.getParameterLong("count"));
        assertEquals(2.5, evt.getParameterDouble("ratio"), 0.0);
        assertEquals("text", evt.getParameterString("label"));
        assertTrue(evt.getParameterBoolean("flag"));
        // "@" with nothing after it parses as an empty string, and a present empty string is
        // returned in place of the default.
        assertEquals("", evt.getParameter("empty", "default"));
        // A default whose type differs from the stored one comes back as the default: "ratio"
        // holds a double, so the long default 3 is returned, and "label" holds a string, so false
        // is returned. A default of the matching type, as for "count", gives the stored -7.
        assertEquals(3L, evt.getParameter("ratio", 3L));
        assertEquals(1.5, evt.getParameter("missing", 1.5), 0.0);
        assertFalse(evt.getParameter("label", false));
        assertEquals(-7L, evt.getParameter("count", 0L));

        Map<String, String> saved = new HashMap<String, String>();
        evt.saveParameters(new MapParameterWriter(saved));
        // The saved map must equal the input, so each prefix and each text such as "-7" or "2.5"
        // must be written back exactly.
        assertEquals(map, saved);
    }

    @Test
    public void badValuesAndMissingOrMistypedNamesAreRejected() {
        // Refused in turn: an empty value, the unknown prefix "$", "~TRUE" with upper case
        // letters, and "%abc", which is no number; each value is tried on a new event.
        String[] bad = { "", "$5", "~TRUE", "%abc" };
        for (String value : bad) {
            try {
                event().parseParameters(Collections.singletonMap("p", value));
                fail("accepted " + value);
            } catch (FormatException expected) {
            }
        }
        DynamicEvent evt = event();
        try {
            evt.getParameterLong("missing");
            fail("missing name");
        } catch (IllegalArgumentException expected) {
        }
        // A typed getter used on the wrong type throws ClassCastException, whereas getParameter
        // with a default falls back to that default; a FormatException here would mean "%5.0"
        // itself was refused.
        try {
            evt.parseParameters(Collections.singletonMap("ratio", "%5.0"));
            evt.getParameterLong("ratio");
            fail("wrong type");
        } catch (ClassCastException expected) {
        } catch (FormatException e) {
            fail(e.toString());
        }
    }
}
