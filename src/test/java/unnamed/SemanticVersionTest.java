package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A version read from text (an account migration's, a report's) orders by number, part by part. */
public class SemanticVersionTest {

    @Test
    public void parsesAndOrdersByNumber() {
        assertEquals("3.1.0", new SemanticVersion(" 3.1.beta ").toString());
        assertEquals("4.0.0", new SemanticVersion("4").toString());
        assertTrue(new SemanticVersion("2.10").compareTo(new SemanticVersion("2.9.7")) > 0);
        assertTrue(new SemanticVersion("2.10.1").compareTo(new SemanticVersion("2.10.2")) < 0);
        assertEquals(0, new SemanticVersion("2.10.0").compareTo(new SemanticVersion(2, 10)));
    }
}
