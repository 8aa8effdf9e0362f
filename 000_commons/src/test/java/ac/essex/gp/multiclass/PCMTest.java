/*
 * Checks the three program classification maps. BetterDRS splits a range into equal slots that
 * each hold a class, BasicDRS uses unit slots centred on the integers, and
 * ProgramClassificationMap gives the class of the nearest threshold. Results added with addResult
 * are cached until calculateThresholds turns them into the map.
 */
package ac.essex.gp.multiclass;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PCMTest {

    /** The map written in MouthDetector */
    private static final double MIN = -11.130250036433502, MAX = 44.11748133735824;
    private static final int[] MOUTH = {
            1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0 };

    @Test
    public void slotMappingMatchesTheWrittenArray() {
        PCM pcm = new BetterDRS(MIN, MAX, MOUTH);
        // Each slot is width wide; the test probes the middle of each slot so rounding at a
        // boundary cannot pick a neighbour.
        double width = (MAX - MIN) / MOUTH.length;
        for (int slot = 0; slot < MOUTH.length; slot++) {
            assertEquals("slot " + slot, MOUTH[slot], pcm.getClassFromOutput(MIN + (slot + 0.5) * width));
        }
        // clamped at both ends
        assertEquals(1, pcm.getClassFromOutput(-1000));
        // MAX itself falls into the last slot rather than past it.
        assertEquals(0, pcm.getClassFromOutput(MAX));
        assertEquals(0, pcm.getClassFromOutput(1000));
    }

    @Test
    public void thresholdsFromCachedResults() {
        // The range and classes passed in are replaced once thresholds are calculated from the
        // cached results.
        PCM pcm = new BetterDRS(-1, 1, new int[4]);
        pcm.addResult(0, 5);
        pcm.addResult(0.5, 7);
        pcm.addResult(0.9, 7);
        pcm.addResult(1.5, 2);
        pcm.addResult(4, 3);
        pcm.calculateThresholds();
        // range [0, 4] from the outputs: most frequent class per slot, -1 where empty
        assertEquals(7, pcm.getClassFromOutput(0.2));
        assertEquals(2, pcm.getClassFromOutput(1.2));
        assertEquals(-1, pcm.getClassFromOutput(2.5));
        // The top output, 4, lands in the last slot rather than past it.
        assertEquals(3, pcm.getClassFromOutput(3.5));
        // toJava writes the map under the given variable name, with the calculated range and slot
        // classes.
        assertEquals("PCM pcm0 = new BetterDRS(0.0, 4.0, new int[]{7, 2, -1, 3});", pcm.toJava("pcm0"));
        pcm.clearCachedResults();
        assertEquals(0, pcm.getCachedResults().size());

        // BasicDRS keeps its fixed range: unit slots centred on the integers
        PCM basic = new BasicDRS();
        basic.addResult(3.2, 4);
        basic.calculateThresholds();
        // The slot centred on 3 covers 2.5 up to 3.5, so 2.6 shares 3.2's class while 2.4 falls in
        // the empty slot centred on 2.
        assertEquals(4, basic.getClassFromOutput(2.6));
        assertEquals(-1, basic.getClassFromOutput(2.4));
    }

    @Test
    public void programClassificationMapTakesTheNearestThreshold() {
        ProgramClassificationMap pcm = new ProgramClassificationMap();
        // With no thresholds there is no class, so -1.
        assertEquals(-1, pcm.getClassFromOutput(3));
        pcm.addThreshold(1, 10);
        pcm.addThreshold(2, 20);
        // 14 is 4 from 10 and 6 from 20, 16 the other way round; anything below 10 takes class 1.
        assertEquals(1, pcm.getClassFromOutput(14));
        assertEquals(2, pcm.getClassFromOutput(16));
        assertEquals(1, pcm.getClassFromOutput(-100));

        // from the cached results: one threshold per class at the mean of its outputs (1 and 10)
        pcm.addResult(0, 1);
        pcm.addResult(2, 1);
        pcm.addResult(10, 3);
        pcm.calculateThresholds();
        // 5 is 4 from 1 and 5 from 10, 6 the reverse; 20 giving 3 rather than 2 shows the
        // thresholds added by hand are gone.
        assertEquals(1, pcm.getClassFromOutput(5));
        assertEquals(3, pcm.getClassFromOutput(6));
        assertEquals(3, pcm.getClassFromOutput(20));
    }

}
