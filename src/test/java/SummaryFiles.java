/*
 * Writes binary summary files through a DataOutputStream, gzipped when the name ends in .gz. A
 * file holds a header with counts, names and dates, one descriptor per section, group and subgroup
 * records, then the count block and one stats block per level section. The Values interface
 * supplies the numbers, so the tests' formula and main's randomised default data share one writer.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * Writes summary data files in the format that NARCS reads, with the values of the tests, and
 * (main) the default data resource src/main/resources/narcs_default.dat.
 */
public class SummaryFiles {

    /** The values of a file: the counts of the sample size section and, per level section, n, sum and sum of squares. */
    interface Values {
        int count(int date, int group, int category);

        float[] stats(int section, int date, int subgroup, int category);
    }

    /** 28 days, 2010-01-25 to 2010-02-21: four weeks, in two months. */
    static final int[] DATES = new int[28];

    static {
        // Indices 0 to 6 count up from the first date, and 7 to 27 count up from the first day of
        // the next month.
        for (int i = 0; i < 28; i++) DATES[i] = i < 7 ? 20100125 + i : 20100201 + i - 7;
    }

    /** The test values: section 1 and 2 are the temperature levels, 3 and 4 the moisture levels. */
    static final Values TEST = new Values() {
        public int count(int date, int group, int category) {
            // Counts rise by 3 a day, 50 a group and 1 a category, plus 40 on odd days: count(1,
            // 0, 0) = 1+3+40 = 44.
            return 1 + date * 3 + group * 50 + category + date % 2 * 40;
        }

        public float[] stats(int section, int date, int subgroup, int category) {
            int n = date % 7 == 3 ? 2 : 10 + subgroup;
            float bias = (date - 10) * 0.25f + subgroup + section;
            float sd = 1 + category % 3;
            // Storing n*bias and n*(bias²+sd²) lets a reader get the bias back as sum/n and sd as
            // the root of squares/n minus bias²; section 1, day 0, subgroup 0, category 0 gives
            // {10, -15, 32.5}.
            return new float[] {n, n * bias, n * (bias * bias + sd * sd)};
        }
    };

    /** Writes the test file (plain, or gzipped when the name ends in .gz). */
    static File writeTestFile(File file) throws IOException {
        // sub_groups maps each subgroup to its group, so subgroups 0 and 1 (Retr, Guess) belong to
        // Sat A and subgroup 2 to Sat B; the level names become sections 1 to 4.
        write(file, DATES, new String[] {"Sat A", "Sat B"}, new int[] {0, 0, 1}, new int[] {0, 1, 0},
                new String[] {"Retr", "Guess", "Retr"}, new String[] {"850 mb", "500 mb"},
                new String[] {"850 mb wv", "500 mb wv"}, TEST);
        return file;
    }

    static void write(File file, int[] dates, String[] groups, int[] sub_groups, int[] shades, String[] sub_names,
            String[] temperature_levels, String[] moisture_levels, Values values) throws IOException {
        OutputStream os = new FileOutputStream(file);
        if (file.getName().endsWith(".gz")) os = new GZIPOutputStream(os);
        DataOutputStream out = new DataOutputStream(os);
        int levels = temperature_levels.length + moisture_levels.length;
        int subs = sub_groups.length;

        out.writeInt(78638165);
        out.writeInt(15);
        // This is the header's size in bytes, at 4 bytes an int: 80 ints of fixed part (22 ints
        // plus the 8- and 50-int names), one per date, 53 per section descriptor (3 ints and a
        // name) including the count section, 51 per group and 53 per subgroup.
        out.writeInt(4 * (80 + dates.length + 53 * (levels + 1) + 51 * groups.length + 53 * subs));
        for (int i = 0; i < 8; i++) out.writeInt(0);
        out.writeInt(dates.length);
        out.writeInt(levels + 1);
        out.writeInt(groups.length);
        out.writeInt(subs);
        for (int i = 0; i < 7; i++) out.writeInt(0);
        writeName(out, "", 8);
        writeName(out, "Summary", 50);
        for (int date : dates) out.writeInt(date);

        out.writeInt(0);
        out.writeInt(100);
        // The count section, type 0, holds one int per date, row and category, with five rows
        // beyond the named groups.
        out.writeInt(dates.length * (groups.length + 5) * 27 * 4);
        writeName(out, "Sample Size", 50);
        for (int i = 0; i < levels; i++) {
            boolean temperature = i < temperature_levels.length;
            // Type 1 marks a temperature level and type 2 a moisture level; each stats entry is an
            // int and two floats, 12 bytes.
            out.writeInt(temperature ? 1 : 2);
            out.writeInt(100);
            out.writeInt(dates.length * subs * 27 * 12);
            writeName(out, temperature ? temperature_levels[i] : moisture_levels[i - temperature_levels.length], 50);
        }
        for (String group : groups) {
            out.writeInt(dates[0]);
            writeName(out, group, 50);
        }
        for (int i = 0; i < subs; i++) {
            out.writeInt(sub_groups[i]);
            out.writeInt(shades[i]);
            out.writeInt(0);
            writeName(out, sub_names[i], 50);
        }

        // The blocks come in the order of the descriptors, and the stats loop numbers its sections
        // from 1, as the Values sections are numbered.
        for (int d = 0; d < dates.length; d++)
            for (int g = 0; g < groups.length + 5; g++)
                for (int c = 0; c < 27; c++) out.writeInt(values.count(d, g, c));
        for (int section = 1; section <= levels; section++)
            for (int d = 0; d < dates.length; d++)
                for (int s = 0; s < subs; s++)
                    for (int c = 0; c < 27; c++) {
                        float[] stats = values.stats(section, d, s, c);
                        out.writeInt((int) stats[0]);
                        out.writeFloat(stats[1]);
                        out.writeFloat(stats[2]);
                    }
        out.close();
    }

