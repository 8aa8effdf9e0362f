package ac.essex.ooechs.imaging.commons.fast;

import ac.essex.ooechs.imaging.commons.StatisticsSolver;

/**
 * Running statistics that keep no values, only their totals: the same as a
 * StatisticsSolver.
 */
public class FastStatistics extends StatisticsSolver {
}
