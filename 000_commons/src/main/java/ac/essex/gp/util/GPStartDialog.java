/*
 * Reads a problem's customised defaults into two text fields and shows itself from the
 * constructor. On Start it parses both fields, closes, and launches an Evolve subclass that writes
 * the typed population size and generations into its params just before the population is built.
 * The problem and listener given to the constructor pass straight on to that Evolve.
 */
package ac.essex.gp.util;

import ac.essex.gp.Evolve;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.Problem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a problem's name, population size and generations (the defaults as the problem
 * customises them); Start runs an Evolve in the background with the values shown.
 */
public class GPStartDialog extends JDialog implements ActionListener {

    protected Problem problem;

    protected GPActionListener listener;

    public JTextField populationSize, generations;

    public JButton start = new JButton("Start");

    public GPStartDialog(Frame owner, Problem problem, GPActionListener listener) {
        super(owner, "Start GP");
        this.problem = problem;
        this.listener = listener;

        // A fresh GPParams, customised by the problem, supplies the defaults shown; a problem that
        // sets 500 shows 500 rather than 100.
        GPParams params = new GPParams();
        problem.customiseParameters(params);
        populationSize = new JTextField(String.valueOf(params.getPopulationSize()));
        generations = new JTextField(String.valueOf(params.getGenerations()));

        JPanel fields = new JPanel(new GridLayout(3, 2));
        fields.add(new JLabel("Problem:"));
        fields.add(new JLabel(problem.getName()));
        fields.add(new JLabel("Population size:"));
        fields.add(populationSize);
        fields.add(new JLabel("Generations:"));
        fields.add(generations);
        start.addActionListener(this);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(start, BorderLayout.SOUTH);
        pack();
        // Constructing the dialog displays it, so callers need no separate show call.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Text that is not an integer after trimming makes parseInt throw NumberFormatException
        // before the dialog closes.
        final int population = Integer.parseInt(populationSize.getText().trim());
        final int gens = Integer.parseInt(generations.getText().trim());
        dispose();
        new Evolve(problem, listener) {
            // runs after the problem has customised the parameters, before the population is made
            protected void findPlaceableNodes() {
                // Because these values are set here, before super runs, the typed values replace
                // whatever customiseParameters chose.
                params.setPopulationSize(population);
                params.setGenerations(gens);
                super.findPlaceableNodes();
            }
        }.start();
    }

}
