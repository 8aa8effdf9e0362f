package ac.essex.ooechs.facedetection.util;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.ooechs.facedetection.singlestage.nodes.FeatureUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/**
 * Test data: tiny 19 x 19 grey images whose columns are uniform, a face being bright on the left
 * (x below 9) and dark on the right, a non-face the other way round.
 */
public class Faces {

    public interface Job {
        void run() throws Exception;
    }

    public static void write(File dir, String name, boolean leftBright, int shade) throws IOException {
        // mkdirs creates nested folders as needed, and does nothing if the folder is already
        // there.
        dir.mkdirs();
        BufferedImage image = new BufferedImage(19, 19, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 19; x++) {
            // Columns 0-8 get 180 + shade when leftBright, and columns 9-18 get 60 - shade. shade
            // is at most 39 in set, so values stay in 21-219 and bright always beats dark.
            int grey = (x < 9) == leftBright ? 180 + shade : 60 - shade;
            // Multiplying by 0x010101 puts the same value in red, green and blue.
            for (int y = 0; y < 19; y++) image.setRGB(x, y, grey * 0x010101);
        }
        ImageIO.write(image, "bmp", new File(dir, name));
    }

    /** A DataSet of the given numbers of faces and non-faces under root/face and root/non-face */
    public static DataSet set(File root, int faces, int nonFaces) throws IOException {
        File f = new File(root, "face"), n = new File(root, "non-face");
        // Face shades are 0, 7, 14, ...; non-face shades are 0, 11, 22, .... Both stay below 40.
        for (int i = 0; i < faces; i++) write(f, "f" + i + ".bmp", true, i * 7 % 40);
        for (int i = 0; i < nonFaces; i++) write(n, "n" + i + ".bmp", false, i * 11 % 40);
        return new DataSet(f, n);
    }

    /**
     * Runs a silent, seeded evolution of the problem and checks that its best individual (with a
     * PCM or without) classifies every training image right.
     */
    public static void learns(AbstractDetectionProblem problem, boolean withPCM) {
        // AbstractDetectionProblem.test turns the coordinate printing on
        FeatureUtils.printy = false;
        // Static seed, so every run of the same problem evolves the same way.
        Evolve.seed = 2357;
        Evolve e = new Evolve(problem, new ConsoleListener(ConsoleListener.SILENT));
        e.run();
        Individual best = e.getBestIndividual();
        assertEquals(withPCM, best.getPCM() != null);
        // With no testing set, test prints only the training triple. It must be perfect: TP 1.0,
        // TN 1.0, error 0.0.
        assertEquals("1.0,1.0,0.0\n", problem.test(best));
    }

    /** What the job prints on System.out */
    public static String printed(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so nothing printed is lost before out is read.
        System.setOut(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            // Restored even when the job throws, so later output is not swallowed.
            System.setOut(old);
        }
        return out.toString();
    }
}
