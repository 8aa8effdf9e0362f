/*
 * Runs Evolve on a three-gene problem whose Koza fitness is each gene's distance from TARGET,
 * summed. It then checks that the individual passed to onFinish scores 0 and has every gene on
 * target. The anonymous GAProblem records the smallest and largest gene values it evaluated in
 * shared arrays. It throws for a first gene above 4.
 */
package ga;

import ga.core.GAGene;
import ga.core.GAIndividual;
import ga.core.GAProblem;
import ga.listeners.GAConsoleListener;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EvolveTest {

    static final int[] TARGET = {4, 9, 0};

    /** A gene in [0, 9] starting at 0, so the targets are reached only by mutation's steps */
    static class Gene extends GAGene {
        Gene() {
            super(0, 9);
        }

        public double getInitialValue() {
            return 0;
        }
    }

    static class Ind extends GAIndividual {
        Ind() {
            super(3);
            for (int i = 0; i < 3; i++) genes[i] = new Gene();
        }

        public double execute(Object data) {
            double d = 0;
            // Lower is better: genes {4, 9, 1} score 0 + 0 + 1 = 1, and only an exact match scores
            // 0.
            for (int i = 0; i < 3; i++) d += Math.abs(genes[i].value - TARGET[i]);
            return d;
        }

        public String toJava() {
            return "";
        }
    }

    @Test
    public void reachesOptimum() {
        // One-element arrays let the anonymous problem hand results back, because it can only
        // capture final locals.
        final GAIndividual[] best = new GAIndividual[1];
        // Both bounds start at 0, so range[0] can only show that no gene went below 0.
        final double[] range = {0, 0};
        GAProblem p = new GAProblem() {
            public String getName() {
                return "targets";
            }

            public GAIndividual createIndividual() {
                return new Ind();
            }

            public void evaluate(GAIndividual ind) {
                for (int i = 0; i < 3; i++) {
                    range[0] = Math.min(range[0], ind.genes[i].value);
                    range[1] = Math.max(range[1], ind.genes[i].value);
                }
                // passing the first target reads past the image, which must give the worst fitness, not 0
                if (ind.genes[0].value > 4) throw new ArrayIndexOutOfBoundsException();
                ind.setKozaFitness(ind.execute(null));
            }

            public void onFinish(GAIndividual ind) {
                best[0] = ind;
            }
        };
        new Evolve(p, new GAConsoleListener(false)).run();
        assertEquals(0, best[0].getKozaFitness(), 0);
        for (int i = 0; i < 3; i++) assertEquals(TARGET[i], best[0].genes[i].value, 0);
        // mutation kept every gene within [0, 9], though targets sit at both ends
        assertEquals(0, range[0], 0);
        assertEquals(9, range[1], 0);
    }

}
