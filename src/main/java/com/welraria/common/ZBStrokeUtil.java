/*
 * Converts between point lists and the space-separated path text, and builds a smoothed
 * android.graphics.Path from points. getSvgPointsPath always writes all three numbers, so
 * getPoints reads its output back to the same values.
 */
package com.welraria.common;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔迹点与路径文本的互相转换，以及绘制用的平滑路径。
 * 路径文本（笔迹的 P 字段）是以空格分隔的点，每点为 "x,y,f"（坐标和压力），
 * 例如 "120,340,80 125,346,92"；只有 "x,y" 的点压力按 0 读取。
 */
public class ZBStrokeUtil {

    /** 点列表转为路径文本，空列表得到 "" */
    public static String getSvgPointsPath(List<ZBStrokePoint> points) {
        StringBuilder builder = new StringBuilder();
        if (points != null) {
            for (ZBStrokePoint point : points) {
                // A separator goes before every point except the first, so the text never has a
                // leading or trailing space.
                if (builder.length() > 0) builder.append(' ');
                builder.append(point.getX()).append(',').append(point.getY()).append(',').append(point.getF());
            }
        }
        return builder.toString();
    }

    /** 路径文本转为点列表；返回新的可修改列表，null 或 "" 得到空列表，无法解析的点被跳过 */
    public static List<ZBStrokePoint> getPoints(String p) {
        List<ZBStrokePoint> points = new ArrayList<>();
        if (p == null) return points;
        // The text is trimmed and split on runs of whitespace. For "", the single empty item has
        // fewer than two values and is skipped.
        for (String item : p.trim().split("\\s+")) {
            String[] values = item.split(",");
            // Values after the third are ignored.
            if (values.length < 2) continue;
            try {
                ZBStrokePoint point = new ZBStrokePoint();
                point.setX(Integer.parseInt(values[0]));
                point.setY(Integer.parseInt(values[1]));
                point.setF(values.length > 2 ? Integer.parseInt(values[2]) : 0);
                points.add(point);
            } catch (NumberFormatException e) {
                // 跳过坏点
            }
        }
        return points;
    }

    /**
     * 以相邻两点的中点为端点、以点本身为控制点的二次贝塞尔平滑路径，坐标乘以 scale。
     * points 为 null 时返回 null；只有一个点时是一个点长的线段（圆头画笔画出一个圆点）。
     */
    public static Path buildBezierPath(List<ZBStrokePoint> points, float scale) {
        if (points == null) return null;
        Path path = new Path();
        if (points.isEmpty()) return path;
        ZBStrokePoint first = points.get(0);
        path.moveTo(first.getX() * scale, first.getY() * scale);
        for (int i = 1; i < points.size(); i++) {
            ZBStrokePoint prev = points.get(i - 1);
            ZBStrokePoint cur = points.get(i);
            // Each curve ends at the midpoint of prev and cur, with prev as its control point. For
            // example, points (0,0), (10,0), (10,10) at scale 1 give curves to (5,0) and then
            // (10,5).
            path.quadTo(prev.getX() * scale, prev.getY() * scale,
                    (prev.getX() + cur.getX()) * scale / 2f, (prev.getY() + cur.getY()) * scale / 2f);
        }
        ZBStrokePoint last = points.get(points.size() - 1);
        // The final straight segment closes the gap from the last midpoint to the last point,
        // reaching (10,10) in the example above.
        path.lineTo(last.getX() * scale, last.getY() * scale);
        return path;
    }
}
