// Stands in for the cloud server's handwriting recognition: a small point-cloud matcher over templates from the data folder.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Point-cloud recognition ($P style): a character's strokes are resampled to N points, scaled to a
 * unit box and centred, then greedily matched against every template cloud. Strokes are split into
 * characters by horizontal overlap (one line of writing). A character whose best distance is over
 * the threshold is not recognised, and then nothing is returned.
 */
class Recogniser {
    private static final int N = 32;
    private final List<String> names = new ArrayList<>();
    private final List<double[][]> clouds = new ArrayList<>();
    private final double threshold;

    /** templates.json: {"threshold":d, "templates":[{"name":"1","strokes":[[[x,y],...],...]}]} */
    Recogniser(JSONObject config) {
        threshold = config.getDoubleValue("threshold");
        for (Object o : config.getJSONArray("templates")) {
            JSONObject t = (JSONObject) o;
            List<List<double[]>> strokes = new ArrayList<>();
            for (Object s : t.getJSONArray("strokes")) {
                List<double[]> pts = new ArrayList<>();
                for (Object p : (JSONArray) s) {
                    JSONArray xy = (JSONArray) p;
                    pts.add(new double[]{xy.getDoubleValue(0), xy.getDoubleValue(1)});
                }
                strokes.add(pts);
            }
            names.add(t.getString("name"));
            clouds.add(normalise(strokes));
        }
    }

    /** The text of the strokes (each a list of [x,y]), or null when some character is not recognised. */
    String recognise(List<List<double[]>> strokes) {
        List<List<List<double[]>>> chars = segment(strokes);
        if (chars.isEmpty()) return null;
        StringBuilder text = new StringBuilder();
        for (List<List<double[]>> ch : chars) {
            double[][] cloud = normalise(ch);
            double best = Double.MAX_VALUE;
            String bestName = null;
            for (int i = 0; i < clouds.size(); i++) {
                double d = cloudDistance(cloud, clouds.get(i));
                if (d < best) {
                    best = d;
                    bestName = names.get(i);
                }
            }
            if (bestName == null || best > threshold) return null;
            text.append(bestName);
        }
        return text.toString();
    }

    /** Groups strokes into characters, left to right: a stroke joins a group when either centre lies in the other's x range. */
    private static List<List<List<double[]>>> segment(List<List<double[]>> strokes) {
        List<List<double[]>> sorted = new ArrayList<>();
        for (List<double[]> s : strokes) if (!s.isEmpty()) sorted.add(s);
        sorted.sort((a, b) -> Double.compare(bounds(a)[0], bounds(b)[0]));
        List<List<List<double[]>>> groups = new ArrayList<>();
        double gx0 = 0, gx1 = 0;
        for (List<double[]> s : sorted) {
            double[] b = bounds(s);
            double sc = (b[0] + b[2]) / 2, gc = (gx0 + gx1) / 2;
            if (!groups.isEmpty() && ((sc >= gx0 && sc <= gx1) || (gc >= b[0] && gc <= b[2]))) {
                groups.get(groups.size() - 1).add(s);
                gx0 = Math.min(gx0, b[0]);
                gx1 = Math.max(gx1, b[2]);
            } else {
                List<List<double[]>> g = new ArrayList<>();
                g.add(s);
                groups.add(g);
                gx0 = b[0];
                gx1 = b[2];
            }
        }
        return groups;
    }

    private static double[] bounds(List<double[]> pts) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (double[] p : pts) {
            x0 = Math.min(x0, p[0]);
            y0 = Math.min(y0, p[1]);
            x1 = Math.max(x1, p[0]);
            y1 = Math.max(y1, p[1]);
        }
        return new double[]{x0, y0, x1, y1};
    }

    /** Resample all strokes together to N points, scale by the larger side, centre on the centroid. */
    private static double[][] normalise(List<List<double[]>> strokes) {
        double length = 0;
        for (List<double[]> s : strokes) for (int i = 1; i < s.size(); i++) length += dist(s.get(i - 1), s.get(i));
        List<double[]> out = new ArrayList<>();
        if (length == 0) {
            for (List<double[]> s : strokes) for (double[] p : s) out.add(p.clone());
            while (out.size() < N) out.add(out.get(0).clone());
        } else {
            double step = length / (N - 1), acc = 0;
            for (List<double[]> s : strokes) {
                if (s.isEmpty()) continue;
                double[] prev = s.get(0).clone();
                if (out.isEmpty()) out.add(prev.clone());
                for (int i = 1; i < s.size(); i++) {
                    double[] cur = s.get(i);
                    double d = dist(prev, cur);
                    while (acc + d >= step && d > 0) {
                        double t = (step - acc) / d;
                        double[] q = {prev[0] + t * (cur[0] - prev[0]), prev[1] + t * (cur[1] - prev[1])};
                        out.add(q);
                        prev = q;
                        d = dist(prev, cur);
                        acc = 0;
                    }
                    acc += d;
                    prev = cur.clone();
                }
            }
            while (out.size() < N) {
                List<double[]> last = strokes.get(strokes.size() - 1);
                out.add(last.get(last.size() - 1).clone());
            }
        }
        double[][] pts = out.subList(0, N).toArray(new double[0][]);
        double[] b = bounds(out);
        double size = Math.max(b[2] - b[0], b[3] - b[1]);
        if (size == 0) size = 1;
        double cx = 0, cy = 0;
        for (double[] p : pts) {
            p[0] = (p[0] - b[0]) / size;
            p[1] = (p[1] - b[1]) / size;
            cx += p[0] / N;
            cy += p[1] / N;
        }
        for (double[] p : pts) {
            p[0] -= cx;
            p[1] -= cy;
        }
        return pts;
    }

    private static double cloudDistance(double[][] a, double[][] b) {
        int step = (int) Math.floor(Math.pow(N, 0.5));
        double min = Double.MAX_VALUE;
        for (int i = 0; i < N; i += step) {
            min = Math.min(min, Math.min(greedy(a, b, i), greedy(b, a, i)));
        }
        return min;
    }

    private static double greedy(double[][] a, double[][] b, int start) {
        boolean[] matched = new boolean[N];
        double sum = 0;
        int i = start;
        do {
            double min = Double.MAX_VALUE;
            int index = -1;
            for (int j = 0; j < N; j++) {
                if (matched[j]) continue;
                double d = dist(a[i], b[j]);
                if (d < min) {
                    min = d;
                    index = j;
                }
            }
            matched[index] = true;
            double weight = 1 - ((i - start + N) % N) / (double) N;
            sum += weight * min;
            i = (i + 1) % N;
        } while (i != start);
        return sum;
    }

    private static double dist(double[] p, double[] q) {
        return Math.hypot(p[0] - q[0], p[1] - q[1]);
    }
}