    private static void writeName(DataOutputStream out, String name, int length) throws IOException {
        // Each character goes out as a whole int; a shorter name is padded up to length with a
        // fixed value, and a longer one is cut off.
        for (int i = 0; i < length; i++) out.writeInt(i < name.length() ? name.charAt(i) : -32768);
    }

    /** Writes the default data resource: five weeks of plausible values. */
    public static void main(String[] args) throws IOException {
        int[] dates = new int[35];
        for (int i = 0; i < 35; i++) dates[i] = i < 16 ? 20100615 + i : 20100701 + i - 16;
        // The fixed seed makes every run write the same resource.
        Random random = new Random(1);
        // the share of a category's qc, terrain and cloud part (index 0 = both)
        float[] qc = {1, 0.85f, 0.15f}, terrain = {1, 0.7f, 0.3f}, cloud = {1, 0.35f, 0.65f};
        float[] group_size = {1200, 480, 120, 480, 120, 800, 500};
        int[][][] counts = new int[35][7][27];
        float[][][][][] stats = new float[5][35][4][27][];
        for (int d = 0; d < 35; d++) {
            float day = 0.8f + 0.4f * random.nextFloat();
            // c/9, c/3%3 and c%3 pick the qc, terrain and cloud shares of the 27 categories;
            // category 13, for one, is 0.85 × 0.7 × 0.35 of the group's daily size.
            for (int g = 0; g < 7; g++)
                for (int c = 0; c < 27; c++)
                    counts[d][g][c] = Math.round(group_size[g] * day * qc[c / 9] * terrain[c / 3 % 3] * cloud[c % 3]);
            for (int section = 1; section <= 4; section++)
                for (int s = 0; s < 4; s++)
                    for (int c = 0; c < 27; c++) {
                        // Moisture sections 3 and 4 get biases and spreads 12 times larger.
                        float scale = section <= 2 ? 1 : 12;
                        // n is 90% of the count of group 5 for subgroups 0 and 1, and of group 6
                        // for subgroups 2 and 3, in the same category.
                        int n = Math.round(counts[d][5 + s / 2][c] * 0.9f);
                        float bias = scale * ((s % 2 == 0 ? 0.3f : -0.4f) + 0.3f * (float) random.nextGaussian());
                        float sd = scale * (1.2f + 0.3f * s + (c / 9 == 2 ? 0.8f : 0) + (c % 3 == 2 ? 0.3f : 0))
                                * (1 + 0.1f * (float) random.nextGaussian());
                        stats[section][d][s][c] = new float[] {n, n * bias, n * (bias * bias + sd * sd)};
                    }
        }
        write(new File(args[0]), dates, new String[] {"Satellite A", "Satellite B"}, new int[] {0, 0, 1, 1},
                new int[] {0, 1, 0, 1}, new String[] {"Retrieval", "First Guess", "Retrieval", "First Guess"},
                new String[] {"850 mb", "500 mb"}, new String[] {"850 mb", "500 mb"}, new Values() {
                    public int count(int date, int group, int category) {
                        return counts[date][group][category];
                    }

                    public float[] stats(int section, int date, int subgroup, int category) {
                        return stats[section][date][subgroup][category];
                    }
                });
    }
}
